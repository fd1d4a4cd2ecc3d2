/*
 * POSTs mUrl with params; the reply's result message and any failure are only logged, and nothing
 * is handed back to the activity.
 */
package com.talrimex.android.indonesia.task;

import android.app.Activity;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.talrimex.android.indonesia.json.Json_Result_Code;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

/**
 * Ends the member's session on the web service; the local data is cleared by ClearDataTask.
 */
public class SignOutTask extends BaseHttpTask {

	public SignOutTask(Activity mActivity) {
		super(mActivity);
	}

	@Override
	public void execute() {
		FinalHttp fh = new FinalHttp();
		Log.e("mUrl", mUrl.toString());
		fh.post(mUrl.toString(), params, new AjaxCallBack<String>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				Log.e("onFailure", "" + strMsg);
			}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				Json_Result_Code code = JSON.parseObject(t, Json_Result_Code.class);
				// Only a reply that fails to parse into an object is skipped here.
				if (code != null) {
					Log.e("SignOutTask", "" + code.result.message);
				}
			}
		});
	}
}
