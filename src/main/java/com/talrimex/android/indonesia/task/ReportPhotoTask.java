/*
 * Posts a photo report to an endpoint fixed in the constructor and dismisses the progress dialog
 * the caller supplied once the request ends. A response whose result code is anything but "1"
 * shows the server's message as a long toast, and "1" shows nothing.
 */
package com.talrimex.android.indonesia.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.talrimex.android.indonesia.json.Json_Result_Code;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

public class ReportPhotoTask extends BaseHttpTask {
	
	private ProgressDialog mpDialog;
	public ReportPhotoTask(Activity mActivity, ProgressDialog mpDialog) {
		super(mActivity);
		// The endpoint is set here, so callers only add params before execute.
		mUrl.append("https://mobile.app-backend.example/webservices/").append("Photocontest/reportPhotoWithSSO.php");
		this.mpDialog = mpDialog;
	}

	@Override
	public void execute() {

		FinalHttp fh = new FinalHttp();

		Log.e("mUrl", mUrl.toString());

		fh.post(mUrl.toString(), params,new AjaxCallBack<String>() {

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				Log.e("onFailure", "" + strMsg);
				// The dialog is dismissed on both failure and success, so it never outlives the
				// request.
				mpDialog.dismiss();
			}
			
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				mpDialog.dismiss();
				Json_Result_Code code = JSON.parseObject(t,Json_Result_Code.class);
				// For example, code "0" with a message toasts that message; code "1", a null
				// result or a null parse result shows nothing.
				if(code != null && code.result != null && !"1".equals(code.result.code)){
					Toast.makeText(mWeakReference.get(), code.result.message, Toast.LENGTH_LONG).show();
				}
			}

		});

	}

}
