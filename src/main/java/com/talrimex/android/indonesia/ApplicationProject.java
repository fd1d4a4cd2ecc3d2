package com.talrimex.android.indonesia;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.facebook.model.GraphUser;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.talrimex.android.indonesia.chat.util.DatabaseManager;
import com.talrimex.android.indonesia.json.Json_Google_Search_Places;
import com.talrimex.android.indonesia.json.Json_Member;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The application: state shared between screens, and the activities that exit() closes.
 */
public class ApplicationProject extends Application {

	/**
	 * Set in onCreate, so getInstance returns null until the application object has been created.
	 * getSystemMemory reads it directly.
	 */
	private static ApplicationProject sInstance;

	/** This is the Indonesia build: one country (cty_id 100) and its own colours and terms. */
	public static boolean sIsIndonesia = true;
	public static boolean DEBUG = false;
	/** Screen density in dots per inch, set in onCreate. */
	public static float sScreenDensityDpi = 240;
	/** Folder (ending with a separator) where pictures to share are downloaded. */
	public static String folder;

	public static boolean LOGOUT = false;
	/** Home asks for the location on its next resume unless a screen sets this to false. */
	public static boolean REFRESH_LOCATION = true;
	public static boolean CREATE_EVENT_SUCCESS = false;
	public static boolean UPDATE_STATUS_SUCCESS = false;
	public static boolean IS_FACEBOOK_CONNECTED = false;
	public static boolean IS_INSTAGRAM_CONNECTED = false;
	public static boolean XMPP_CONNECTING = false;
	public static String PHOTO_CONTEST_CURRENT_FILTER;

	/** Facebook user signed in with. */
	public static GraphUser me;
	/** Member whose details are shown. */
	public static Json_Member currentMember;
	/** Place chosen for a status or event. */
	public static Json_Google_Search_Places currentPlace;

	/** Photo of the status being written, the camera file it came from, and the rotate step. */
	public static Bitmap resizePhoto;
	public static File updateStatusImage;
	public static final int rotateAngle = 90;

	/** Chat partner to open, and the senders that have a notification (index = notification id). */
	public static String xmppUid;
	public static String userName;
	public static String portrait;
	public static List<String> userIds = new ArrayList<String>();

	private List<Activity> mActivities = new ArrayList<Activity>();

	@Override
	public void onCreate() {
		super.onCreate();
		sInstance = this;
		// The value is in dots per inch, for example 480 on an xxhdpi screen, and replaces the 240
		// default.
		sScreenDensityDpi = getResources().getDisplayMetrics().densityDpi;
		// getExternalCacheDir returns null when shared storage is not available, so the internal
		// cache is used instead. The trailing separator lets callers append a bare file name.
		File dir = getExternalCacheDir();
		folder = (dir != null ? dir : getCacheDir()).getAbsolutePath() + File.separator;
		// the chat database: its folder (and a bundled copy, if the assets hold one), then its tables
		DatabaseManager.checkDBFile(this);
		// checkDBFile runs first so the database folder exists before createDB builds the tables
		// in it.
		DatabaseManager.sharedInstance(this).createDB();
		// the picture loader that the lists (search, likes, followers, polls) display portraits with
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	public static ApplicationProject getInstance() {
		return sInstance;
	}

	public void addActivity(Activity activity) {
		mActivities.add(activity);
	}

	/**
	 * Finishes every activity added with addActivity.
	 */
	public void exit() {
		// Activities stay in the list until exit, even after they finish. Those already finishing
		// are skipped so finish is not called on them twice.
		for (Activity activity : mActivities) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		// Clearing the list drops the references, so a second exit does nothing.
		mActivities.clear();
	}

	/**
	 * The device id sent as dev_uuid: Android's id, or one made once and kept.
	 */
	public static String getUDID(Context context) {
		// ANDROID_ID can be null or empty. In that case a random UUID is made once, stored under
		// "udid" in the "com.talrimex.android" preferences, and returned on every later call until
		// the app's data is cleared.
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (!TextUtils.isEmpty(id)) {
			return id;
		}
		SharedPreferences sp = context.getSharedPreferences("com.talrimex.android", Context.MODE_PRIVATE);
		id = sp.getString("udid", null);
		if (id == null) {
			id = UUID.randomUUID().toString();
			// commit writes synchronously, so the id is stored before it is returned and sent.
			sp.edit().putString("udid", id).commit();
		}
		return id;
	}

	/**
	 * Distance in metres between two points given in degrees.
	 */
	public static double calculateDistance(double lat1, double lng1, double lat2, double lng2) {
		// Haversine formula on a sphere of radius 6371000 m. For example, one degree of latitude
		// at the same longitude gives about 111195 m.
		double dLat = Math.toRadians(lat2 - lat1);
		double dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		// The atan2 form stays accurate for very short distances and for points that are nearly
		// opposite.
		return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	/** Device and system, for support mails. */
	public static String getSystemInfo() {
		return Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE
				+ " (API " + Build.VERSION.SDK_INT + ")";
	}

	/** Available and total memory, for support mails. */
	public static String getSystemMemory() {
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		((ActivityManager) sInstance.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
		// Shifting by 20 divides bytes by 1048576 and drops the remainder. For example, 3221225472
		// bytes shows as 3072 MB.
		return "Memory: " + (info.availMem >> 20) + " MB free of " + (info.totalMem >> 20) + " MB";
	}
}
