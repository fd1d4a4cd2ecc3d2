/*
 * Sends a GET and logs the URL and params. A parsed reply goes to setData only when its results
 * are present and the activity is still a CheckInLocationActivity; a failure shows the retry popup
 * with that activity's mRetry.
 */
package com.talrimex.android.indonesia.task;

import android.app.Activity;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.talrimex.android.indonesia.activity.CheckInLocationActivity;
import com.talrimex.android.indonesia.json.Json_Result_Google_Search_Place;
import com.talrimex.android.indonesia.util.GeneralTools;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

/**
 * Searches places with the Google Places API (the caller puts the nearby or text search URL and
 * its parameters) and hands the results to CheckInLocationActivity.
 */
public class SearchPlaceByGoogleAPITask extends BaseHttpTask {

	public SearchPlaceByGoogleAPITask(Activity mActivity) {
		super(mActivity);
	}

	@Override
	public void execute() {
		FinalHttp fh = new FinalHttp();
		Log.e("mUrl", mUrl.toString());
		Log.e("params", params.toString());
		fh.get(mUrl.toString(), params, new AjaxCallBack<String>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				Log.e("onFailure", "" + strMsg);
				// False when the activity is gone, so nothing is shown.
				if (mWeakReference.get() instanceof CheckInLocationActivity) {
					GeneralTools.initPopupNetworkRetry(mWeakReference.get(),
							((CheckInLocationActivity) mWeakReference.get()).mRetry);
				}
			}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				Json_Result_Google_Search_Place places = JSON.parseObject(t,
						Json_Result_Google_Search_Place.class);
				// An empty results array is still passed on; only a reply without results is
				// dropped.
				if (places != null && places.results != null && mWeakReference.get() instanceof CheckInLocationActivity) {
					((CheckInLocationActivity) mWeakReference.get()).setData(places);
				}
			}
		});
	}
}
