/*
 * Holds the state behind two paged lists of one member, its news and its followers, and turns each
 * list's refresh and load-more into a web-service task. For each list the caller stores the list's
 * container view and the page it last loaded through setListViewAndAdapter_activity or
 * setListViewAndAdapter_follower; the listeners read those fields when they fire. launchNewsTask
 * and launchFollowerTask build the request from the signed-in member's sso value, the shown
 * member's mbr_id and the page number. A follower row click opens that member's details in the tab
 * activity's fragment stack.
 */
package com.talrimex.android.indonesia.impl;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.talrimex.android.indonesia.R;
import com.talrimex.android.indonesia.activity.tab.AbstractTabActivity;
import com.talrimex.android.indonesia.fragment.UserDetailFragment;
import com.talrimex.android.indonesia.json.Json_Member;
import com.talrimex.android.indonesia.preference.LoginInfos;
import com.talrimex.android.indonesia.task.GetNewsByIdTask;
import com.talrimex.android.indonesia.task.GetUserFollowerTask;
import com.talrimex.android.indonesia.widget.XListView;

import java.lang.ref.WeakReference;

/**
 * Paging state and list listeners of another member's activity and follower lists (UserDetailAdapter);
 * the activity is held weakly.
 */
public class UserDetailAdapterImpl {

	/**
	 * Resolved afresh on every task launch and row click, so this object does not keep the
	 * activity alive.
	 */
	private WeakReference<Activity> mWeakReference;
	/**
	 * Its mbr_id goes into every news and follower request.
	 */
	private Json_Member member;

	/**
	 * Until setListViewAndAdapter_activity is called these stay null and 0, so load-more would ask
	 * for page 1 with no view.
	 */
	private View parentViewActivity;
	private int pageActivity;
	private View parentViewFollower;
	private int pageFollower;

	public UserDetailAdapterImpl(Activity mActivity, Json_Member member) {
		mWeakReference = new WeakReference<Activity>(mActivity);
		this.member = member;
	}

	/** The page last loaded into the list inside parentView; load-more asks for the next one. */
	public void setListViewAndAdapter_activity(View parentView, int page) {
		parentViewActivity = parentView;
		pageActivity = page;
	}

	/**
	 * Same role as setListViewAndAdapter_activity, for the follower list read by
	 * mXListenerFollower.
	 */
	public void setListViewAndAdapter_follower(View parentView, int page) {
		parentViewFollower = parentView;
		pageFollower = page;
	}

	/**
	 * Both parameters are passed straight to GetNewsByIdTask.get; only the request values are
	 * filled in here before the task is sent.
	 */
	public void launchNewsTask(View parentView, int page) {
		GetNewsByIdTask mTask = GetNewsByIdTask.get(mWeakReference.get(), parentView, page);
		mTask.params.put("sso", LoginInfos.get(mWeakReference.get()).getLoginInfo().sso_value);
		mTask.params.put("mbr_id", member.mbr_id);
		// The page goes out as decimal text, e.g. 3 becomes "3".
		mTask.params.put("page", String.valueOf(page));
		mTask.execute();
	}

	public void launchFollowerTask(View parentView, int page) {
		GetUserFollowerTask mTask = GetUserFollowerTask.get(mWeakReference.get(), parentView, page);
		mTask.params.put("sso", LoginInfos.get(mWeakReference.get()).getLoginInfo().sso_value);
		mTask.params.put("mbr_id", member.mbr_id);
		mTask.params.put("page", String.valueOf(page));
		mTask.execute();
	}

	public XListView.IXListViewListener mXListenerActivity = new XListView.IXListViewListener() {
		@Override
		public void onRefresh() {
			// Refresh always asks for page 1, whatever page is loaded.
			launchNewsTask(parentViewActivity, 1);
		}

		@Override
		public void onLoadMore() {
			// E.g. pageActivity 2 asks for page 3; pageActivity changes only when
			// setListViewAndAdapter_activity is called again.
			launchNewsTask(parentViewActivity, pageActivity + 1);
		}
	};

	public XListView.IXListViewListener mXListenerFollower = new XListView.IXListViewListener() {
		@Override
		public void onRefresh() {
			launchFollowerTask(parentViewFollower, 1);
		}

		@Override
		public void onLoadMore() {
			launchFollowerTask(parentViewFollower, pageFollower + 1);
		}
	};

	/** A follower row opens that member's details; the row's portrait holds the member id. */
	public AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			View portrait = view.findViewById(R.id.iv_portrait);
			// The click is ignored when the row has no portrait, the portrait has no tag, or the
			// activity is gone or not an AbstractTabActivity, since instanceof is false for null.
			if (portrait != null && portrait.getTag() != null && mWeakReference.get() instanceof AbstractTabActivity) {
				AbstractTabActivity activity = (AbstractTabActivity) mWeakReference.get();
				Bundle bundle = new Bundle();
				// The portrait's tag must be a String, or this cast throws.
				bundle.putString("mbr_id", (String) portrait.getTag());
				// The new fragment is created at the activity's current stack level.
				activity.redirectFragmentToStack(UserDetailFragment.newInstance(activity.mStackLevel), bundle);
			}
		}
	};
}
