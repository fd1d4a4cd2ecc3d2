/*
 * Routes the sign-in screen's clicks by view id. Sign-in checks that the email and password are
 * filled, then shows the waiting state and calls launchLoginTask. The Facebook button sets
 * IS_FACEBOOK_CONNECTED and runs the FacebookUtil flow. Forgot password opens a web page with the
 * email, and back goes back. setStuff and setFacebookUtil have to be called before these clicks
 * arrive.
 */
package com.talrimex.android.indonesia.impl;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.talrimex.android.indonesia.ApplicationProject;
import com.talrimex.android.indonesia.R;
import com.talrimex.android.indonesia.activity.SignInActivity;
import com.talrimex.android.indonesia.chat.util.FacebookUtil;

import java.lang.ref.WeakReference;

/**
 * Click handling for SignInActivity; the activity is held weakly.
 */
public class SignInActivityImpl {

	private WeakReference<Activity> mWeakReference;
	private EditText etEmail;
	private FacebookUtil mFacebookUtil;

	public SignInActivityImpl(Activity mActivity) {
		mWeakReference = new WeakReference<Activity>(mActivity);
	}

	/** The email field, read by the sign-in check and sent to the forgotten-password page. */
	public void setStuff(EditText etEmail) {
		this.etEmail = etEmail;
	}

	public void setFacebookUtil(FacebookUtil facebookUtil) {
		mFacebookUtil = facebookUtil;
	}

	public View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The cast requires this listener to be set only on a SignInActivity.
			SignInActivity activity = (SignInActivity) mWeakReference.get();
			int id = v.getId();
			if (id == R.id.btn_sign_in) {
				String password = ((EditText) activity.findViewById(R.id.et_password)).getText().toString();
				// The email is trimmed for the check but the password is not, so a password made
				// of spaces passes.
				if (TextUtils.isEmpty(etEmail.getText().toString().trim()) || TextUtils.isEmpty(password)) {
					Toast.makeText(activity, R.string.sign_in_fill_email_and_password, Toast.LENGTH_SHORT).show();
				} else {
					activity.setWaiting(true);
					activity.launchLoginTask();
				}
			} else if (id == R.id.btn_sign_in_with_facebook) {
				ApplicationProject.IS_FACEBOOK_CONNECTED = true;
				mFacebookUtil.handleFacebookLogin();
			} else if (id == R.id.tv_forgot_password) {
				// appendQueryParameter encodes the email, so a+b@x is sent as a%2Bb%40x.
				Uri uri = Uri.parse("https://mobile.api.example/webservices/Member/ForgotPassword.php").buildUpon()
						.appendQueryParameter("email", etEmail.getText().toString().trim()).build();
				activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
			} else if (id == R.id.btn_actionbar_back) {
				activity.onBackPressed();
			}
		}
	};
}
