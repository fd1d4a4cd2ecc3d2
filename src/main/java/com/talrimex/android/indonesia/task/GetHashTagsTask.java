/*
 * Searches news by a hashtag keyword: the constructor builds the search URL and the sso and
 * keyword parameters, and execute sends them as a GET whose response goes straight to the caller's
 * callback, which does all parsing.
 */
package com.talrimex.android.indonesia.task;

import android.app.Activity;
import android.util.Log;

import com.talrimex.android.indonesia.preference.LoginInfos;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

public class GetHashTagsTask extends BaseHttpTask {

	private AjaxCallBack<String> mCallBack;

	public GetHashTagsTask(Activity activity , String tag , AjaxCallBack<String> callBack) {
		super(activity);
		
		mCallBack = callBack;

		mUrl.append("https://api.example/webservices/").append("Search/searchNews.php");

		params.put("sso", LoginInfos.get(activity).getLoginInfo().sso_value);
		params.put("keyword", tag);

	}
	

	@Override
	public void execute() {

		Log.e("mUrl", mUrl.toString());
		
		FinalHttp fh = new FinalHttp();
		
		fh.get(mUrl.toString(), params, mCallBack);

	}

}
