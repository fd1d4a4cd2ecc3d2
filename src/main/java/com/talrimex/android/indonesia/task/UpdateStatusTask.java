/*
 * Posts a status update and drives an UpdateStatusActivity's action bar through the request. On
 * failure or unparseable JSON it shows the send button again and hides the waiting indicator. On a
 * network failure it also offers a retry popup. A parsed result, which may be null, is handed to
 * the activity's setData.
 */
package com.talrimex.android.indonesia.task;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.talrimex.android.indonesia.R;
import com.talrimex.android.indonesia.activity.tab.UpdateStatusActivity;
import com.talrimex.android.indonesia.json.Json_Result_Code;
import com.talrimex.android.indonesia.util.GeneralTools;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

public class UpdateStatusTask extends BaseHttpTask {

	public UpdateStatusTask(Activity mActivity) {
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

                // Every step is skipped when the activity has been released or is not an
                // UpdateStatusActivity; otherwise send becomes visible and waiting is hidden.
                if ((mWeakReference.get() ) instanceof UpdateStatusActivity) {
                	mWeakReference.get().findViewById(R.id.btn_actionbar_send).setVisibility(View.VISIBLE);
                	mWeakReference.get().findViewById(R.id.btn_actionbar_waiting).setVisibility(View.GONE);
                    GeneralTools.initPopupNetworkRetry(mWeakReference.get(), ((UpdateStatusActivity)mWeakReference.get()).mRetry );
                }
            }

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                try {

                    // Unlike the sibling tasks, this path does not filter out null, so setData
                    // receives whatever the parser returns.
                    Json_Result_Code code = JSON.parseObject(t, Json_Result_Code.class);

                	if ((mWeakReference.get() ) instanceof UpdateStatusActivity) {
                        ((UpdateStatusActivity)mWeakReference.get()).setData(code);
                    }

                } catch (JSONException e) {
                    // Bad JSON only resets the two buttons; this path shows no retry popup.
                    if ((mWeakReference.get() ) instanceof UpdateStatusActivity) {
                    	mWeakReference.get().findViewById(R.id.btn_actionbar_send).setVisibility(View.VISIBLE);
                    	mWeakReference.get().findViewById(R.id.btn_actionbar_waiting).setVisibility(View.GONE);
                    }
                }

            }

		});
	}

}
