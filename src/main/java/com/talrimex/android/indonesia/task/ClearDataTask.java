/*
 * Ends the signed-in session. It unregisters the device from push, resets the Facebook and
 * Instagram flags, clears the stored login constants and closes the XMPP connection. Afterwards it
 * tells a SettingsActivity target to refresh by passing null to setData.
 */
package com.talrimex.android.indonesia.task;

import android.app.Activity;
import android.content.Context;

import com.talrimex.android.indonesia.ApplicationProject;
import com.talrimex.android.indonesia.activity.SettingsActivity;
import com.talrimex.android.indonesia.chat.task.WeakAsyncTask;
import com.talrimex.android.indonesia.chat.util.XmppTool;
import com.talrimex.android.indonesia.preference.LoginInfos;
import com.pushbots.push.utils.OpenUDID_manager;

public class ClearDataTask extends WeakAsyncTask<Integer, Integer, Integer, Context> {

	private int code;
	
	public ClearDataTask(Context target) {
		super(target);
	}

	@Override
	protected Integer doInBackground(Context target, Integer... params) {
		// Runs first so that sso_value is read from LoginInfos before clearMyConstants is called.
		launchGCMUnrigesterTask(target);
		ApplicationProject.IS_FACEBOOK_CONNECTED = false;
		ApplicationProject.IS_INSTAGRAM_CONNECTED = false;
		LoginInfos.get(target).clearMyConstants();
		XmppTool.closeConnection();
		return code;
	}

	@Override
	protected void onPostExecute(Context target, Integer result) {
		if (target instanceof SettingsActivity) {
			((SettingsActivity) target).setData(null);
		}
	}
	/**
	 * Casts the context to Activity, so target must be an Activity or this throws
	 * ClassCastException. It builds a GCMHandleUserDeviceTask aimed at unRegisterDevice.php, with
	 * the sso value and the OpenUDID device id as params.
	 */
	private void launchGCMUnrigesterTask(Context _context) {
		GCMHandleUserDeviceTask mTask = new GCMHandleUserDeviceTask((Activity)_context);
		mTask.mUrl.append("https://mobile.backend.example/webservices/").append("Push/unRegisterDevice.php");
		String sso = LoginInfos.get(_context).getLoginInfo().sso_value;
		String openUdid = OpenUDID_manager.getOpenUDID();
		mTask.params.put("sso", sso);
		mTask.params.put("dev_uuid", openUdid);
		mTask.execute();
	}
}
