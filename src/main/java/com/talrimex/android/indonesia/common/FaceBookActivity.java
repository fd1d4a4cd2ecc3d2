/*
 * Base activity that reports each resume to the Facebook app-events logger as an app activation.
 */
package com.talrimex.android.indonesia.common;

import android.app.Activity;

import com.facebook.AppEventsLogger;

public class FaceBookActivity extends Activity{
	
	@Override
	protected void onResume() {
	    super.onResume();
	    AppEventsLogger.activateApp(this, "YOUR_FACEBOOK_APP_ID");
	}
}
