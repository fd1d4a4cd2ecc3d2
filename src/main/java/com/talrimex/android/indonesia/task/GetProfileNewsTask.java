/*
 * Fetches one page of posts from a web service and fills the XListView under this task's
 * parentView. Page 1 replaces the list and later pages append to it. Callers get a shared task
 * through get, fill params and call execute. Here the view belongs to each instance, while the
 * page number, the task and the adapter are static. A failure stops the list indicators and offers
 * a retry that sends the session token and page again. A response with zero rows shows an empty
 * hint.
 */
package com.talrimex.android.indonesia.task;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.talrimex.android.indonesia.R;
import com.talrimex.android.indonesia.adapter.PostHomeAdapter;
import com.talrimex.android.indonesia.impl.ProfileAdapterImpl;
import com.talrimex.android.indonesia.interfaces.INetworkRetry;
import com.talrimex.android.indonesia.json.Json_New;
import com.talrimex.android.indonesia.json.Json_Result_Home_News;
import com.talrimex.android.indonesia.preference.LoginInfos;
import com.talrimex.android.indonesia.util.GeneralTools;
import com.talrimex.android.indonesia.widget.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

public class GetProfileNewsTask extends BaseHttpTask {

	private static GetProfileNewsTask M_TASK;
	/**
	 * Built from a page-1 response and appended to on later pages, so page 1 must have loaded
	 * first.
	 */
	private static PostHomeAdapter mProfileActivityAdapter;
	/**
	 * Held per instance, which is why get compares it when deciding whether to reuse the shared
	 * task.
	 */
	private View parentView;
	/**
	 * Static, so onSuccess and the retry both use the page from the most recent get call.
	 */
	private static int pageNum;

	public GetProfileNewsTask(Activity mActivity, View parentView) {
		super(mActivity);
		this.parentView = parentView;
		mUrl.append("https://service.example/webservices/").append("News/GetListBelong.php");
	}
	
	public INetworkRetry mRetry = new INetworkRetry() {

		@Override
		public void networkRetry() {
			// Passes this task's own view, so get returns the same task while the activity is
			// unchanged; only sso and page are put back.
			M_TASK = get(mWeakReference.get(), parentView, pageNum);
			M_TASK.params.put("sso", LoginInfos.get(mWeakReference.get()).getLoginInfo().sso_value);
			M_TASK.params.put("page", String.valueOf(pageNum));
			M_TASK.execute();
		}
	};

	// Shared instance; recreated when the activity or view changes
	public static GetProfileNewsTask get(Activity mActivity, View parentView, int nPage) {
		pageNum = nPage;
		// For example, the same activity with a different view yields a new task, so the callbacks
		// act on the view the caller now shows.
		if (M_TASK == null || M_TASK.parentView != parentView || M_TASK.mWeakReference.get() != mActivity) {
			M_TASK = new GetProfileNewsTask(mActivity, parentView);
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
				// Both indicators are stopped since the failed request may have been a refresh or
				// a load-more.
				XListView mListView = (XListView) parentView.findViewById(R.id.lv_activity);
				mListView.stopRefresh();
				mListView.stopLoadMore();
				GeneralTools.initPopupNetworkRetry(mWeakReference.get(), mRetry);
			}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				try {
					Json_Result_Home_News home_dataBinding = JSON.parseObject(t, Json_Result_Home_News.class);
					parentView.findViewById(R.id.lv_activity).setVisibility(View.VISIBLE);
					parentView.findViewById(R.id.waiting).setVisibility(View.GONE);
					if (home_dataBinding != null && home_dataBinding.result != null) {
						List<Json_New> mList;
						ProfileAdapterImpl mProfileAdapterImpl = new ProfileAdapterImpl(mWeakReference.get());
						XListView mListView = (XListView) parentView.findViewById(R.id.lv_activity);
						mListView.setPullLoadEnable(true);
						mListView.setXListViewListener(mProfileAdapterImpl.mListViewListener);
						mList = home_dataBinding.result.row;
						// Rows may be null; a non-null page with fewer than five rows, e.g. 4, is
						// treated as the last page.
						if (mList != null && mList.size() < 5) {
							mListView.setPullLoadEnable(false);
						}
						if (mList != null) {
							if (pageNum != 1) {
								// The old size is kept before appending so setSelection lands on
								// the first new row, e.g. 8 old rows gives position 8.
								List<Json_New> mList_data = mProfileActivityAdapter.getList();
								List<Json_New> restoreList = new ArrayList<Json_New>();
								restoreList.addAll(mList_data);
								mList_data.addAll(mList);
								mListView.stopLoadMore();
								mProfileActivityAdapter.notifyDataSetChanged();
								mProfileAdapterImpl.setListViewAndAdapter_activity(parentView, pageNum);
								if(restoreList != null && restoreList.size() != 0)
									mListView.setSelection(restoreList.size());
							}
							else {
								mProfileActivityAdapter = new PostHomeAdapter(mWeakReference.get(), mList);
								mProfileAdapterImpl.setListViewAndAdapter_activity(parentView, pageNum);
								mListView.setAdapter(mProfileActivityAdapter);
								mListView.stopRefresh();
								// Page 1 gets a fresh adapter and a refresh time with day, full
								// month name, year and 12-hour time with an AM/PM marker, in the
								// default locale.
								SimpleDateFormat format = new SimpleDateFormat(
										"dd MMMM yyyy, hh:mmaa");
								Date curDate = new Date(System.currentTimeMillis());
								String str = format.format(curDate);
								mListView.setRefreshTime(str);
							}
							// Zero rows shows the empty hint on any page; load-more is already
							// disabled because 0 is below five.
							if (mList.size() == 0) {
								mListView.setEmptyMessage(R.string.xlistview_footer_activity_empty_hint);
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
