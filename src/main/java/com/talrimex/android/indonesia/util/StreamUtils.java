package com.talrimex.android.indonesia.util;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Reads web-service answers into the Gson json classes, and reports sign-ins and shares.
 */
public class StreamUtils {

	private static final String TAG = "StreamUtils";

	/**
	 * The answer parsed into the class, or null when it is missing or not that JSON.
	 */
	public static <T> T getJsonData(String json, Class<T> type) {
		try {
			// JsonParseException covers both malformed JSON and JSON that does not fit the class.
			return json == null ? null : new Gson().fromJson(json, type);
		} catch (JsonParseException e) {
			Log.e(TAG, "bad json: " + e.getMessage());
			return null;
		}
	}

	public static <T> T getJsonData(InputStream in, Class<T> type) {
		if (in == null) {
			return null;
		}
		try {
			// The body is read as UTF-8 whatever the device's default charset is.
			return new Gson().fromJson(new InputStreamReader(in, "UTF-8"), type);
		} catch (Exception e) {
			Log.e(TAG, "bad json: " + e.getMessage());
			return null;
		} finally {
			// The stream is always closed here, so callers must not read it afterwards.
			try {
				in.close();
			} catch (IOException e) {
			}
		}
	}

	/**
	 * The body of a GET of the URL (call it off the main thread), or null when it fails.
	 */
	public static InputStream getInputStream(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			// 15 s to connect, and 15 s for each read wait rather than for the whole download. An
			// HTTP status of 400 or above also throws below and gives null.
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			return conn.getInputStream();
		} catch (IOException e) {
			Log.e(TAG, url + ": " + e.getMessage());
			return null;
		}
	}

	/**
	 * Marks a sign-in for AirPush conversion tracking. There is no ad network here, so it is only
	 * logged.
	 */
	public static void callAirPushTrackLink(Context context) {
		Log.i(TAG, "AirPush track link: sign-in of " + context.getPackageName());
	}

	/**
	 * Reports a finished Facebook share to the analytics.
	 */
	public static void executeFacebookShare(Activity activity) {
		new GoogleAnalyticsHelper(activity).trackScreen("facebook_share");
	}
}
