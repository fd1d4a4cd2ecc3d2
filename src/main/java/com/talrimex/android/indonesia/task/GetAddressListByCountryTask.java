/*
 * Fetches an address list with a GET request built from the mUrl and params this task is given,
 * saves a non-empty result to AddressInfos and passes it to the owning BuyAndEarnActivity. On a
 * network failure it starts one new task with the iso parameter set to "SG", and the mIsRetry flag
 * on that second task keeps a failed retry from starting another.
 */
package com.talrimex.android.indonesia.task;

import android.app.Activity;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.talrimex.android.indonesia.activity.game.BuyAndEarnActivity;
import com.talrimex.android.indonesia.json.Json_Result_Address;
import com.talrimex.android.indonesia.preference.AddressInfos;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

public class GetAddressListByCountryTask extends BaseHttpTask {
	/**
	 * Set to true only on the task created in onFailure, so that task returns at once if it fails
	 * too.
	 */
	private boolean mIsRetry = false;

	public GetAddressListByCountryTask(Activity mActivity) {
		super(mActivity);
	}
	
	@Override
	public void execute() {
		FinalHttp fh = new FinalHttp();
		fh.get(mUrl.toString(), params, new AjaxCallBack<String>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				Log.e("onFailure", ""+strMsg);
				// Retry once with the default country
				if (mIsRetry) {
					return;
				}
				// The retry runs as a new task whose URL and iso parameter are set here, not with
				// the URL and params this task was given.
				GetAddressListByCountryTask mTask = new GetAddressListByCountryTask(mWeakReference.get());
				mTask.mIsRetry = true;
				mTask.mUrl.append("https://api.example/webservices/").append("Address/GetListByCountry.php");
				mTask.params.put("iso", "SG");
				mTask.execute();
			}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				Json_Result_Address addresses = JSON.parseObject(t,
						Json_Result_Address.class);
				// Storage and setData run only when the row list is non-empty; setWaiting(false)
				// below runs in every success case.
				if(null != addresses && addresses.result.row.size() != 0) {
					AddressInfos.get(mWeakReference.get()).setAddressesInfo(addresses.result);
					AddressInfos.get(mWeakReference.get()).saveDataToPreferences();
					((BuyAndEarnActivity) mWeakReference.get()).setData(addresses);
				}
				((BuyAndEarnActivity) mWeakReference.get()).setWaiting(false);
			}
		});
	}
}
