/*
 * Fetches a page of home news over HTTP and shows it in an XListView inside a given parent view.
 * get() keeps one static task, replaced only when a different parent view is passed, and stores
 * the page number in a static field. Callers fill params and then call execute(). On success, page
 * 1 builds a new shared adapter and stamps the refresh time, while later pages append to that
 * adapter's list. On failure the list's spinners stop and a retry popup re-sends the request
 * through mRetry.
 */
package com.talrimex.android.indonesia.task;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.talrimex.android.indonesia.R;
import com.talrimex.android.indonesia.adapter.PostHomeAdapter;
import com.talrimex.android.indonesia.impl.HomeFragmentImpl;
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

public class GetHomeNewsTask extends BaseHttpTask {
	
	/**
	 * Static so that later pages can append to the list built by the page-1 response; pages after
	 * 1 need it to have been set already.
	 */
	private static PostHomeAdapter mHomeEventsAdapter;
	
	private static GetHomeNewsTask M_TASK;
	private View parentView;
	/**
	 * Static and overwritten by each get() call, so a callback reads whatever page was requested
	 * last.
	 */
	private static int pageNum;
	
	public static GetHomeNewsTask get(Activity mActivity,View parentView,int pageno) {
		pageNum = pageno;
		// Reuses the cached task only while the same parent view is passed, so its callbacks never
		// touch another screen's views.
		if(M_TASK == null || M_TASK.parentView != parentView) {
			M_TASK = new GetHomeNewsTask(mActivity, parentView);
		} 
		return M_TASK;
	}
	
	public GetHomeNewsTask(Activity activity, View parentView) {
		super(activity);
		this.parentView = parentView;
		mUrl.append("https://mobile.backend.example/webservices/").append("Home/GetNewsList.php");
	}
	
	
	@Override
	public void execute() {
		FinalHttp fh = new FinalHttp();
		Log.e("mUrl", mUrl.toString());
		fh.get(mUrl.toString(),params, new AjaxCallBack<String>() {

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				
				Log.d("TASK", "FAIL+GetHomeNewsTask");
				XListView mListView = (XListView) parentView.findViewById(R.id.lv_events_near);
				mListView.stopRefresh();
				mListView.stopLoadMore();
				// Hands over mRetry so the popup can repeat the same request.
				GeneralTools.initPopupNetworkRetry(mWeakReference.get(), mRetry);
				
			}
			
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				Log.d("TASK", "SUCCESS+GetHomeNewsTask");
				parentView.findViewById(R.id.waiting).setVisibility(View.GONE);
				//加载搜索框和主页分享图标；
				try {
					Json_Result_Home_News home_News = JSON.parseObject(t, Json_Result_Home_News.class);
					
					// A body with no result leaves the list untouched, although the waiting view
					// is already hidden.
					if(home_News == null || home_News.result == null) {
						return;
					}
					
						parentView.findViewById(R.id.share_all).setVisibility(View.VISIBLE);
						parentView.findViewById(R.id.search).setVisibility(View.VISIBLE);


					
					HomeFragmentImpl mHomeFragmentImpl = new HomeFragmentImpl(mWeakReference.get());
					
					XListView mListView = 	(XListView) parentView.findViewById(R.id.lv_events_near);
					
					mListView.setPullLoadEnable(true);
					
					mListView.setXListViewListener(mHomeFragmentImpl.mListViewListener);					
					
					if(home_News.result.row != null) {
						List<Json_New> news = home_News.result.row;
						
						// Fewer than 5 rows means the last page, so load-more is switched off; 3
						// rows disables it, 5 keeps it on.
						if (news.size() < 5) {
							mListView.setPullLoadEnable(false);
						}
						
						if (pageNum != 1 ) {
							
							List<Json_New> adapterList = mHomeEventsAdapter.getList();
							// Snapshot of the old rows whose size is the index of the first new
							// row: 10 old plus 5 new selects position 10.
							List<Json_New> before = new ArrayList<Json_New>();
							before.addAll(adapterList);
							adapterList.addAll(news);
							
							mListView.stopLoadMore();
							
							mHomeEventsAdapter.notifyDataSetChanged();
							
						
							mHomeFragmentImpl.setListViewAndAdapter(parentView,pageNum);
							
							if (before != null && before.size() != 0) {
							mListView.setSelection(before.size());
							
							}
							
						} else {
							mHomeEventsAdapter = new PostHomeAdapter(
									mWeakReference.get(), news);
							mHomeFragmentImpl.setListViewAndAdapter(parentView,pageNum);
							mListView.setAdapter(mHomeEventsAdapter);
							mListView.stopRefresh();
							
							// hh with aa gives 12-hour time followed by an AM/PM marker.
							SimpleDateFormat format = new SimpleDateFormat("dd MMMM yyyy, hh:mmaa");
							Date   curDate   =   new   Date(System.currentTimeMillis());//获取当前时间    
							String   str   =   format.format(curDate);
							mListView.setRefreshTime(str);
						}
						
					}
				} catch(JSONException e) {
					
				}
			}
		});
	}
	
	
	/**
	 * Uses get() to reach the shared task, then re-sends the same page with the current sso value.
	 */
	public INetworkRetry mRetry = new INetworkRetry() {

		@Override
		public void networkRetry() {
			GetHomeNewsTask task = GetHomeNewsTask.get(mWeakReference.get(),
					parentView,pageNum);
			task.params.put("sso",
					LoginInfos.get(mWeakReference.get()).getLoginInfo().sso_value);
			task.params.put("page",String.valueOf(pageNum));
			task.execute();
		}
	};
	
}
