/*
 * Posts a profile request, with the URL and parameters prepared through the base class, and hands
 * the outcome to a ProfileInformationActivity. A parsed result goes to the activity's setData. A
 * network failure, or a response that is not valid JSON, opens the retry popup with the activity's
 * mRetry action instead.
 */
package com.talrimex.android.indonesia.task;

import android.app.Activity;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.talrimex.android.indonesia.activity.ProfileInformationActivity;
import com.talrimex.android.indonesia.json.Json_Result_Code;
import com.talrimex.android.indonesia.util.GeneralTools;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

public class UpdateProfileTask extends BaseHttpTask {

	/**
	 * Held strongly, unlike the base class's weak reference, and used only on the success path.
	 */
	private ProfileInformationActivity mActivity;

	public UpdateProfileTask(Activity activity) {
		super(activity);

		// The cast means this task can only be built from a ProfileInformationActivity; any other
		// activity throws ClassCastException here.
		mActivity = (ProfileInformationActivity) activity;
	}

	@Override
	public void execute() {
		FinalHttp fh = new FinalHttp();
		 	Log.e("mUrl", mUrl.toString());
		fh.post(mUrl.toString(), params, new AjaxCallBack<String>() {

                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg) {
                        super.onFailure(t, errorNo, strMsg);
                        Log.e("onFailure", "" + strMsg);

                        if ((mWeakReference.get() ) instanceof ProfileInformationActivity) {
                            GeneralTools.initPopupNetworkRetry(mWeakReference.get(), ((ProfileInformationActivity)mWeakReference.get()).mRetry );
                        }
                    }

                    @Override
                    public void onSuccess(String t) {
                        super.onSuccess(t);
                        try {

                            Json_Result_Code code = JSON.parseObject(t, Json_Result_Code.class);

                            // A null parse result is dropped without a word: no data is set and no
                            // retry popup is shown.
                            if (code != null)
                                mActivity.setData(code);

                        } catch (JSONException e) {
                            if ((mWeakReference.get() ) instanceof ProfileInformationActivity) {
                                GeneralTools.initPopupNetworkRetry(mWeakReference.get(), ((ProfileInformationActivity)mWeakReference.get()).mRetry );
                            }
                        }
                    }

		});
	}

}
