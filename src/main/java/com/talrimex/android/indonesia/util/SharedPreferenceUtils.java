package com.talrimex.android.indonesia.util;

import android.content.Context;

/**
 * Small values kept in named preference files.
 */
public class SharedPreferenceUtils {

	public static void saveSharedPreference(Context context, String name, String key, boolean value) {
		// commit writes before returning and blocks the calling thread until then.
		context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().putBoolean(key, value).commit();
	}
}
