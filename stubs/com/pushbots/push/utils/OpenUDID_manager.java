// Stand-in for PushBots' OpenUDID (outside library): an open device id, made once and kept on the device.
package com.pushbots.push.utils;

import android.app.ActivityThread;
import android.content.Context;
import android.content.SharedPreferences;

import java.security.SecureRandom;

public class OpenUDID_manager {

	public static String getOpenUDID() {
		SharedPreferences prefs = ActivityThread.currentApplication()
				.getSharedPreferences("openudid_prefs", Context.MODE_PRIVATE);
		String id = prefs.getString("openudid", null);
		if (id == null) {
			id = Long.toHexString(new SecureRandom().nextLong());
			prefs.edit().putString("openudid", id).commit();
		}
		return id;
	}
}
