/*
 * POSTs mUrl with params and logs both. A reply with result and row is handed to
 * GuessGameActivity.setData; a failure shows the network retry popup with that activity's mRetry.
 * Both steps happen only while the held activity is still a GuessGameActivity.
 */
package com.talrimex.android.indonesia.task;

import android.app.Activity;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.talrimex.android.indonesia.activity.game.GuessGameActivity;
import com.talrimex.android.indonesia.json.Json_Result_Game_Guess;
import com.talrimex.android.indonesia.util.GeneralTools;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

public class GetGuessGameTask extends BaseHttpTask {

	public GetGuessGameTask(Activity mActivity) {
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
				// instanceof is false once the activity is gone, so no popup is shown.
				if (mWeakReference.get() instanceof GuessGameActivity)
					GeneralTools.initPopupNetworkRetry(mWeakReference.get(),
							((GuessGameActivity) mWeakReference.get()).mRetry);
			}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				// Any exception from parsing or setData is caught and printed, leaving the screen
				// unchanged.
				try {
					Json_Result_Game_Guess guess_dataBinding = JSON.parseObject(t,
							Json_Result_Game_Guess.class);
					if (guess_dataBinding != null && guess_dataBinding.result != null && guess_dataBinding.result.row != null) {
						if (mWeakReference.get() instanceof GuessGameActivity) {
							((GuessGameActivity) mWeakReference.get()).setData(guess_dataBinding);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
}
