/*
 * Loads one page of followers into an XListView that supports pull-to-refresh and load-more. The
 * static get methods share one task and store the page number and root view in static fields that
 * the callbacks read. Page 1 replaces mAdapter with a new FollowerAdapter and stamps the refresh
 * time. Any later page appends rows to the existing adapter's list and scrolls to where the old
 * rows ended.
 */
package com.talrimex.android.indonesia.task;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.talrimex.android.indonesia.R;
import com.talrimex.android.indonesia.adapter.FollowerAdapter;
import com.talrimex.android.indonesia.impl.FriendListAdapterImpl;
import com.talrimex.android.indonesia.json.Json_Follower;
import com.talrimex.android.indonesia.json.Json_Result_Follower;
import com.talrimex.android.indonesia.preference.LoginInfos;
import com.talrimex.android.indonesia.widget.XListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

public class GetFollowersFriendListFragmentTask extends BaseHttpTask {
	/**
	 * Cached instance; it and the static fields below are shared by every caller.
	 */
	private static GetFollowersFriendListFragmentTask M_TASK;
	private static int pageNum;
	private static View itemLinearLayout;
	public static FollowerAdapter mAdapter;
	
	public GetFollowersFriendListFragmentTask(Activity mActivity) {
		super(mActivity);
		// The URL is appended only in the constructor, so reusing M_TASK through get keeps a
		// single copy of it.
		mUrl.append("https://api.example/webservices/").append("Member_follow/GetFollowerListWithSSO.php");
	}

	/**
	 * 为了防止多次调起，单一实例
	 * @param page 加载页数
	 */
	public static GetFollowersFriendListFragmentTask get(Activity mActivity, View parentView, int page) {
		pageNum = page;
		itemLinearLayout = parentView;
		// A new task is made when none exists, or when the cached one's activity differs or has
		// been collected, since get() then returns null.
		if (M_TASK == null || M_TASK.mWeakReference.get() != mActivity) {
			M_TASK = new GetFollowersFriendListFragmentTask(mActivity);
		}
		return M_TASK;
	}

	/**
	 * This overload neither compares activities nor sets the page or view, so callbacks use
	 * whatever the last three-argument call stored.
	 */
	public static GetFollowersFriendListFragmentTask get(Activity mActivity) {
		if (M_TASK == null) {
			M_TASK = new GetFollowersFriendListFragmentTask(mActivity);
		}
		return M_TASK;
	}

	@Override
	public void execute() {
		FinalHttp fh = new FinalHttp();
		Log.e("mUrl", mUrl.toString());
		fh.get(mUrl.toString(), params, new AjaxCallBack<String>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				Log.e("onFailure", "" + strMsg);
				// On failure the list is shown and both its refresh and load-more indicators are
				// stopped.
				XListView mListView = (XListView) itemLinearLayout.findViewById(R.id.lv_followers);
				mListView.setVisibility(View.VISIBLE);
				itemLinearLayout.findViewById(R.id.waiting).setVisibility(
						View.GONE);
				mListView.stopRefresh();
				mListView.stopLoadMore();
			}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				itemLinearLayout.findViewById(R.id.lv_followers).setVisibility(
						View.VISIBLE);
				itemLinearLayout.findViewById(R.id.waiting).setVisibility(
						View.GONE);
				Json_Result_Follower follower = JSON.parseObject(t,
						Json_Result_Follower.class);
				XListView mListView = (XListView) itemLinearLayout.findViewById(R.id.lv_followers);
				// The current mAdapter is attached first; on page 1 it is replaced below.
				mListView.setAdapter(mAdapter);
				mListView.setPullLoadEnable(true);
				if (null != follower.result.row) {
					List<Json_Follower> followers = follower.result.row;
					FriendListAdapterImpl mFriendListAdapterImpl = new FriendListAdapterImpl(mWeakReference.get());
					// 检测本次是否返回所有，否则禁止后续滑动加载历史数据
					if (followers.size() < 15) {
						mListView.setPullLoadEnable(false);
					}
					// For later pages, new rows go into the list from mAdapter.getList(), and
					// before keeps the old count. For example, with 15 rows shown and 15 more
					// arriving, the selection moves to position 15, the first new row.
					if (pageNum != 1) {
						List<Json_Follower> adapterList = mAdapter.getList();
						List<Json_Follower> before = new ArrayList<Json_Follower>();
						before.addAll(adapterList);
						adapterList.addAll(followers);
						// 停止加载更多
						mListView.stopLoadMore();
						mAdapter.notifyDataSetChanged();
						mFriendListAdapterImpl.setListViewAndAdapter(itemLinearLayout, pageNum);
						// 刷新页面到加载更多前的地方
						if(null != before) {
							if(before.size() != 0){
								mListView.setSelection(before.size());
							}
						}
					} else {
						mAdapter = new FollowerAdapter(mWeakReference.get(), followers);
						mFriendListAdapterImpl.setListViewAndAdapter(itemLinearLayout, pageNum);
						mListView.setAdapter(mAdapter);
						mListView.stopRefresh();
						// The refresh label is the current time formatted with formatDisplay_3.
						Date curDate = new Date(System.currentTimeMillis());
						String str = LoginInfos.get(mWeakReference.get()).formatDisplay_3
								.format(curDate);
						mListView.setRefreshTime(str);
					}
					// The listener from this page's FriendListAdapterImpl replaces any earlier one
					// after each successful load.
					mListView.setXListViewListener(mFriendListAdapterImpl.mListViewListener);
				}
			}
		});
	}
}
