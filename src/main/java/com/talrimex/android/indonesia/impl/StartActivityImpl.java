/*
 * Routes StartActivity's clicks by view id. The Facebook button signs in through FacebookUtil, and
 * the Instagram button through InstagramApp's OAuth flow. The sign-up and sign-in buttons replace
 * StartActivity with the chosen screen. setFacebookUtil has to be called before the Facebook
 * button is tapped.
 */
package com.talrimex.android.indonesia.impl;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.talrimex.android.indonesia.ApplicationProject;
import com.talrimex.android.indonesia.R;
import com.talrimex.android.indonesia.activity.SignInActivity;
import com.talrimex.android.indonesia.activity.SignUpActivity;
import com.talrimex.android.indonesia.chat.util.FacebookUtil;
import com.talrimex.android.indonesia.task.SignInWithInstagramTask;

import java.lang.ref.WeakReference;

import br.com.dina.oauth.instagram.InstagramApp;

/**
 * Click handling for the four buttons of StartActivity; the activity is held weakly.
 */
public class StartActivityImpl {

	private WeakReference<Activity> mWeakReference;
	private FacebookUtil mFacebookUtil;

	public StartActivityImpl(Activity mActivity) {
		mWeakReference = new WeakReference<Activity>(mActivity);
	}

	public void setFacebookUtil(FacebookUtil facebookUtil) {
		mFacebookUtil = facebookUtil;
	}

	public View.OnClickListener mClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Activity activity = mWeakReference.get();
			int id = v.getId();
			if (id == R.id.btn_facebook_sign_in) {
				// FacebookUtil signs in with the fetched user only while this flag is set.
				ApplicationProject.IS_FACEBOOK_CONNECTED = true;
				mFacebookUtil.handleFacebookLogin();
			} else if (id == R.id.btn_instagram_sign_in) {
				signInWithInstagram(activity);
			} else if (id == R.id.btn_go_to_sign_up) {
				activity.startActivity(new Intent(activity, SignUpActivity.class));
				// finish removes the start screen, so going back from sign-up does not return to
				// it.
				activity.finish();
			} else if (id == R.id.btn_go_to_sign_in) {
				activity.startActivity(new Intent(activity, SignInActivity.class));
				activity.finish();
			}
		}
	};

	/**
	 * Signs in to Instagram, then connects that account; an unknown account is sent on to
	 * SignUpActivity by SignInWithInstagramTask.
	 */
	private void signInWithInstagram(final Activity activity) {
		// The client id, client secret and callback URL come from string resources.
		final InstagramApp mApp = new InstagramApp(activity, activity.getString(R.string.instagram_client_id),
				activity.getString(R.string.instagram_client_secret), activity.getString(R.string.instagram_callback_url));
		mApp.setListener(new InstagramApp.OAuthAuthenticationListener() {
			@Override
			public void onSuccess() {
				// After authorization, the task gets the Instagram id and profile picture that
				// InstagramApp now holds.
				SignInWithInstagramTask mTask = new SignInWithInstagramTask(activity, mApp.getId(), mApp.getProfilePicture());
				// The endpoint is built by appending to the task's mUrl, and its parameters are
				// set before execute runs the task.
				mTask.mUrl.append("https://mobile.app-backend.example/webservices/").append("Member/ConnectWithInstagram.php");
				mTask.params.put("instagramId", mApp.getId());
				// dev_uuid identifies the device through ApplicationProject.getUDID.
				mTask.params.put("dev_uuid", ApplicationProject.getUDID(activity));
				mTask.execute();
			}

			@Override
			public void onFail(String error) {
				// On failure only a toast is shown; the error text is not displayed.
				android.widget.Toast.makeText(activity, R.string.instagram_sign_in_failed, android.widget.Toast.LENGTH_SHORT).show();
			}
		});
		// authorize starts the OAuth flow, and one of the two callbacks above runs when it ends.
		mApp.authorize();
	}
}
