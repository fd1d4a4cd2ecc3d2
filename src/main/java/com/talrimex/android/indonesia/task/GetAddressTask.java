/*
 * Loads addresses with a GET request and reports to the owning activity only when it is a
 * CheckInActivity. A parsed result goes to that activity's setData, and a failure shows a
 * network-retry popup wired to its mRetry_getAddress handler.
 */
package com.talrimex.android.indonesia.task;

import android.app.Activity;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.talrimex.android.indonesia.activity.game.CheckInActivity;
import com.talrimex.android.indonesia.json.Json_Result_Address;
import com.talrimex.android.indonesia.util.GeneralTools;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

public class GetAddressTask extends BaseHttpTask {
	public GetAddressTask(Activity mActivity) {
		super(mActivity);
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
				// instanceof is false for null, so nothing runs once the weak reference has been
				// cleared.
				if(mWeakReference.get() instanceof CheckInActivity) {
					GeneralTools.initPopupNetworkRetry(mWeakReference.get(), ((CheckInActivity) mWeakReference.get()).mRetry_getAddress);
				}
			}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				// The parse result goes to setData as it is, with no null or size check before the
				// call.
				Json_Result_Address addresses = JSON.parseObject(t,
						Json_Result_Address.class);
				if(mWeakReference.get() instanceof CheckInActivity) {
					((CheckInActivity) mWeakReference.get())
					.setData(addresses);
				}
			}
		});
	}
}
