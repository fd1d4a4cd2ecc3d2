/*
 * Sends the quiz request as an HTTP POST and hands the parsed result to QuizActivity.setData when
 * both result and row are present. A network failure shows the quiz activity's retry popup. Any
 * exception from parsing or setData is only printed, with no retry.
 */
package com.talrimex.android.indonesia.task;

import android.app.Activity;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.talrimex.android.indonesia.activity.game.QuizActivity;
import com.talrimex.android.indonesia.json.Json_Result_Quiz;
import com.talrimex.android.indonesia.util.GeneralTools;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

public class GetQuizTask extends BaseHttpTask {

	public GetQuizTask(Activity mActivity) {
		super(mActivity);
	}

	@Override
	public void execute() {
		FinalHttp fh = new FinalHttp();
		Log.e("mUrl", mUrl.toString());
		Log.e("params", params.toString());
		fh.post(mUrl.toString(), params, new AjaxCallBack<String>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				Log.e("onFailure", "" + strMsg);
				if (mWeakReference.get() instanceof QuizActivity)
					GeneralTools.initPopupNetworkRetry(mWeakReference.get(),
							((QuizActivity) mWeakReference.get()).mRetry);
			}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				try {
					Json_Result_Quiz quiz_dataBinding = JSON.parseObject(t,
							Json_Result_Quiz.class);
					// An incomplete response is dropped silently, and setData is skipped if the
					// activity has been released or is not a QuizActivity.
					if (quiz_dataBinding != null && quiz_dataBinding.result != null && quiz_dataBinding.result.row != null) {
						if (mWeakReference.get() instanceof QuizActivity) {
							((QuizActivity) mWeakReference.get()).setData(quiz_dataBinding);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
}
