/*
 * Fetches one page of blocked members from a web service and shows them in an XListView inside a
 * caller-supplied parent view. Callers get the shared instance through get(...), which stores the
 * page number and parent view in static fields that execute() reads when the response arrives, so
 * the three-argument get must run before execute(). Page 1 replaces the static adapter, and later
 * pages append to its list.
 */
package com.talrimex.android.indonesia.task;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.talrimex.android.indonesia.R;
import com.talrimex.android.indonesia.adapter.BlockerAdapter;
import com.talrimex.android.indonesia.impl.ProfileAdapterImpl;
import com.talrimex.android.indonesia.json.Json_Follower;
import com.talrimex.android.indonesia.json.Json_Result_Block;
import com.talrimex.android.indonesia.preference.LoginInfos;
import com.talrimex.android.indonesia.widget.XListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

public class GetBlockerTask extends BaseHttpTask {
	private static GetBlockerTask M_TASK;
	private static int pageNum;
	private static View itemLinearLayout;
	public static BlockerAdapter mAdapter;

	public GetBlockerTask(Activity mActivity) {
		super(mActivity);
		mUrl.append("https://api.example/webservices/").append("Block/getBlockMember.php");
	}

	/**
	 * 为了防止多次调起，单一实例
	 * @param page 加载页数
	 */
	public static GetBlockerTask get(Activity mActivity, View parentView, int page) {
		pageNum = page;
		itemLinearLayout = parentView;
		// Reuses the instance unless none exists or its weak reference holds a different activity;
		// the page and view are overwritten on every call either way.
		if (M_TASK == null || M_TASK.mWeakReference.get() != mActivity) {
			M_TASK = new GetBlockerTask(mActivity);
		}
		return M_TASK;
	}

	/**
	 * Leaves pageNum and itemLinearLayout untouched, so execute() uses whatever the last
	 * three-argument call stored.
	 */
	public static GetBlockerTask get(Activity mActivity) {
		if (M_TASK == null) {
			M_TASK = new GetBlockerTask(mActivity);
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
				// Only stops the refresh and load-more indicators; the waiting view and list
				// visibility are left as they were.
				XListView mListView = (XListView) itemLinearLayout.findViewById(R.id.lv_block);
				mListView.stopRefresh();
				mListView.stopLoadMore();
			}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				itemLinearLayout.findViewById(R.id.lv_block).setVisibility(View.VISIBLE);
				itemLinearLayout.findViewById(R.id.waiting).setVisibility(View.GONE);
				Json_Result_Block follower = JSON.parseObject(t,
						Json_Result_Block.class);
				XListView mListView = (XListView) itemLinearLayout.findViewById(R.id.lv_block);
				// Runs before the rows are checked, so a null rows list leaves the previous
				// adapter's data on screen.
				mListView.setAdapter(mAdapter);
				mListView.setPullLoadEnable(true);
				if(null != follower.result.rows) {
					List<Json_Follower> followers = follower.result.rows;
					ProfileAdapterImpl mProfileAdapterImpl = new ProfileAdapterImpl(mWeakReference.get());
					
					// 少于一页时禁止继续加载
					if(followers.size() < 15) {
						mListView.setPullLoadEnable(false);
					}
					if (pageNum != 1) {
						List<Json_Follower> adapterList = mAdapter.getList();
						// Keeps the pre-append size, for example 15 old rows plus 15 new gives
						// setSelection(15), the first newly loaded row.
						List<Json_Follower> before = new ArrayList<Json_Follower>();
						before.addAll(adapterList);
						adapterList.addAll(followers);
						// 停止加载更多
						mListView.stopLoadMore();
						mAdapter.notifyDataSetChanged();
						mProfileAdapterImpl.setListViewAndAdapter_block(itemLinearLayout, pageNum);
						// 刷新页面到加载更多前的地方
						if(null != before) {
							if(before.size() != 0){
								mListView.setSelection(before.size());
							}
						}
					} else {
						// Page 1 drops all earlier pages by building a fresh adapter, then stamps
						// the refresh time.
						mAdapter = new BlockerAdapter(mWeakReference.get(),
								followers);
						mProfileAdapterImpl.setListViewAndAdapter_block(itemLinearLayout, pageNum);
						mListView.setAdapter(mAdapter);
						mListView.stopRefresh();
						Date curDate = new Date(System.currentTimeMillis());
						String str = LoginInfos.get(mWeakReference.get()).formatDisplay_3
								.format(curDate);
						mListView.setRefreshTime(str);
					}
					// Listeners are reattached after every response that has rows.
					mListView.setOnItemClickListener(mProfileAdapterImpl.mOnItemClickListener);
					mListView.setXListViewListener(mProfileAdapterImpl.mListViewListener_blocker);
				}
			}
		});
	}
}
