package com.talrimex.android.indonesia.task;

import android.app.Activity;
import android.util.Log;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

/**
 * Likes or unlikes a news post (the caller puts the like or unlike URL, sso and nws_id); callers
 * override execute() to update their row when the answer comes.
 */
public class NewsLikeTask extends BaseHttpTask {

	public NewsLikeTask(Activity mActivity) {
		super(mActivity);
	}

	/**
	 * Without an override, only failures are logged and the answer is dropped.
	 */
	@Override
	public void execute() {
		FinalHttp fh = new FinalHttp();
		Log.e("mUrl", mUrl.toString());
		fh.get(mUrl.toString(), params, new AjaxCallBack<String>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				Log.e("onFailure", "" + strMsg);
			}
		});
	}
}
