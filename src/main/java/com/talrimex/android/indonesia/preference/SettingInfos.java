/*
 * Keeps the app settings as a single cached Json_Setting, loaded lazily from the "setting" key and
 * stored back as JSON on each set or clear. Callers share the same object through the singleton,
 * so a field changed by one screen is seen by all. Such a change outlasts the process only after
 * saveDataToPreferences.
 */
package com.talrimex.android.indonesia.preference;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.talrimex.android.indonesia.json.Json_Setting;

public class SettingInfos {
	private static SettingInfos M_TASK = null;
	public static final String ACCOUNT_PREFERENCE = "com.talrimex.android";
	public Context mContext;
	public Activity mActivity;

	private Json_Setting mSetting;

	private SettingInfos(Context context) {
		if (context != null) {
			mContext = context.getApplicationContext();
		}
	}

	public static SettingInfos get(Context context) {
		if (M_TASK == null) {
			M_TASK = new SettingInfos(context);
		}
		return M_TASK;
	}

	/**
	 * Reads preferences only while nothing is cached, then returns the same instance on later
	 * calls.
	 */
	public Json_Setting getSettingInfo() {
		if (mSetting == null) {
			this.getDataFromPreferences();
		}
		return mSetting;
	}

	private void getDataFromPreferences() {
		String jsonString = mContext.getSharedPreferences(
				ACCOUNT_PREFERENCE, Context.MODE_PRIVATE).getString("setting", null);
		// A null result from a missing key ends as an empty Json_Setting.
		Json_Setting info = JSON.parseObject(jsonString, Json_Setting.class);
		if (info == null) {
			mSetting = new Json_Setting();
		} else {
			mSetting = info;
		}
	}

	public void saveDataToPreferences() {
		if (mSetting != null) {
			SharedPreferences settings = mContext
					.getSharedPreferences(ACCOUNT_PREFERENCE,
							Context.MODE_PRIVATE);
			SharedPreferences.Editor edit = settings.edit();
			String jsonString = JSON.toJSONString(mSetting);
			edit.putString("setting", jsonString);
			edit.commit();
			edit.clear();
		}
	}

	/**
	 * Writes an empty settings object instead of deleting the key.
	 */
	public void clearMyConstants() {
		mSetting = new Json_Setting();
		saveDataToPreferences();
	}

	public void setSettingInfo(Json_Setting profile) {
		mSetting = profile;
		saveDataToPreferences();

	}
}
