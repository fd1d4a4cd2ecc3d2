/*
 * Posts an Instagram sign-in request and routes the outcome. When the task was built with an
 * Instagram user id, a negative result code, or code 200 with rows, sends the user to
 * SignUpActivity with that id and picture through register. When rows are present and register is
 * not chosen, it stores the first row as the login, records the Instagram flag in preferences and
 * opens MainActivity. A network failure on SignUpActivity shows that activity's retry popup.
 */
package com.talrimex.android.indonesia.task;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.talrimex.android.indonesia.ApplicationProject;
import com.talrimex.android.indonesia.activity.MainActivity;
import com.talrimex.android.indonesia.activity.SignUpActivity;
import com.talrimex.android.indonesia.activity.StartActivity;
import com.talrimex.android.indonesia.json.Json_Result_Member;
import com.talrimex.android.indonesia.preference.LoginInfos;
import com.talrimex.android.indonesia.util.GeneralTools;
import com.talrimex.android.indonesia.util.SharedPreferenceUtils;
import com.talrimex.android.indonesia.util.StreamUtils;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

public class SignInWithInstagramTask extends BaseHttpTask {

	private Dialog dialog;
	/**
	 * Null when the one-argument constructor is used; execute then never calls register.
	 */
	private String mUserId;
	private String mProfileUrl;

	public SignInWithInstagramTask(Activity activity,String mUserId,String mProfileUrl) {
		super(activity);
		this.mUserId = mUserId;
		this.mProfileUrl = mProfileUrl;
	}
	
	public SignInWithInstagramTask(Activity activity) {
		super(activity);
	}

	@Override
	public void execute() {
		FinalHttp fh = new FinalHttp();

		Log.e("mUrl", mUrl.toString());

		fh.post(mUrl.toString(), params, new AjaxCallBack<String>() {

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				Log.e("onFailure", "error: "+strMsg);
				if (mWeakReference.get() instanceof SignUpActivity) {
					GeneralTools.initPopupNetworkRetry(mWeakReference.get(), ((SignUpActivity)mWeakReference.get()).mRetry);
				}
			}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				Log.e("onSuccess", "onSuccess: "+t);
				ApplicationProject.IS_INSTAGRAM_CONNECTED = true;
				Json_Result_Member login = JSON.parseObject(t, Json_Result_Member.class);
				// A negative code with a known user id hands the user to the sign-up screen.
				if (login != null && login.result.code<0 && mUserId!=null) {
					
					register(mUserId,mProfileUrl);
				}
				// For example, code 200 with a row and mUserId set goes to sign-up, while code 200
				// with mUserId null logs in with row 0.
				if (login != null && login.result.row.size() != 0) {
					if (login.result.code==200 && mUserId!=null) {
						register(mUserId,mProfileUrl);
						
					} else {

						if (mWeakReference.get() instanceof SignUpActivity || mWeakReference.get() instanceof StartActivity) {
							StreamUtils.callAirPushTrackLink(mWeakReference.get());
							LoginInfos.get(mWeakReference.get()).setLoginInfo(login.result.row.get(0));
							
							// Records true for the Instagram key through SharedPreferenceUtils
							// after the login info is stored.
							SharedPreferenceUtils.saveSharedPreference(mWeakReference.get(), "instagram", "instagram_indo_key", true); 
							Intent intent = new Intent(mWeakReference.get(), MainActivity.class);
							mWeakReference.get().startActivity(intent);
							mWeakReference.get().finish();
						}
					}

				}
			}
		});
	}

	/**
	 * Starts SignUpActivity with the Instagram id and picture as extras (request code 1) and
	 * finishes the current screen. Any exception is logged and swallowed, leaving the current
	 * screen open.
	 */
	public void register(String userId, String profileUrl) {
		try {
			Intent i = new Intent(mWeakReference.get(), SignUpActivity.class);
			i.putExtra("instagramId", userId);
			i.putExtra("instagramPicture", profileUrl);
			mWeakReference.get().startActivityForResult(i, 1);
			mWeakReference.get().finish();

		} catch (Exception e) {
			e.printStackTrace();
			Log.d("Instagram", "user: " + e.toString());

		}
	}
}
