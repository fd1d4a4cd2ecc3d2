/*
 * Provides pull-to-refresh and load-more for the follower list in ChooseFriendListActivity. Both
 * reload through that activity's getFollowerTask with a page number. The item click listener does
 * nothing.
 */
package com.talrimex.android.indonesia.impl;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

import com.talrimex.android.indonesia.activity.ChooseFriendListActivity;
import com.talrimex.android.indonesia.widget.XListView;

import java.lang.ref.WeakReference;

public class ChooseFriendListActivityImpl {
	private WeakReference<Activity> mWeakReference;
	public ChooseFriendListActivityImpl(Activity mActivity) {
		mWeakReference = new WeakReference<Activity>(mActivity);
	}

	public AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
		}

	};

	public XListView.IXListViewListener mListViewListener = new XListView.IXListViewListener() {

		@Override
		public void onRefresh() {
			// Refresh always restarts from page 1, and only when the held activity is a
			// ChooseFriendListActivity.
			if (mWeakReference.get() instanceof ChooseFriendListActivity) {
				((ChooseFriendListActivity) mWeakReference.get()).getFollowerTask(1);
			}
		}

		// Requests the page after the activity's current pageNum, so a pageNum of 2 loads page 3.
		// The cast here is unguarded, so the held activity must be a ChooseFriendListActivity.
		@Override
		public void onLoadMore() {
			((ChooseFriendListActivity) mWeakReference.get()).getFollowerTask(((ChooseFriendListActivity) mWeakReference.get()).pageNum + 1);
		}
	};
}
