/*
 * Posts a secret-code validation on behalf of a BuyAndEarnActivity. A parsed result is passed to
 * setData, and then the activity's waiting state is cleared. A network failure calls
 * launchValidateTask on the activity instead.
 */
package com.talrimex.android.indonesia.task;

import android.app.Activity;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.talrimex.android.indonesia.activity.game.BuyAndEarnActivity;
import com.talrimex.android.indonesia.json.Json_Result_Code;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

public class ValidateSecretCodeTask extends BaseHttpTask {

	public ValidateSecretCodeTask(Activity mActivity) {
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

                        // Failure does not clear the waiting state. It hands control back to the
                        // activity's launchValidateTask.
                        if ((mWeakReference.get() ) instanceof BuyAndEarnActivity) {
                        	((BuyAndEarnActivity)mWeakReference.get()).launchValidateTask();
                        }
                    }

                    @Override
                    public void onSuccess(String t) {
                        super.onSuccess(t);
 
                        Json_Result_Code code = JSON.parseObject(t, Json_Result_Code.class);
                        
                        if(code != null ) {
                        	// setData runs before setWaitingValidate(false), so the data is in
                        	// place when waiting ends. Null results and released or foreign
                        	// activities are ignored.
                        	if ((mWeakReference.get() ) instanceof BuyAndEarnActivity) {
                        		((BuyAndEarnActivity)mWeakReference.get()).setData(code);
                        		((BuyAndEarnActivity)mWeakReference.get()).setWaitingValidate(false);
                        	}
                        }
                    }

		});
	}

}
