/*
 * Loads a page of a member's followers over HTTP GET and shows it in an XListView. One instance
 * per activity is kept in a static field and reused by the get methods. The three-argument get
 * also stores the page number and the layout holding the list in static fields, which the callback
 * in execute reads, so it must be called before execute. Page 1 replaces the shared static
 * adapter; any later page appends to that adapter's list.
 */
package com.talrimex.android.indonesia.task;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.talrimex.android.indonesia.ApplicationProject;
import com.talrimex.android.indonesia.R;
import com.talrimex.android.indonesia.adapter.UserFollowerAdapter;
import com.talrimex.android.indonesia.impl.UserDetailAdapterImpl;
import com.talrimex.android.indonesia.json.Json_Follower;
import com.talrimex.android.indonesia.json.Json_Result_Follower;
import com.talrimex.android.indonesia.preference.LoginInfos;
import com.talrimex.android.indonesia.widget.XListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

public class GetUserFollowerTask extends BaseHttpTask {
	private static GetUserFollowerTask M_TASK;
	public static UserFollowerAdapter mAdapter;
	private static View itemLinearLayout;
	private static int pageNum;
	public XListView mListView;

	public GetUserFollowerTask(Activity activity) {
		super(activity);
		mUrl.append("https://api.service.example/webservices/").append("Member_follow/GetFollowerListWithId.php");
	}

	/**
	 * A new task is created only when none exists or the cached one belongs to another activity.
	 * Otherwise the same instance is returned, along with its params.
	 */
	public static GetUserFollowerTask get(Activity activity,View view, final int pageCount) {
		pageNum = pageCount;
		itemLinearLayout = view;
		if (M_TASK == null || M_TASK.mWeakReference.get() != activity) {
			M_TASK = new GetUserFollowerTask(activity);
		}
		return M_TASK;
	}
	/**
	 * Leaves pageNum and itemLinearLayout as the last three-argument call set them.
	 */
	public static GetUserFollowerTask get(Activity activity) {
		if (M_TASK == null || M_TASK.mWeakReference.get() != activity) {
			M_TASK = new GetUserFollowerTask(activity);
		}
		return M_TASK;
	}

	@Override
	public void execute() {
		FinalHttp fh = new FinalHttp();
		Log.e("mUrl", mUrl.toString());
		Log.e("params", params.toString());
		fh.get(mUrl.toString(), params, new AjaxCallBack<String>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				Log.e("onFailure", "" + strMsg);
				// On failure the list is still shown and its refresh and load-more spinners are
				// stopped, so the user can pull again.
				itemLinearLayout.findViewById(R.id.lv_followers).setVisibility(View.VISIBLE);
				itemLinearLayout.findViewById(R.id.waiting).setVisibility(View.GONE);
				mListView = (XListView) itemLinearLayout.findViewById(R.id.lv_followers);
				mListView.stopRefresh();
				mListView.stopLoadMore();
			}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				itemLinearLayout.findViewById(R.id.lv_followers).setVisibility(View.VISIBLE);
				itemLinearLayout.findViewById(R.id.waiting).setVisibility(View.GONE);
				
				Json_Result_Follower details = JSON.parseObject(t,Json_Result_Follower.class);
				
				mListView = (XListView) itemLinearLayout.findViewById(R.id.lv_followers);
				// The current static adapter is attached before the new rows are checked; when row
				// is null, nothing else changes.
				mListView.setAdapter(mAdapter);
				mListView.setPullLoadEnable(true);
				if (details.result.row != null) {
					List<Json_Follower> listdata=details.result.row;
					UserDetailAdapterImpl mUserDetailAdapterImpl =new UserDetailAdapterImpl(mWeakReference.get(),ApplicationProject.currentMember);
					// A page with fewer than 15 rows is treated as the last one and turns off
					// pull-to-load-more.
					if (listdata.size() < 15) {
						mListView.setPullLoadEnable(false);
					}

					if (pageNum == 1) {
						mAdapter = new UserFollowerAdapter(mWeakReference.get(), listdata);
						mUserDetailAdapterImpl.setListViewAndAdapter_follower(itemLinearLayout,pageNum);
						mListView.setAdapter(mAdapter);
						mListView.stopRefresh();
						Date date = new Date(System.currentTimeMillis());
						String date_str = LoginInfos.get(
								mWeakReference.get()).formatDisplay_3.format(date);
						mListView.setRefreshTime(date_str);
					} else {
						// list_temp copies the old rows, so its size marks where the new ones
						// start. For example, with 15 old rows and 7 new ones, the adapter holds
						// 22 rows and the list jumps to position 15.
						List<Json_Follower> data_read = mAdapter.getList();
						List<Json_Follower> list_temp = new ArrayList<Json_Follower>();
						list_temp.addAll(data_read);
						data_read.addAll(listdata);
						mListView.stopLoadMore();
						mAdapter.notifyDataSetChanged();
						mUserDetailAdapterImpl.setListViewAndAdapter_follower(itemLinearLayout,pageNum);
					if (list_temp != null && list_temp.size() != 0) {
							mListView.setSelection(list_temp.size());
						}
					}
					// The listeners come from a new UserDetailAdapterImpl, built for
					// ApplicationProject.currentMember on every response.
					mListView.setOnItemClickListener(mUserDetailAdapterImpl.mOnItemClickListener);
					mListView.setXListViewListener(mUserDetailAdapterImpl.mXListenerFollower);
				}

			}
		});
	}
}
