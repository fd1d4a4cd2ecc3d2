/*
 * Posts a sign-up request built by the caller and passes the parsed Json_Result_Code to
 * SignUpActivity.setData. A network failure shows a retry popup driven by that activity's mRetry.
 * A body that fails JSON parsing is swallowed without any UI change.
 */
package com.talrimex.android.indonesia.task;

import android.app.Activity;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.talrimex.android.indonesia.activity.SignUpActivity;
import com.talrimex.android.indonesia.json.Json_Result_Code;
import com.talrimex.android.indonesia.util.GeneralTools;
import com.talrimex.android.indonesia.util.StreamUtils;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

public class SignUpTask extends BaseHttpTask {

	public SignUpTask(Activity mActivity) {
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
				Log.e("onFailure", errorNo + strMsg);
				if (mWeakReference.get() instanceof SignUpActivity) {
					GeneralTools.initPopupNetworkRetry(mWeakReference.get(), ((SignUpActivity) mWeakReference.get()).mRetry);
				}
			}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				try {
					// The tracking call runs before parsing, so it fires even when the body later
					// fails to parse.
					StreamUtils.callAirPushTrackLink(mWeakReference.get());
					Json_Result_Code code = JSON.parseObject(t, Json_Result_Code.class);
					// The parsed code is forwarded without a null check; only the activity type is
					// tested.
					if (mWeakReference.get() instanceof SignUpActivity) {
						((SignUpActivity) mWeakReference.get()).setData(code);
					}
				} catch (JSONException e) {

				}

			}
		});
	}
}
