package com.talrimex.android.indonesia.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.facebook.UiLifecycleHelper;
import com.facebook.widget.FacebookDialog;
import com.talrimex.android.indonesia.R;
import com.talrimex.android.indonesia.json.Json_Country;
import com.talrimex.android.indonesia.json.Json_Member;
import com.talrimex.android.indonesia.preference.ProjectInfos;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Helpers shared by the screens: sizes, keyboard, dialogs, dates, downloads.
 */
public class CommonUtils {

	private static final String TAG = "CommonUtils";

	/**
	 * True once today's date (the device's real date) is past the given "yyyy-MM-dd" day.
	 */
	public static boolean isExpired(String date) {
		// Zero-padded year-month-day text sorts in date order, so comparing the strings compares
		// the dates. The same day is not expired. Locale.US keeps the digits ASCII.
		String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
		return today.compareTo(date) > 0;
	}

	public static boolean isChineseVersion(Context context) {
		// Only the language is checked, so Chinese in any region counts.
		return "zh".equals(context.getResources().getConfiguration().locale.getLanguage());
	}

	/** Hex MD5 of the text. */
	public static String md5(String text) {
		try {
			StringBuilder sb = new StringBuilder();
			// Digest of the UTF-8 bytes. b & 0xff gives 0..255, so byte -1 prints "ff". The result
			// is 32 lowercase hex digits.
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			// MD5 and UTF-8 are required on every Java platform, so this is not expected in
			// practice.
			throw new RuntimeException(e);
		}
	}

	public static int dip2px(Context context, float dip) {
		// The cast truncates: 10dp at density 1.5 is 15px, 1dp at density 1.5 is 1px.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip,
				context.getResources().getDisplayMetrics());
	}

	public static int getDipSize(Context context, int dip) {
		return dip2px(context, dip);
	}

	/** The name of the member's country, from the project's country list; "" when unknown. */
	public static String getCountry(Context context, Json_Member member) {
		List<Json_Country> countries = ProjectInfos.get(context).getProjectInfo().countries;
		// A null member, a null cty_id, no country list or no match all give "".
		if (member != null && member.cty_id != null && countries != null) {
			for (Json_Country country : countries) {
				if (member.cty_id.equals(country.cty_id)) {
					return country.cty_name;
				}
			}
		}
		return "";
	}

	/**
	 * A server time (Singapore time) in the given pattern, turned into local time in the same
	 * pattern; the text as it is when it doesn't parse.
	 */
	public static String getDateFromSingaporeToLocal(String date, String pattern) {
		// The text is read in Singapore time (UTC+8) and written in the device zone. With pattern
		// "HH:mm", "12:00" becomes "11:00" on a UTC+7 device.
		SimpleDateFormat server = new SimpleDateFormat(pattern);
		server.setTimeZone(TimeZone.getTimeZone("Asia/Singapore"));
		try {
			return new SimpleDateFormat(pattern).format(server.parse(date));
		} catch (ParseException e) {
			return date;
		} catch (NullPointerException e) {
			return date;
		}
	}

	public static void hideKeyboard(Context context, View view) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	public static void showKeyboard(Context context, View view) {
		// Focus comes first so the keyboard attaches to this view.
		view.requestFocus();
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
	}

	public static void showNeutralDialog(Context context, int title, int button, int message) {
		// A null listener makes the button just dismiss the dialog.
		new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setNeutralButton(button, null).show();
	}

	/**
	 * Where the URL redirects to (call it off the main thread); the URL itself when it doesn't.
	 */
	public static String getRedirectUrl(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			// Redirects are not followed, so the first response's Location header is read. Only
			// one hop is resolved.
			conn.setInstanceFollowRedirects(false);
			String location = conn.getHeaderField("Location");
			conn.disconnect();
			return location != null ? location : url;
		} catch (Exception e) {
			Log.e(TAG, url + ": " + e.getMessage());
			return url;
		}
	}

	/** The picture at the URL (call it off the main thread), or null. */
	public static Bitmap getBitmapFromURL(String url) {
		try {
			// The stream is closed in finally even when decoding throws. Data that won't decode
			// gives null.
			InputStream in = new URL(url).openStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			Log.e(TAG, url + ": " + e.getMessage());
			return null;
		}
	}

	/**
	 * Shares the app on Facebook: the share dialog of the Facebook app when there is one, else the
	 * web feed dialog.
	 */
	public static void share(Activity activity, UiLifecycleHelper helper) {
		String text = activity.getString(R.string.share_app_description);
		if (FacebookDialog.canPresentShareDialog(activity, FacebookDialog.ShareDialogFeature.SHARE_DIALOG)) {
			// Tracking the pending call lets the helper match the dialog's result when the
			// activity receives it.
			helper.trackPendingDialogCall(new FacebookDialog.ShareDialogBuilder(activity)
					.setName(activity.getString(R.string.app_name)).setLink(GeneralTools.SHARE_LINK)
					.setDescription(text).build().present());
		} else {
			GeneralTools.publishFeedDialog(activity, text, null);
		}
	}
}
