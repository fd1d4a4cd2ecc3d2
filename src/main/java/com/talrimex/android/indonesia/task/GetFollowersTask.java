/*
 * Fetches one page of a member's followers over HTTP and shows it in an XListView inside a view
 * the caller passes in. The paged get overload saves the page number and container in static
 * fields and reuses one shared task unless it is bound to a different activity. execute sends a
 * GET with FinalHttp, parses the JSON reply and fills the static adapter: page 1 replaces it, and
 * later pages append to it and scroll to the first new row. On failure the waiting indicator is
 * hidden and refresh and load-more are stopped.
 */
package com.talrimex.android.indonesia.task;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.talrimex.android.indonesia.R;
import com.talrimex.android.indonesia.adapter.ProfileFollowersAdapter;
import com.talrimex.android.indonesia.impl.ProfileAdapterImpl;
import com.talrimex.android.indonesia.json.Json_Follower;
import com.talrimex.android.indonesia.json.Json_Result_Follower;
import com.talrimex.android.indonesia.preference.LoginInfos;
import com.talrimex.android.indonesia.widget.XListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

public class GetFollowersTask extends BaseHttpTask {

	private static GetFollowersTask M_TASK;
	/**
	 * Static, so the callbacks read whatever the latest paged get call stored here, not the values
	 * from when the request started.
	 */
	private static int pageNum ;
	private static View itemLinearLayout;

	public GetFollowersTask(Activity mActivity) {
		super(mActivity);

		mUrl.append("https://api.example/webservices/").append("Member_follow/GetFollowerListWithSSO.php");
	}

	public static GetFollowersTask get(Activity mActivity, View list, int pageNum) {
		GetFollowersTask.pageNum = pageNum ;
		GetFollowersTask.itemLinearLayout =list;
		// A new task is built when none exists or its weak reference no longer points to this
		// activity.
		if (M_TASK == null || M_TASK.mWeakReference.get() != mActivity) {
			M_TASK = new GetFollowersTask(mActivity);
		}

		return M_TASK;
	}
	
	/**
	 * Leaves pageNum and the container as an earlier call set them.
	 */
	public static GetFollowersTask get(Activity mActivity) {
		if (M_TASK == null) {
			M_TASK = new GetFollowersTask(mActivity);
		}

		return M_TASK;
	}

	/**
	 * Kept across pages so later pages can append to the rows already shown; it must exist before
	 * any page other than 1 succeeds.
	 */
	public static ProfileFollowersAdapter mAdapter;

	@Override
	public void execute() {
		FinalHttp fh = new FinalHttp();
		
		Log.e("mUrl", mUrl.toString());
		
		fh.get(mUrl.toString(), params, new AjaxCallBack<String>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);

				itemLinearLayout.findViewById(R.id.waiting).setVisibility(View.GONE);
				
				Log.e("onFailure", strMsg + "");
				Log.d("TASK", "fail+GetFollowersTask");
				XListView mListView = (XListView) itemLinearLayout.findViewById(R.id.lv_followers);
				mListView.stopRefresh();
				mListView.stopLoadMore();

			}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				itemLinearLayout.findViewById(R.id.lv_followers).setVisibility(View.VISIBLE);
				itemLinearLayout.findViewById(R.id.waiting).setVisibility(View.GONE);
				Log.d("TASK", "SUCCESS+GetFollowersTask");
				Json_Result_Follower follower = JSON.parseObject(t, Json_Result_Follower.class);
				XListView mListView = (XListView) itemLinearLayout.findViewById(R.id.lv_followers);
				mListView.setAdapter(mAdapter);
				mListView.setPullLoadEnable(true);
				if (follower.result.row != null) {
					List<Json_Follower> followers = follower.result.row;
					ProfileAdapterImpl mProfileAdapterImpl = new ProfileAdapterImpl( mWeakReference.get());
					
					// Fewer than 15 rows is taken as the last page, so 12 rows turns off
					// pull-to-load-more.
					if(followers.size() < 15){
						mListView.setPullLoadEnable(false);
					}
					
					if (pageNum != 1) {
						List<Json_Follower> adapterList = mAdapter.getList();
						// The old size marks where the new rows begin: with 15 rows before, the
						// selection moves to position 15.
						List<Json_Follower> before = new ArrayList<Json_Follower>();
						before.addAll(adapterList);
						adapterList.addAll(followers);

						mListView.stopLoadMore();
						mAdapter.notifyDataSetChanged();
						mProfileAdapterImpl.setListViewAndAdapter_follower(itemLinearLayout,pageNum);
						if (before != null && before.size() != 0) {
							mListView.setSelection(before.size());
						}
					} else {
						mAdapter = new ProfileFollowersAdapter(mWeakReference.get(), followers);
						
						mProfileAdapterImpl.setListViewAndAdapter_follower(itemLinearLayout,pageNum);
						mListView.setAdapter(mAdapter);
						
						mListView.stopRefresh();
						Date curDate = new Date(System.currentTimeMillis());
						String str = LoginInfos.get(mWeakReference.get()).formatDisplay_3.format(curDate);
						mListView.setRefreshTime(str);
					}
					
					mListView.setOnItemClickListener(mProfileAdapterImpl.mOnItemClickListener);
					mListView.setXListViewListener(mProfileAdapterImpl.mListViewListener_follower);
					
					// A null row list skips this whole block, so the empty message appears only
					// for a list that is present but empty.
					if (follower.result.row.size() == 0) {
						mListView.setEmptyMessage(R.string.xlistview_footer_follower_empty_hint);
					}
				
				}
			}
		});

	}

}
