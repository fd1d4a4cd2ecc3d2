// Stand-in for the AppsFlyer SDK (outside library): the install id, made once and kept on the device.
package com.appsflyer;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.security.SecureRandom;

public class AppsFlyerLib {

	public static String getAppsFlyerUID(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("appsflyer-data", Context.MODE_PRIVATE);
		String id = prefs.getString("AF_INSTALLATION", null);
		if (id == null) {
			id = System.currentTimeMillis() + "-" + Math.abs(new SecureRandom().nextLong());
			prefs.edit().putString("AF_INSTALLATION", id).commit();
			Log.i("AppsFlyerLib", "new install id " + id);
		}
		return id;
	}
}
