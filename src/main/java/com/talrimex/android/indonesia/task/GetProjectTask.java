/*
 * Requests project data with an HTTP GET and stores the first returned row in the project
 * preferences. When the hosting activity is a SplashActivity, it marks that activity's project
 * task as finished after the response is handled. On a network failure or a JSON parse error it
 * shows that activity's retry popup. Other activities get no retry.
 */
package com.talrimex.android.indonesia.task;

import android.app.Activity;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.talrimex.android.indonesia.activity.SplashActivity;
import com.talrimex.android.indonesia.json.Json_Result_Project;
import com.talrimex.android.indonesia.preference.ProjectInfos;
import com.talrimex.android.indonesia.util.GeneralTools;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

public class GetProjectTask extends BaseHttpTask {

	public GetProjectTask(Activity mActivity) {
		super(mActivity);
	}

	@Override
	public void execute() {
		Log.e("mUrl", mUrl.toString());
		Log.e("params", params.toString());
		FinalHttp fh = new FinalHttp();
		fh.get(mUrl.toString(), params, new AjaxCallBack<String>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				Log.e("onFailure", "" + strMsg);
				// A released activity fails the instanceof check, so no popup is shown.
				if (mWeakReference.get() instanceof SplashActivity) {
					GeneralTools.initPopupNetworkRetry(mWeakReference.get(),
							((SplashActivity) mWeakReference.get()).mRetry);
				}
			}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				if (mWeakReference.get() != null) {
					try {
						Json_Result_Project prj_dataBinding = JSON.parseObject(t,
						Json_Result_Project.class);
						// If result itself is null, the NullPointerException is caught below and
						// only logged, so prjTaskFinish stays unset and no retry is offered.
						if (prj_dataBinding != null
						&& prj_dataBinding.result.row.size() != 0) {
							ProjectInfos.get(mWeakReference.get()).setPrjInfo(prj_dataBinding.result.row.get(0));
							ProjectInfos.get(mWeakReference.get()).saveDataToPreferences();
						}
						// This runs even when the row list is empty, so the splash screen can
						// finish without saving new project data.
						if (mWeakReference.get() instanceof SplashActivity)
							((SplashActivity) mWeakReference.get()).prjTaskFinish = true;
					} catch (JSONException e) {
						if (mWeakReference.get() instanceof SplashActivity) {
							GeneralTools.initPopupNetworkRetry(mWeakReference.get(),
									((SplashActivity) mWeakReference.get()).mRetry);
						}
					} catch (NullPointerException e) {
						Log.d("NullPointerException", "Exception: " + e);
					}
				}
			}
		});
	}
}
