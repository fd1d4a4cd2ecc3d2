/*
 * Ties four paged lists (followers, following, profile news and blocked users) to background fetch
 * tasks for an activity that is held weakly. Callers record each list's container view and current
 * page through the setListViewAndAdapter_* methods. The XListView listeners read those fields:
 * refresh asks for page 1 and load-more asks for the stored page plus one. Each launch method
 * fills the task's params with the logged-in "sso" value and the page number, then executes it.
 * Clicking a news item opens a user detail fragment when the activity is an AbstractTabActivity.
 */
package com.talrimex.android.indonesia.impl;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.talrimex.android.indonesia.R;
import com.talrimex.android.indonesia.activity.tab.AbstractTabActivity;
import com.talrimex.android.indonesia.fragment.UserDetailFragment;
import com.talrimex.android.indonesia.preference.LoginInfos;
import com.talrimex.android.indonesia.task.GetBlockerTask;
import com.talrimex.android.indonesia.task.GetFollowersTask;
import com.talrimex.android.indonesia.task.GetFollowingFriendListFragmentTask;
import com.talrimex.android.indonesia.task.GetProfileNewsTask;
import com.talrimex.android.indonesia.widget.XListView;

import java.lang.ref.WeakReference;

public class ProfileAdapterImpl {

	public ProfileAdapterImpl(Activity mActivity) {
		mWeakReference = new WeakReference<Activity>(mActivity);
	}

	private WeakReference<Activity> mWeakReference;

	/**
	 * Stores the follower list's container and the page it last showed. The launch methods never
	 * change these fields, so load-more only moves forward when the caller records each newly
	 * loaded page here.
	 */
	public void setListViewAndAdapter_follower(View parentView, int page) {
		this.parentViewFollower = parentView;
		this.pageFollower = page;
	}
	
	public void setListViewAndAdapter_following(View parentView, int page) {
		this.parentViewFollowing = parentView;
		this.pageFollowing = page;
	}
	
	
	public void setListViewAndAdapter_activity(View parentViewActivity, int page) {
		this.parentViewActivity = parentViewActivity;
		this.pageActivity = page;
	}
	

	public void setListViewAndAdapter_block(View parentView, int page) {
		this.parentViewBlock = parentView;
		this.pageBlock = page;
	}
	

	public View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
		}
	};

	public AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		}
	};
	
	/**
	 * Gets a task from GetFollowersTask.get for this activity, view and page. It then adds the
	 * login's sso_value and the page as a decimal string (page 3 becomes "3") before starting it.
	 * The other three launch methods follow the same steps with their own task class.
	 */
	public void launchTask_follower(View parentView, int page) {
		GetFollowersTask mTask = GetFollowersTask.get(mWeakReference.get(), parentView, page);
		mTask.params.put("sso", LoginInfos.get(mWeakReference.get()).getLoginInfo().sso_value);
		mTask.params.put("page", String.valueOf(page));
		mTask.execute();
	}
	
	public void launchTask_following(View parentView, int page) {
		GetFollowingFriendListFragmentTask mTask = GetFollowingFriendListFragmentTask.get(mWeakReference.get(), parentView, page);
		mTask.params.put("sso", LoginInfos.get(mWeakReference.get()).getLoginInfo().sso_value);
		mTask.params.put("page", String.valueOf(page));
		mTask.execute();
	}
	
	public void launchNewsTask(View parentView, int page) {
		GetProfileNewsTask mTask = GetProfileNewsTask.get(mWeakReference.get(), parentView, page);
		mTask.params.put("sso", LoginInfos.get(mWeakReference.get()).getLoginInfo().sso_value);
		mTask.params.put("page", String.valueOf(page));
		mTask.execute();
	}
	
	public void launchTask_block(View parentView, int page) {
		GetBlockerTask mTask = GetBlockerTask.get(mWeakReference.get(), parentView, page);
		mTask.params.put("sso", LoginInfos.get(mWeakReference.get()).getLoginInfo().sso_value);
		mTask.params.put("page", String.valueOf(page));
		mTask.execute();
	}

	private int pageFollower;
	private View parentViewFollower;
	
	private int pageFollowing;
	private View parentViewFollowing;
	
	/**
	 * Refresh always reloads from page 1. Load-more asks for the page after the recorded one, so a
	 * stored pageFollower of 2 requests page 3.
	 */
	public XListView.IXListViewListener mListViewListener_follower = new XListView.IXListViewListener() {
		@Override
		public void onRefresh() {
			launchTask_follower(parentViewFollower, 1);
		}

		@Override
		public void onLoadMore() {
			launchTask_follower(parentViewFollower, pageFollower + 1);
		}
	};
	
	public XListView.IXListViewListener mListViewListener_following = new XListView.IXListViewListener() {
		@Override
		public void onRefresh() {
			// Only the following list skips refresh until a non-null container has been recorded
			// through setListViewAndAdapter_following.
			if (parentViewFollowing != null) {
				launchTask_following(parentViewFollowing, 1);
			}
		}

		@Override
		public void onLoadMore() {
			launchTask_following(parentViewFollowing, pageFollowing + 1);
		}
	};

	private int pageBlock;
	private View parentViewBlock;
	
	public XListView.IXListViewListener mListViewListener_blocker = new XListView.IXListViewListener() {
		@Override
		public void onRefresh() {
			launchTask_block(parentViewBlock, 1);
		}

		@Override
		public void onLoadMore() {
			launchTask_block(parentViewBlock, pageBlock + 1);
		}
	};

	private int pageActivity;
	private View parentViewActivity;

	/**
	 * Serves the activity (news) list, paging with pageActivity and fetching through
	 * launchNewsTask.
	 */
	public XListView.IXListViewListener mListViewListener = new XListView.IXListViewListener() {
		@Override
		public void onRefresh() {
			launchNewsTask(parentViewActivity, 1);
		}

		@Override
		public void onLoadMore() {
			launchNewsTask(parentViewActivity, pageActivity + 1);
		}
	};

	public AdapterView.OnItemClickListener mOnItemClickListenerNews = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			// instanceof is false when the weak reference has been cleared, so a collected
			// activity also ends up doing nothing here.
			if (mWeakReference.get() instanceof AbstractTabActivity) {
				// The member id is read from the tag on the clicked row's portrait image. It is
				// passed as "mbr_id" to a UserDetailFragment built with the activity's mStackLevel
				// and pushed onto its fragment stack.
				String id = (String) arg1.findViewById(R.id.iv_potrait).getTag();
				Bundle bundle = new Bundle();
				bundle.putString("mbr_id", id);
				((AbstractTabActivity) mWeakReference.get()).redirectFragmentToStack(UserDetailFragment.newInstance(((AbstractTabActivity) mWeakReference.get()).mStackLevel), bundle);
			}
		}
	};
}
