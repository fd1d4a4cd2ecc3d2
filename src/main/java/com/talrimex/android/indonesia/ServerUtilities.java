package com.talrimex.android.indonesia;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.talrimex.android.indonesia.json.Json_Result_Code;
import com.talrimex.android.indonesia.preference.LoginInfos;
import com.pushbots.google.gcm.GCMRegistrar;
import com.pushbots.push.utils.OpenUDID_manager;

import net.tsz.afinal.http.AjaxParams;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Registers the device's push id with the web service and drops it there. Both block: call them
 * off the main thread.
 */
public final class ServerUtilities {

	private static final String SERVER_URL = "https://mobile.app-backend.example/webservices/";

	/**
	 * Sends the push id of this device for the signed-in member; true when the service took it.
	 */
	public static boolean register(Context context, String regId) {
		boolean registered = post(context, "Push/registerDevice.php", regId);
		// A failed post stores false as well, so the flag always reflects the latest answer from
		// the service.
		GCMRegistrar.setRegisteredOnServer(context, registered);
		return registered;
	}

	public static void unregister(Context context, String regId) {
		// The flag is cleared only when the service confirms; a failed drop leaves it as it was.
		if (post(context, "Push/unRegisterDevice.php", regId)) {
			GCMRegistrar.setRegisteredOnServer(context, false);
		}
	}

	/** Posts sso, dev_uuid and dev_token to the service; true when its result code is "1". */
	private static boolean post(Context context, String path, String regId) {
		AjaxParams params = new AjaxParams();
		params.put("sso", LoginInfos.get(context).getLoginInfo().sso_value);
		params.put("dev_uuid", OpenUDID_manager.getOpenUDID());
		params.put("dev_token", regId);
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(SERVER_URL + path).openConnection();
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = connection.getOutputStream();
			out.write(params.getParamString().getBytes("UTF-8"));
			out.close();
			// An error status makes getInputStream throw, which lands in the catch and returns
			// false.
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			// read returns -1 at the end of the body, which ends the loop.
			for (int n; (n = in.read(buffer)) > 0;) {
				bytes.write(buffer, 0, n);
			}
			in.close();
			Json_Result_Code code = JSON.parseObject(bytes.toString("UTF-8"), Json_Result_Code.class);
			// A body that parses to nothing or has no result object counts as a failure.
			return code != null && code.result != null && "1".equals(code.result.code);
		} catch (Exception e) {
			// Every failure, whether network, status or parsing, is logged and reported as false.
			Log.e("ServerUtilities", "" + e.getMessage());
		}
		return false;
	}
}
