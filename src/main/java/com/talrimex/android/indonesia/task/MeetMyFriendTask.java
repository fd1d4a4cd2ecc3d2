/*
 * Posts params to mUrl and passes the parsed code result to the owning QrCodeActivity. On failure
 * it calls that activity's launchMeetMyFirendTask.
 */
package com.talrimex.android.indonesia.task;

import android.app.Activity;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.talrimex.android.indonesia.activity.game.QrCodeActivity;
import com.talrimex.android.indonesia.json.Json_Result_Code;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

public class MeetMyFriendTask extends BaseHttpTask {

	
	public MeetMyFriendTask(Activity activity) {
		super(activity);
	}

	@Override
	public void execute() {
		FinalHttp fh = new FinalHttp();
		Log.e("mUrl", mUrl.toString());
		Log.e("params", params.toString());
		fh.post(mUrl.toString(), params, new AjaxCallBack<String>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				Log.e("onFailure", "" + strMsg);
				((QrCodeActivity) mWeakReference.get()).launchMeetMyFirendTask();
			}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				
				Json_Result_Code code = JSON.parseObject(t, Json_Result_Code.class);
				// A null parse result is dropped. Both callbacks cast the weak-referenced activity
				// to QrCodeActivity, so the task must be created with one.
				if(code!=null)
				((QrCodeActivity) mWeakReference.get()).setData(code);
				
			}
		});
	}
}
