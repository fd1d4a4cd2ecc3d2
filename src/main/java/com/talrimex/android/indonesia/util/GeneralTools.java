package com.talrimex.android.indonesia.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import com.facebook.Session;
import com.facebook.widget.FacebookDialog;
import com.facebook.widget.WebDialog;
import com.talrimex.android.indonesia.R;
import com.talrimex.android.indonesia.activity.MainActivity;
import com.talrimex.android.indonesia.impl.GPSSettingPopupImpl;
import com.talrimex.android.indonesia.interfaces.INetworkRetry;
import com.talrimex.android.indonesia.json.Json_UnCheckMsg;
import com.talrimex.android.indonesia.preference.UnCheckMsgInfos;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Popups, dates, pictures, chat badge and Facebook sharing used across the screens.
 */
public class GeneralTools {

	/** The page that Facebook shares link to. */
	public static final String SHARE_LINK = "http://www.campus.example/en";

	/**
	 * Tells that the network failed; its button closes the popup and calls networkRetry().
	 */
	public static void initPopupNetworkRetry(Activity activity, final INetworkRetry retry) {
		// A finishing or gone activity has no window to show a dialog in, so showing one would
		// throw; the popup is skipped instead.
		if (activity == null || activity.isFinishing()) {
			return;
		}
		final Dialog dialog = new Dialog(activity, R.style.MyDialog);
		dialog.setContentView(R.layout.popup_network_retry);
		dialog.findViewById(R.id.btn_popup_retry).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The popup is dismissed before the retry runs, so a retry that fails at once and
				// opens a new popup finds this one already gone.
				dialog.dismiss();
				retry.networkRetry();
			}
		});
		dialog.show();
	}

	/** True when the device can give a location (GPS or network). */
	public static boolean openGPSSettings(Context context) {
		// Either provider is enough: with GPS off but network location on, this still returns
		// true.
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		return lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
				|| lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
	}

	/** Asks to turn location on; GPSSettingPopupImpl handles its buttons. */
	public static void initPopupWindowGPSSetting(Activity activity) {
		initPopupWindowGPSSetting(activity, null);
	}

	/**
	 * parentView may be null, as the one-argument form passes; it goes to GPSSettingPopupImpl as
	 * given.
	 */
	public static void initPopupWindowGPSSetting(Activity activity, View parentView) {
		Dialog dialog = new Dialog(activity, R.style.MyDialog);
		dialog.setContentView(R.layout.popup_gps_setting);
		GPSSettingPopupImpl listener = new GPSSettingPopupImpl(activity, dialog, parentView);
		dialog.findViewById(R.id.iv_close).setOnClickListener(listener);
		dialog.findViewById(R.id.btn_popup_ok).setOnClickListener(listener);
		dialog.findViewById(R.id.btn_popup_cancel).setOnClickListener(listener);
		dialog.show();
	}

	/** Width of one of the given number of equal sections of the screen, in pixels. */
	public static int getSectionWidth(Context context, int sections) {
		// Integer division drops the remainder: 1080 px in 7 sections gives 154 px each, with 2 px
		// unused. sections must not be 0, or this throws ArithmeticException.
		return context.getResources().getDisplayMetrics().widthPixels / sections;
	}

	/** Age in whole years of someone born on that date. */
	public static int daysOfTwo(Date birthday) {
		Calendar now = Calendar.getInstance();
		Calendar born = Calendar.getInstance();
		born.setTime(birthday);
		int age = now.get(Calendar.YEAR) - born.get(Calendar.YEAR);
		// Month times 100 plus day makes one comparable number per date, with months counted from
		// 0. Born 20 June 1990, on 15 March 2024: 2024 - 1990 = 34, and 215 < 520, so the age is
		// 33. On the birthday itself the numbers are equal and the year counts. Someone born 29
		// February turns a year older on 1 March in other years.
		if (now.get(Calendar.MONTH) * 100 + now.get(Calendar.DAY_OF_MONTH)
				< born.get(Calendar.MONTH) * 100 + born.get(Calendar.DAY_OF_MONTH)) {
			age--;
		}
		return age;
	}

	/** How long before "to" the time "from" was, e.g. "5 minutes ago". */
	public static String twoDateDistance(Context context, Date from, Date to) {
		// Whole minutes, truncated: 119 s gives 1. A from later than to gives a negative count,
		// which shows as "just now".
		long minutes = (to.getTime() - from.getTime()) / 60000;
		if (minutes < 1) {
			return context.getString(R.string.time_just_now);
		} else if (minutes < 60) {
			return context.getResources().getQuantityString(R.plurals.time_minutes_ago, (int) minutes, (int) minutes);
		} else if (minutes < 24 * 60) {
			// 150 minutes gives 2 hours; the extra half hour is dropped.
			int hours = (int) (minutes / 60);
			return context.getResources().getQuantityString(R.plurals.time_hours_ago, hours, hours);
		}
		// 2879 minutes, just under two days, gives 1 day.
		int days = (int) (minutes / (24 * 60));
		return context.getResources().getQuantityString(R.plurals.time_days_ago, days, days);
	}

	/** Now, as chat messages show their time. */
	public static String getDate() {
		// A new formatter on each call, so no threads share one. It uses the device's default
		// locale and time zone.
		return new SimpleDateFormat("dd-MM-yyyy 'at' HH:mm:ss").format(new Date());
	}

	/** A content URI of the picture file put in the gallery, to share it; else its file URI. */
	public static String getUri(Context context, String path) {
		try {
			// Each call adds a new gallery entry, even for a path shared before. Any failure, such
			// as a missing file or a null result, falls back to the file URI below.
			String uri = MediaStore.Images.Media.insertImage(context.getContentResolver(), path,
					new File(path).getName(), null);
			if (uri != null) {
				return uri;
			}
		} catch (Exception e) {
		}
		return Uri.fromFile(new File(path)).toString();
	}

	/** The bitmap as a PNG stream to upload; null for no bitmap. */
	public static InputStream Bitmap2IS(Bitmap bitmap) {
		// Compressing a recycled bitmap throws, so it counts as no bitmap.
		if (bitmap == null || bitmap.isRecycled()) {
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// PNG is lossless and ignores the quality value. The whole picture is held in memory as
		// bytes twice: once in the buffer and once in its copy.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return new ByteArrayInputStream(out.toByteArray());
	}

	/** Counts the sender among those with unread chat messages and updates the tab badge. */
	public static void setBadge(Context context, String xmppUid) {
		List<Json_UnCheckMsg> msgs = UnCheckMsgInfos.get(context).getUnCheckMsgsInfo().unCheckMsgs;
		// Each sender is kept at most once, so the badge counts senders with unread messages, not
		// messages.
		for (Json_UnCheckMsg msg : msgs) {
			if (xmppUid.equals(msg.xmppUid)) {
				// Already counted: nothing is saved and no badge refresh is sent.
				return;
			}
		}
		Json_UnCheckMsg msg = new Json_UnCheckMsg();
		msg.xmppUid = xmppUid;
		msgs.add(msg);
		UnCheckMsgInfos.get(context).saveDataToPreferences();
		MainActivity.handlerSetBadge.sendEmptyMessage(1);
	}

	/** The sender's messages are read: drops it from the badge count. */
	public static void reduceBadge(Context context, String xmppUid) {
		// Removing through the iterator avoids the ConcurrentModificationException that removing
		// inside a for-each loop would raise. Every entry of that sender goes.
		Iterator<Json_UnCheckMsg> it = UnCheckMsgInfos.get(context).getUnCheckMsgsInfo().unCheckMsgs.iterator();
		while (it.hasNext()) {
			if (it.next().xmppUid.equals(xmppUid)) {
				it.remove();
			}
		}
		// Saves and refreshes the badge even when nothing was removed.
		UnCheckMsgInfos.get(context).saveDataToPreferences();
		MainActivity.handlerSetBadge.sendEmptyMessage(1);
	}

	/** Makes the conversation list reload. */
	public static void refreshChatThread(Context context) {
		send(context, "com.talrimex.android.indonesia.fragment.FriendListFragment.action.receive");
	}

	/** Makes the challenge list reload the scores. */
	public static void refreshScore(Context context) {
		send(context, "com.talrimex.android.indonesia.fragment.RankListFragment.action.receive");
	}

	private static void send(Context context, String action) {
		Intent intent = new Intent(action);
		// Limits the broadcast to this app's package, so other apps' receivers never get it.
		intent.setPackage(context.getPackageName());
		context.sendBroadcast(intent);
	}

	/** Facebook app share dialog of the text and picture. */
	public static FacebookDialog facebookShareDialog(Activity activity, String text, String picture) {
		return new FacebookDialog.ShareDialogBuilder(activity).setName(activity.getString(R.string.app_name))
				.setLink(SHARE_LINK).setDescription(text).setPicture(picture).build();
	}

	/** Facebook web feed dialog of the text and picture, for when there is no Facebook app. */
	public static void publishFeedDialog(Activity activity, String text, String picture) {
		Bundle params = new Bundle();
		params.putString("name", activity.getString(R.string.app_name));
		params.putString("description", text);
		params.putString("link", SHARE_LINK);
		// With no picture, the key is left out rather than sent as null.
		if (picture != null) {
			params.putString("picture", picture);
		}
		new WebDialog.FeedDialogBuilder(activity, Session.getActiveSession(), params).build().show();
	}
}
