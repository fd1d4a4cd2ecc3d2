/*
 * Uploads a portrait with the prepared parameters and reports back through
 * ProfileInformationActivity.setData. Each result is flagged isUploadPortrait so the activity can
 * tell it apart from other replies. On failure it sends a new, otherwise empty result and also
 * sets the activity's UPLOAD_USER_POTRAIT flag.
 */
package com.talrimex.android.indonesia.task;

import android.app.Activity;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.talrimex.android.indonesia.activity.ProfileInformationActivity;
import com.talrimex.android.indonesia.json.Json_Result_Code;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

public class UploadPortraitTask extends BaseHttpTask {

    public UploadPortraitTask(Activity mActivity) {
        super(mActivity);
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

                // Report the failed upload to the activity through an empty result
                Json_Result_Code code = new Json_Result_Code();
                code.isUploadPortrait = true;
                // There is no type check before the cast, so a non-null reference has to be a
                // ProfileInformationActivity. A released activity ends the callback with no
                // effect.
                ProfileInformationActivity activity = (ProfileInformationActivity) mWeakReference.get();
                if (activity == null) {
                    return;
                }
                activity.UPLOAD_USER_POTRAIT = true;
                activity.setData(code);
            }

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);

                Json_Result_Code code = JSON.parseObject(t, Json_Result_Code.class);

                // Unlike the failure path, this path leaves the activity's UPLOAD_USER_POTRAIT
                // flag unchanged.
                if (code != null && mWeakReference.get() != null) {
                    code.isUploadPortrait = true;
                    ((ProfileInformationActivity) mWeakReference.get()).setData(code);
                }
            }

        });
    }

}
