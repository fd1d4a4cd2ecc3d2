/*
 * Posts the request held in the base class's URL and parameters with FinalHttp. When the response
 * parses into a result object, it records a successful-quiz screen view on the quiz activity's
 * analytics helper. Failures are only logged.
 */
package com.talrimex.android.indonesia.task;

import android.app.Activity;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.talrimex.android.indonesia.activity.game.QuizActivity;
import com.talrimex.android.indonesia.json.Json_Result_Code;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

public class SubmitGameQuizTask extends BaseHttpTask {

	public SubmitGameQuizTask(Activity mActivity) {
		super(mActivity);
	}

	@Override
	public void execute() {
		FinalHttp fh = new FinalHttp();
		 	Log.e("mUrl", mUrl.toString());
		 	
		// The callbacks run after execute has returned, so the activity is read from the weak
		// reference only then.
		fh.post(mUrl.toString(), params, new AjaxCallBack<String>() {

                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg) {
                        super.onFailure(t, errorNo, strMsg);
                        Log.e("onFailure", "" + strMsg);
                    }

                    @Override
                    public void onSuccess(String t) {
                        super.onSuccess(t);
 
                        Json_Result_Code code = JSON.parseObject(t, Json_Result_Code.class);
                        
                        if(code != null ) {
                        	// A cleared reference fails the instanceof check because null is never
                        	// an instance, so nothing is tracked.
                        	if ((mWeakReference.get() ) instanceof QuizActivity)
                				((QuizActivity)mWeakReference.get()).mGoogleAnalyticsHelper.trackScreen("quizz_successful");
                        }
                    }

		});
	}

}
