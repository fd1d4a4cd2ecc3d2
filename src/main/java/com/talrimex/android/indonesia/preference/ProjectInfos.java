/*
 * Caches one project object per process, read lazily from the "project" key of the shared
 * preference file and rewritten in full by setPrjInfo and clearMyConstants. The first get call
 * fixes the application context that every read and write relies on.
 */
package com.talrimex.android.indonesia.preference;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.talrimex.android.indonesia.json.Json_Project;

public class ProjectInfos {
	private static ProjectInfos M_TASK = null;
	public static final String ACCOUNT_PREFERENCE = "com.talrimex.android";
	public Context mContext;
	public Activity mActivity;

	private Json_Project mProject;

	private ProjectInfos(Context context) {
		if (context != null) {
			mContext = context.getApplicationContext();
		}
	}

	public static ProjectInfos get(Context context) {
		if (M_TASK == null) {
			M_TASK = new ProjectInfos(context);
		}
		return M_TASK;
	}

	public Json_Project getProjectInfo() {
		if (mProject == null) {
			this.getDataFromPreferences();
		}
		return mProject;
	}

	private void getDataFromPreferences() {
		String jsonString = mContext.getSharedPreferences(ACCOUNT_PREFERENCE,Context.MODE_PRIVATE).getString("project", null);
		// A key that was never written gives null here, and an empty Json_Project takes its place.
		Json_Project info = JSON.parseObject(jsonString, Json_Project.class);
		if (info == null) {
			mProject = new Json_Project();
		} else {
			mProject = info;
		}
	}

	/**
	 * Commits the whole object synchronously; the write is skipped while mProject is null.
	 */
	public void saveDataToPreferences() {
		if (mProject != null) {
			SharedPreferences settings = mContext.getSharedPreferences(
					ACCOUNT_PREFERENCE, Context.MODE_PRIVATE);
			SharedPreferences.Editor edit = settings.edit();
			String jsonString = JSON.toJSONString(mProject);
			edit.putString("project", jsonString);
			edit.commit();
			edit.clear();
		}
	}

	public void clearMyConstants() {
		mProject = new Json_Project();
		saveDataToPreferences();
	}

	/**
	 * A null argument writes nothing, so the next getProjectInfo rereads the stored project.
	 */
	public void setPrjInfo(Json_Project profile) {
		mProject = profile;
		saveDataToPreferences();

	}
}
