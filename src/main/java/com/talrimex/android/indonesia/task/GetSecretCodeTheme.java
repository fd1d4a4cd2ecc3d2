/*
 * Loads secret code data over HTTP and hands it to the buy-and-earn screen. execute sends a GET
 * with the mUrl and params inherited from BaseHttpTask. It parses a successful body into
 * Json_Result_Secret_Code and passes it to setData of the activity held in mWeakReference.
 */
package com.talrimex.android.indonesia.task;

import android.app.Activity;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.talrimex.android.indonesia.activity.game.BuyAndEarnActivity;
import com.talrimex.android.indonesia.json.Json_Result_Secret_Code;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

public class GetSecretCodeTheme extends BaseHttpTask {

	public GetSecretCodeTheme(Activity mActivity) {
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
			}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				Json_Result_Secret_Code secret_Code = JSON.parseObject(t,
						Json_Result_Secret_Code.class);
				if (secret_Code != null && secret_Code.result != null) {
					// Only a BuyAndEarnActivity receives the data; with any other activity, or
					// with a null result, the response is dropped without effect.
					if (mWeakReference.get() instanceof BuyAndEarnActivity) {
						((BuyAndEarnActivity) mWeakReference.get())
								.setData(secret_Code);
					}
				}
			}
		});
	}

}
