/*
 * Loads one page of the accounts the logged-in member follows into an XListView inside a supplied
 * view: page 1 replaces the list (pull-to-refresh), and later pages append to it (load-more).
 * Callers take the shared instance from get(Activity, View, int), which stores the view and page
 * in static fields, then fill the inherited params and call execute. The callbacks read those
 * statics and the static mAdapter, so the latest get call decides where and how a response lands.
 */
package com.talrimex.android.indonesia.task;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.talrimex.android.indonesia.R;
import com.talrimex.android.indonesia.adapter.FollowingAdapter;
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

public class GetFollowingFriendListFragmentTask extends BaseHttpTask {

	/**
	 * Shared instance, rebuilt by the three-argument get whenever the caller's activity differs
	 * from the one in the inherited weak reference.
	 */
	private static GetFollowingFriendListFragmentTask M_TASK;
	/**
	 * Page from the latest three-argument get; 1 means replace the list, any other value means
	 * append.
	 */
	private static int pageNum ;
	private static View itemLinearLayout;

	public GetFollowingFriendListFragmentTask(Activity mActivity) {
		super(mActivity);

		mUrl.append("https://api.example/webservices/").append("Member_follow/GetFollowingListWithSSO.php");
	}

	/**
	 * Page and view are stored before the instance check, so a reused task still renders into the
	 * newest view with the newest page.
	 */
	public static GetFollowingFriendListFragmentTask get(Activity mActivity, View list, int pageNum) {
		GetFollowingFriendListFragmentTask.pageNum = pageNum;
		GetFollowingFriendListFragmentTask.itemLinearLayout = list;
		if (M_TASK == null || M_TASK.mWeakReference.get() != mActivity) {
			M_TASK = new GetFollowingFriendListFragmentTask(mActivity);
		}

		return M_TASK;
	}
	
	/**
	 * Reuses any existing instance whatever activity it was built for, and leaves pageNum and
	 * itemLinearLayout as the last three-argument call set them.
	 */
	public static GetFollowingFriendListFragmentTask get(Activity mActivity) {
		if (M_TASK == null) {
			M_TASK = new GetFollowingFriendListFragmentTask(mActivity);
		}

		return M_TASK;
	}

	/**
	 * Shared across pages: a page-1 response creates it, and later pages append to its list, so
	 * they rely on a page 1 having loaded first.
	 */
	public static FollowingAdapter mAdapter;
	@Override
	public void execute() {

		FinalHttp fh = new FinalHttp();
		
		Log.e("mUrl", mUrl.toString());
		
		fh.get(mUrl.toString(), params, new AjaxCallBack<String>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				
				Log.e("onFailure", strMsg + "");
				// On failure the spinner is still swapped for the list, and both refresh and
				// load-more indicators are stopped, so the list is not left loading.
				itemLinearLayout.findViewById(R.id.lv_following).setVisibility(View.VISIBLE);
				itemLinearLayout.findViewById(R.id.waiting).setVisibility(View.GONE);
				XListView mListView = (XListView) itemLinearLayout.findViewById(R.id.lv_following);
				mListView.stopRefresh();
				mListView.stopLoadMore();

			}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				itemLinearLayout.findViewById(R.id.lv_following).setVisibility(View.VISIBLE);
				itemLinearLayout.findViewById(R.id.waiting).setVisibility(View.GONE);
				Json_Result_Follower follower = JSON.parseObject(t, Json_Result_Follower.class);
				XListView mListView = (XListView) itemLinearLayout.findViewById(R.id.lv_following);
				mListView.setAdapter(mAdapter);
				mListView.setPullLoadEnable(true);
				// A reply without rows keeps load-more enabled and leaves the list listener
				// unchanged.
				if (follower.result.row != null) {
					List<Json_Follower> followers = follower.result.row;
					FriendListAdapterImpl mFriendListAdapterImpl = new FriendListAdapterImpl(mWeakReference.get());
					
					// A page shorter than 15 rows counts as the last one; 7 rows turns load-more
					// off, 15 keeps it on.
					if(followers.size() < 15){
						mListView.setPullLoadEnable(false);
					}
					
					if (pageNum != 1) {
						List<Json_Follower> adapterList = mAdapter.getList();
						// Old rows are copied before appending, so their count marks where the new
						// page starts; 15 existing plus 7 new gives 22 rows, and selection moves
						// to index 15, the first new row.
						List<Json_Follower> before = new ArrayList<Json_Follower>();
						before.addAll(adapterList);
						adapterList.addAll(followers);

						mListView.stopLoadMore();
						mAdapter.notifyDataSetChanged();
						mFriendListAdapterImpl.setListViewAndAdapter_following(itemLinearLayout,pageNum);
						if (before != null && before.size() != 0) {
							mListView.setSelection(before.size());
						}
					} else {
						// Page 1 drops earlier rows by building a fresh adapter over the response
						// list.
						mAdapter = new FollowingAdapter(mWeakReference.get(), followers);
						
						mFriendListAdapterImpl.setListViewAndAdapter_following(itemLinearLayout,pageNum);
						mListView.setAdapter(mAdapter);
						
						mListView.stopRefresh();
						Date curDate = new Date(System.currentTimeMillis());
						String str = LoginInfos.get(mWeakReference.get()).formatDisplay_3.format(curDate);
						mListView.setRefreshTime(str);
					}
					
					// The refresh and load-more listener is reinstalled after each response that
					// carries rows.
					mListView.setXListViewListener(mFriendListAdapterImpl.mListViewListener_following);
				}
			}
		});
	}

}
