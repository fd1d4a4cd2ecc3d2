/*
 * Sends a GET sign-in request built by the caller. On success it parses the body as a member list
 * and passes it to SignInActivity.setData when at least one row is present. Otherwise it parses
 * the same text again as a result code and passes that instead. Network failures and JSON errors
 * restore the sign-in button and hide its progress bar, and a JSON error also shows an error
 * toast.
 */
package com.talrimex.android.indonesia.task;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.talrimex.android.indonesia.R;
import com.talrimex.android.indonesia.activity.SignInActivity;
import com.talrimex.android.indonesia.json.Json_Result_Code;
import com.talrimex.android.indonesia.json.Json_Result_Member;
import com.talrimex.android.indonesia.util.StreamUtils;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

public class SignInTask extends BaseHttpTask {

	public SignInTask(Activity mActivity) {
		super(mActivity);
	}

	@Override
	public void execute() {

		FinalHttp fh = new FinalHttp();

		Log.e("mUrl", mUrl.toString());

		fh.get(mUrl.toString(), params, new AjaxCallBack<String>() {

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				Log.e("onFailure", strMsg + errorNo);
				// The activity is checked for null so a released screen is not touched.
				Activity activity = mWeakReference.get();
				if (activity != null) {
					View mView = activity.findViewById(R.id.btn_sign_in);
					mView.setVisibility(Button.VISIBLE);
					mView = activity.findViewById(R.id.pb_sign_in);
					mView.setVisibility(ProgressBar.GONE);
				}
			}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				try {
					// The tracking call runs before parsing, so it also happens for error-code or
					// malformed responses.
					StreamUtils.callAirPushTrackLink(mWeakReference.get());
					Json_Result_Member login = JSON.parseObject(t, Json_Result_Member.class);
					// A member result with a null or empty row list, such as an error reply, falls
					// through to the result-code parse of the same text.
					if (login == null || login.result == null || login.result.row == null || login.result.row.size() == 0) {
						Json_Result_Code code = JSON.parseObject(t, Json_Result_Code.class);
						if (mWeakReference.get() instanceof SignInActivity) {
							((SignInActivity) mWeakReference.get()).setData(code);
						}
					} else {
						if (mWeakReference.get() instanceof SignInActivity) {
							((SignInActivity) mWeakReference.get()).setData(login);
						}
					}
				} catch (JSONException e) {
					// Restores the same two views as onFailure and adds a short error toast.
					Toast.makeText(mWeakReference.get(), mWeakReference.get().getString(R.string.text_error_message), Toast.LENGTH_SHORT).show();
					View mView = mWeakReference.get().findViewById(R.id.btn_sign_in);
					mView.setVisibility(Button.VISIBLE);
					mView = mWeakReference.get().findViewById(R.id.pb_sign_in);
					mView.setVisibility(ProgressBar.GONE);
				}

			}
		});
	}
}
