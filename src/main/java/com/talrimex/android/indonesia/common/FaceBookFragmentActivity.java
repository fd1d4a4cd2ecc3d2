/*
 * Fragment-based counterpart of the plain base activity: each resume also calls the Facebook
 * app-events logger's activateApp.
 */
package com.talrimex.android.indonesia.common;

import android.support.v4.app.FragmentActivity;

import com.facebook.AppEventsLogger;

public class FaceBookFragmentActivity extends FragmentActivity{

	@Override
	protected void onResume() {
	    super.onResume();
	    AppEventsLogger.activateApp(this, "YOUR_FACEBOOK_APP_ID");
	}
}
