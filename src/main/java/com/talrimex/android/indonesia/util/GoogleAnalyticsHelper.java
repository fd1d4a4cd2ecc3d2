package com.talrimex.android.indonesia.util;

import android.content.Context;
import android.util.Log;

/**
 * Screen tracking for the screens. There is no analytics service here: this plain stand-in only
 * logs the screen names the callers send and when they end a screen.
 */
public class GoogleAnalyticsHelper {

	private static final String TAG = "Analytics";
	/**
	 * The last name given to trackScreen. It is null for a new helper until trackScreen is called,
	 * and dispatchTracker logs it as it is.
	 */
	private String mScreen;

	public GoogleAnalyticsHelper(Context context) {
	}

	public void trackScreen(String screenName) {
		mScreen = screenName;
		Log.i(TAG, "screen: " + screenName);
	}

	public void dispatchTracker() {
		Log.i(TAG, "dispatch: " + mScreen);
	}
}
