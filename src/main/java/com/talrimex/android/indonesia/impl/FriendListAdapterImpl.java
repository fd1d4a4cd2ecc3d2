/*
 * Handles refresh and load-more for two friend lists, followers and following. Each list has its
 * own parent view and page number, recorded by its own setListViewAndAdapter method. Refresh
 * requests page 1 and load-more requests the recorded page plus one. Either way, the matching task
 * is built with the logged-in sso value and the page number before it is executed. A list's setter
 * must run before its listener fires, because the listeners read the stored view and page.
 */
package com.talrimex.android.indonesia.impl;

import android.app.Activity;
import android.view.View;

import com.talrimex.android.indonesia.preference.LoginInfos;
import com.talrimex.android.indonesia.task.GetFollowersFriendListFragmentTask;
import com.talrimex.android.indonesia.task.GetFollowingFriendListFragmentTask;
import com.talrimex.android.indonesia.widget.XListView;

import java.lang.ref.WeakReference;

public class FriendListAdapterImpl {
	private WeakReference<Activity> mWeakReference;
	private View parentView;
	/**
	 * The last page recorded for the followers list. Load-more asks for page + 1.
	 */
	private int page;
	private View parentViewFollowing;
	private int pageFollowing;

	public FriendListAdapterImpl(Activity mActivity) {
		mWeakReference = new WeakReference<Activity>(mActivity);
	}

	public void setListViewAndAdapter(View parent, int mPage) {
		parentView = parent;
		page = mPage;
	}

	public XListView.IXListViewListener mListViewListener = new XListView.IXListViewListener() {

		@Override
		public void onRefresh() {
			launchTask(parentView, 1);
		}

		@Override
		public void onLoadMore() {
			launchTask(parentView, page + 1);
		}
	};

	public void setListViewAndAdapter_following(View parent, int mPage) {
		parentViewFollowing = parent;
		pageFollowing = mPage;
	}

	public XListView.IXListViewListener mListViewListener_following = new XListView.IXListViewListener() {

		@Override
		public void onRefresh() {
			// Refresh for the following list is skipped until a parent view has been set.
			// Load-more has no such check and passes whatever view is stored.
			if (parentViewFollowing != null)
				launchTask_following(parentViewFollowing, 1);
		}

		@Override
		public void onLoadMore() {
			launchTask_following(parentViewFollowing, pageFollowing + 1);
		}
	};
	/**
	 * The page is sent as a string, so 3 becomes "3". The same page and parent view are also given
	 * to the task's get factory.
	 */
	public void launchTask(View parentView, int page) {
		GetFollowersFriendListFragmentTask mTask = GetFollowersFriendListFragmentTask.get(
				mWeakReference.get(), parentView, page);
		mTask.params.put("sso", LoginInfos.get(mWeakReference.get())
				.getLoginInfo().sso_value);
		mTask.params.put("page", String.valueOf(page));

		mTask.execute();
	}

	public void launchTask_following(View parentView, int page) {
		GetFollowingFriendListFragmentTask mTask = GetFollowingFriendListFragmentTask.get(
				mWeakReference.get(), parentView, page);
		mTask.params.put("sso", LoginInfos.get(mWeakReference.get())
				.getLoginInfo().sso_value);
		mTask.params.put("page", String.valueOf(page));

		mTask.execute();
	}
}
