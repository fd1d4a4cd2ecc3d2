/*
 * Signs a user in through Facebook. launchSignInWithFacebookTask reads the cached Facebook user in
 * ApplicationProject.me, builds a new task with the connect endpoint and profile params, and
 * executes it. If the response has a member row, the login info is stored and MainActivity
 * replaces the current screen. If it has no row, code "-5" starts the new-member path and any
 * other code shows an error popup. A network failure shows a retry popup whose mRetry rebuilds the
 * request through launchSignInWithFacebookTask.
 */
package com.talrimex.android.indonesia.task;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.facebook.Session;
import com.facebook.model.GraphUser;
import com.talrimex.android.indonesia.ApplicationProject;
import com.talrimex.android.indonesia.R;
import com.talrimex.android.indonesia.activity.MainActivity;
import com.talrimex.android.indonesia.activity.SignInActivity;
import com.talrimex.android.indonesia.activity.StartActivity;
import com.talrimex.android.indonesia.interfaces.INetworkRetry;
import com.talrimex.android.indonesia.json.Json_Result_Code;
import com.talrimex.android.indonesia.json.Json_Result_Member;
import com.talrimex.android.indonesia.preference.LoginInfos;
import com.talrimex.android.indonesia.util.GeneralTools;
import com.talrimex.android.indonesia.util.StreamUtils;

import java.text.ParseException;
import java.util.Date;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

public class SignInWithFacebookTask extends BaseHttpTask {

	/**
	 * Holds the popup most recently built by initPopup, so the click listener can dismiss it.
	 */
	private Dialog dialog;

	/**
	 * The close icon and OK button share this listener. On StartActivity, both also show the
	 * Facebook button again and clear the active session's token, so the next attempt starts a
	 * fresh Facebook login.
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.iv_close:
				case R.id.btn_popup_ok:
					dialog.dismiss();
					if (mWeakReference.get() instanceof StartActivity) {
						View btnView = mWeakReference.get().findViewById(R.id.btn_facebook_sign_in);
						btnView.setVisibility(View.VISIBLE);
						if (Session.getActiveSession()!=null) {
							Session.getActiveSession().closeAndClearTokenInformation();
						}
					}
					break;
			}
		}
	};

	/**
	 * Retry hook passed to the network-retry popup. It rebuilds the request from the cached user
	 * instead of re-running this task, and does nothing once ApplicationProject.me is null.
	 */
	public INetworkRetry mRetry = new INetworkRetry() {

		@Override
		public void networkRetry() {
			if (ApplicationProject.me != null)
				launchSignInWithFacebookTask();
		}
	};

	public SignInWithFacebookTask(Activity activity) {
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
				Log.e("onFailure", "" + strMsg);
				GeneralTools.initPopupNetworkRetry(mWeakReference.get(), mRetry);
			}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);

				// The flag is set for every success response before the body is checked, including
				// sign-up failures.
				ApplicationProject.IS_FACEBOOK_CONNECTED = true;

				Json_Result_Member login = JSON.parseObject(t, Json_Result_Member.class);
				if (login == null || login.result == null || login.result.row == null || login.result.row.size() == 0) {
					Json_Result_Code code = JSON.parseObject(t, Json_Result_Code.class);
					if (code != null) {
						// Only code "-5" leads to the new-member path; any other code shows the
						// sign-up-failed popup.
						if ("-5".equals(code.result.code)) {
							
							if (mWeakReference.get() instanceof StartActivity) {
								// Dialog id 1 is created by StartActivity's own dialog handling
								// through Activity.showDialog.
								mWeakReference.get().showDialog(1);
								((StartActivity) mWeakReference.get()).mGoogleAnalyticsHelper.trackScreen("sign_up_successful_via_facebook");
							} else if (mWeakReference.get() instanceof SignInActivity) {
								// the start screen asks a new member's country, then signs in with it
								mWeakReference.get().startActivity(new Intent(mWeakReference.get(), StartActivity.class)
										.putExtra("facebookCountry", true));
								mWeakReference.get().finish();
							}

						} else {
							initPopup(mWeakReference.get().getString(R.string.popup_error_message_title), mWeakReference.get().getString(R.string.popup_sign_up_failed));
						}
					}
				} else {
					// Only these two screens continue: row 0 becomes the stored login, then
					// MainActivity is started and the current screen finished.
					if (mWeakReference.get() instanceof StartActivity || mWeakReference.get() instanceof SignInActivity) {
						StreamUtils.callAirPushTrackLink(mWeakReference.get());
						LoginInfos.get(mWeakReference.get()).setLoginInfo(login.result.row.get(0));
						Intent mIntent = new Intent(mWeakReference.get(), MainActivity.class);
						mWeakReference.get().startActivity(mIntent);
						mWeakReference.get().finish();
					}
				}
			}
		});
	}

	/**
	 * Builds a fresh MyDialog popup with the error layout each call and replaces the dialog field.
	 */
	private void initPopup(String title, String message) {
		dialog = new Dialog(mWeakReference.get(), R.style.MyDialog);
		dialog.setContentView(R.layout.dialog_error_message);

		TextView tvTitle = (TextView) dialog.findViewById(R.id.tv_popup_error_message_title);
		tvTitle.setText(title);
		TextView tvMessage = (TextView) dialog.findViewById(R.id.tv_popup_error_message_content);
		tvMessage.setText(message);
		dialog.findViewById(R.id.iv_close).setOnClickListener(mOnClickListener);
		dialog.findViewById(R.id.btn_popup_ok).setOnClickListener(mOnClickListener);

		dialog.show();
	}

	/**
	 * Precondition: ApplicationProject.me must be non-null and must carry an email property,
	 * because both are dereferenced here without checks.
	 */
	public void launchSignInWithFacebookTask() {

		GraphUser me = ApplicationProject.me;

		String email = me.getProperty("email").toString();
		String userId = me.getId();
		String firstName = me.getFirstName();
		String lastName = me.getLastName();
		String gender = me.getProperty("gender") != null ? me.getProperty("gender").toString() : null;
		String birthday = me.getBirthday();

		// Each launch builds a new task with its own mUrl, so repeated retries never append the
		// endpoint twice to one URL.
		SignInWithFacebookTask mLoginTask = new SignInWithFacebookTask(mWeakReference.get());
		mLoginTask.mUrl.append("https://mobile.app-backend.example/webservices/").append("Member/ConnectWithFacebook.php");
		mLoginTask.params.put("email", email);
		Log.d("FACEBOOK", "facebook2");
		mLoginTask.params.put("facebookId", userId);
		// The optional profile fields are sent only when non-empty, so blank values never reach
		// the server.
		if (!TextUtils.isEmpty(firstName)) {
			mLoginTask.params.put("firstname", firstName);
		}
		if (!TextUtils.isEmpty(lastName)) {
			mLoginTask.params.put("lastname", lastName);
		}
		if (!TextUtils.isEmpty(gender)) {
			mLoginTask.params.put("gender", gender);
		}
		if (!TextUtils.isEmpty(birthday)) {

			try {
				// Reformats the birthday from the Facebook display format to LoginInfos' normal
				// format; if parsing fails, the birthday param is omitted and the request is still
				// sent.
				Date date = LoginInfos.get(mWeakReference.get()).formatDisplay_facebook.parse(birthday);
				String birth = LoginInfos.get(mWeakReference.get()).formatNormal.format(date);
				mLoginTask.params.put("birthday", birth);
			} catch (ParseException e) {
				e.printStackTrace();
			}

		}
		mLoginTask.params.put("dev_uuid", ApplicationProject.getUDID(mWeakReference.get()));
		mLoginTask.execute();
	}
}
