/*
 * Sends an event-creation request to InsertWithSSO.php with GET, using params filled in by the
 * caller, and passes the parsed reply to EventCreateActivity.
 */
package com.talrimex.android.indonesia.task;

import android.app.Activity;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.talrimex.android.indonesia.activity.EventCreateActivity;
import com.talrimex.android.indonesia.json.Json_Result_Code;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

public class CreateEventTask extends BaseHttpTask {

	public CreateEventTask(Activity mActivity) {
		super(mActivity);
		mUrl.append("https://mobile.backend.example/webservices/").append("Event/InsertWithSSO.php");
	}

	@Override
	public void execute() {
		FinalHttp fh = new FinalHttp();
		Log.e("mUrl", mUrl.toString());
		fh.get(mUrl.toString(),params, new AjaxCallBack<String>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				Log.e("onFailure", ""+strMsg);
			}
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				Json_Result_Code code = JSON.parseObject(t,Json_Result_Code.class);
				// setWaiting(false) is called before setData, so the activity leaves its waiting
				// state before it handles the result. Because a failure is only logged, this is
				// the only place the waiting state is cleared.
				if(mWeakReference.get() instanceof EventCreateActivity) {
					((EventCreateActivity) mWeakReference.get()).setWaiting(false);
					((EventCreateActivity) mWeakReference.get()).setData(code);
				}
			}
		}); 
	}
	
}
