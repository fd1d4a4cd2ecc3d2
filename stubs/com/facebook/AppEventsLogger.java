// Stand-in for the Facebook Android SDK 3 (outside library): app-activation analytics, written to the log.
package com.facebook;

import android.content.Context;
import android.util.Log;

public class AppEventsLogger {

	public static void activateApp(Context context, String applicationId) {
		Log.i("AppEventsLogger", "activateApp " + context.getClass().getSimpleName() + " app " + applicationId);
	}
}
