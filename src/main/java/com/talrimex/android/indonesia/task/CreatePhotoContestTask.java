/*
 * Posts the caller's params to whatever address the caller puts in mUrl and passes the parsed
 * reply to PhotoContestMyPicturesActivity.setData. On failure it opens the network retry popup
 * through GeneralTools, using that activity's mRetry.
 */
package com.talrimex.android.indonesia.task;

import android.app.Activity;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.talrimex.android.indonesia.activity.game.PhotoContestMyPicturesActivity;
import com.talrimex.android.indonesia.json.Json_Result_Code;
import com.talrimex.android.indonesia.util.GeneralTools;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

public class CreatePhotoContestTask extends BaseHttpTask {

	public CreatePhotoContestTask(Activity mActivity) {
		super(mActivity);
	}

	@Override
	public void execute() {
		FinalHttp fh = new FinalHttp();
		Log.e("mUrl", mUrl.toString());
		fh.post(mUrl.toString(),params, new AjaxCallBack<String>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				Log.e("onFailure", ""+strMsg);
				// The popup appears only when the activity is still referenced and is a
				// PhotoContestMyPicturesActivity; any other host just gets the log line.
				if(mWeakReference.get() instanceof PhotoContestMyPicturesActivity) {
					GeneralTools.initPopupNetworkRetry(mWeakReference.get(), ((PhotoContestMyPicturesActivity)mWeakReference.get()).mRetry);
				}
			}
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				Json_Result_Code code = JSON.parseObject(t,Json_Result_Code.class);
				// The parsed reply is passed on without any check on its result code.
				if(mWeakReference.get() instanceof PhotoContestMyPicturesActivity) {
					((PhotoContestMyPicturesActivity) mWeakReference.get()).setData(code);
				}
			}
		}); 
	}
	
}
