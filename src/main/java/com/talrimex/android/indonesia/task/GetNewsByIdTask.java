/*
 * Fetches one page of news posts from a web service and fills the XListView inside a given parent
 * view. Page 1 replaces the list and later pages append to it. Callers get the shared instance
 * through get, fill params and call execute. The view, page number, task and adapter are static,
 * so the callbacks use whatever the latest get call stored. On a network failure the list's
 * indicators are stopped and a retry popup is shown; its action rebuilds the params and runs the
 * request again.
 */
package com.talrimex.android.indonesia.task;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.talrimex.android.indonesia.ApplicationProject;
import com.talrimex.android.indonesia.R;
import com.talrimex.android.indonesia.adapter.PostHomeAdapter;
import com.talrimex.android.indonesia.impl.UserDetailAdapterImpl;
import com.talrimex.android.indonesia.interfaces.INetworkRetry;
import com.talrimex.android.indonesia.json.Json_New;
import com.talrimex.android.indonesia.json.Json_Result_Home_News;
import com.talrimex.android.indonesia.preference.LoginInfos;
import com.talrimex.android.indonesia.util.GeneralTools;
import com.talrimex.android.indonesia.widget.XListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

public class GetNewsByIdTask extends BaseHttpTask {

	/**
	 * Static, so every instance and callback sees the view passed to the most recent get call.
	 */
	private static View parentView;
	private static int pageNum;
	private static GetNewsByIdTask M_TASK;
	/**
	 * Built from a page-1 response; later pages append to its list, so page 1 must have succeeded
	 * before any other page is handled.
	 */
	private static PostHomeAdapter mEventsAdapter;

	public GetNewsByIdTask(Activity mActivity, View parentView) {
		super(mActivity);
		mUrl.append("https://service.example/webservices/").append("News/GetListBelong.php");
	}

	// Shared instance; the view and page of the latest call are kept for the callbacks
	public static GetNewsByIdTask get(Activity mActivity, View parentView, int nPage) {
		GetNewsByIdTask.parentView = parentView;
		pageNum = nPage;
		// A new task is made only when none exists or the held activity is not the caller's, e.g.
		// after the activity is recreated. The view and page are updated in every case because
		// they are static.
		if (M_TASK == null || M_TASK.mWeakReference.get() != mActivity) {
			M_TASK = new GetNewsByIdTask(mActivity, parentView);
		}
		return M_TASK;
	}
	
	public INetworkRetry mRetry = new INetworkRetry() {
		
		@Override
		public void networkRetry () {
			// Goes back through get so the task matches the current activity, then sets the
			// session token, member id and page again before executing.
			M_TASK = get(mWeakReference.get(), parentView, pageNum);
			M_TASK.params.put("sso", LoginInfos.get(mWeakReference.get()).getLoginInfo().sso_value);
			M_TASK.params.put("mbr_id", ApplicationProject.currentMember.mbr_id);
			M_TASK.params.put("page", String.valueOf(pageNum));
			M_TASK.execute();
		}
	};

	@Override
	public void execute() {
		FinalHttp fh = new FinalHttp();
		Log.e("mUrl", mUrl.toString());
		fh.get(mUrl.toString(), params, new AjaxCallBack<String>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				Log.e("onFailure", "" + strMsg);
				// Both stopRefresh and stopLoadMore are called because the failed request may have
				// been a pull-to-refresh or a load-more.
				XListView mListView = (XListView) parentView.findViewById(R.id.lv_activity);
				mListView.stopRefresh();
				mListView.stopLoadMore();
				GeneralTools.initPopupNetworkRetry(mWeakReference.get(), mRetry);
			}

			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				try {
					Json_Result_Home_News home_dataBinding = JSON.parseObject(t, Json_Result_Home_News.class);
					// The list is shown and the waiting view hidden once parsing succeeds, even if
					// the body carries no result.
					parentView.findViewById(R.id.lv_activity).setVisibility(View.VISIBLE);
					parentView.findViewById(R.id.waiting).setVisibility(View.GONE);
					if (home_dataBinding != null && home_dataBinding.result != null) {
						List<Json_New> mList;
						UserDetailAdapterImpl mUserDetailAdapterImpl = new UserDetailAdapterImpl(mWeakReference.get(), ApplicationProject.currentMember);
						XListView mListView = (XListView) parentView.findViewById(R.id.lv_activity);
						// Load-more starts enabled and is turned off below when a page is short.
						mListView.setPullLoadEnable(true);
						mListView.setXListViewListener(mUserDetailAdapterImpl.mXListenerActivity);
						if (home_dataBinding.result.row != null) {
							mList = home_dataBinding.result.row;
							// Fewer than five rows is taken as the last page: 3 rows disables
							// pull-to-load, 5 rows leaves it on.
							if (mList.size() < 5) {
								mListView.setPullLoadEnable(false);
							}
							// The old size is copied before appending so the view can jump to the
							// first new row. For example, with 10 existing rows and 5 new ones,
							// setSelection(10) shows the 11th item.
							if (pageNum != 1) {
								mListView.stopLoadMore();
								List<Json_New> mEventsList = mEventsAdapter.getList();
								List<Json_New> restoreList = new ArrayList<Json_New>();
								restoreList.addAll(mEventsList);
								mEventsList.addAll(mList);
								mEventsAdapter.notifyDataSetChanged();
								mUserDetailAdapterImpl.setListViewAndAdapter_activity(parentView, pageNum);
								if(restoreList != null && restoreList.size() != 0)
									mListView.setSelection(restoreList.size());
							} 
							else {
								// Page 1 builds a fresh adapter over the returned rows, ends the
								// refresh and stamps the refresh time using the formatter held by
								// LoginInfos.
								mEventsAdapter = new PostHomeAdapter(mWeakReference.get(), mList);
								mUserDetailAdapterImpl.setListViewAndAdapter_activity(parentView, pageNum);
								mListView.setAdapter(mEventsAdapter);
								mListView.stopRefresh();
								Date curDate = new Date(System.currentTimeMillis());
								String str = LoginInfos.get(mWeakReference.get())
										.formatDisplay_3
										.format(curDate);
								mListView.setRefreshTime(str);
							}
						}
					}
				} catch (JSONException e) {
					// malformed response is ignored
				}
			}
		});
	}
}
