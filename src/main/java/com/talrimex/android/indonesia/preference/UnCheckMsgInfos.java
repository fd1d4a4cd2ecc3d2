/*
 * Serves the unchecked-message data from one in-memory object per process, reading it from the
 * shared preference file only on first access. The full object is written back whenever
 * setSettingInfo or clearMyConstants runs. Only the first context given to get is kept, as the
 * application context, and every later method depends on it.
 */
package com.talrimex.android.indonesia.preference;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.talrimex.android.indonesia.json.Json_UnCheckMsgs;

/**
 * Process-wide cache of unchecked messages, stored as JSON under "unCheckMsgs".
 */
public class UnCheckMsgInfos {
	private static UnCheckMsgInfos M_TASK = null;
	public static final String ACCOUNT_PREFERENCE = "com.talrimex.android";
	public Context mContext;
	public Activity mActivity;

	private Json_UnCheckMsgs mUnCheckMsgs;

	private UnCheckMsgInfos(Context context) {
		if (context != null) {
			mContext = context.getApplicationContext();
		}
	}

	public static UnCheckMsgInfos get(Context context) {
		if (M_TASK == null) {
			M_TASK = new UnCheckMsgInfos(context);
		}
		return M_TASK;
	}

	/**
	 * Triggers the preference read only while nothing is cached; later calls return the same
	 * object, so edits to it are shared.
	 */
	public Json_UnCheckMsgs getUnCheckMsgsInfo() {
		if (mUnCheckMsgs == null) {
			this.getDataFromPreferences();
		}
		return mUnCheckMsgs;
	}

	private void getDataFromPreferences() {
		String jsonString = mContext.getSharedPreferences(
				ACCOUNT_PREFERENCE, Context.MODE_PRIVATE).getString("unCheckMsgs", null);
		// A never-written key yields null, which is replaced with an empty Json_UnCheckMsgs.
		Json_UnCheckMsgs info = JSON.parseObject(jsonString, Json_UnCheckMsgs.class);
		if (info == null) {
			mUnCheckMsgs = new Json_UnCheckMsgs();
		} else {
			mUnCheckMsgs = info;
		}
	}

	/**
	 * Commits on the calling thread, and skips the write while the cache is null.
	 */
	public void saveDataToPreferences() {
		if (mUnCheckMsgs != null) {
			SharedPreferences settings = mContext
					.getSharedPreferences(ACCOUNT_PREFERENCE,
							Context.MODE_PRIVATE);
			SharedPreferences.Editor edit = settings.edit();
			String jsonString = JSON.toJSONString(mUnCheckMsgs);
			edit.putString("unCheckMsgs", jsonString);
			edit.commit();
			edit.clear();
		}
	}

	public void clearMyConstants() {
		mUnCheckMsgs = new Json_UnCheckMsgs();
		saveDataToPreferences();
	}

	/**
	 * A null argument empties the cache only; the next read reloads the stored data.
	 */
	public void setSettingInfo(Json_UnCheckMsgs profile) {
		mUnCheckMsgs = profile;
		saveDataToPreferences();

	}
}
