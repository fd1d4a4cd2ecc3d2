/*
 * Searches members by name. The constructor builds the searchUser endpoint and puts the logged-in
 * user's sso value and the keyword into params. execute sends them as a GET and hands the response
 * unchanged to the caller's callback.
 */
package com.talrimex.android.indonesia.task;

import android.app.Activity;
import android.util.Log;

import com.talrimex.android.indonesia.preference.LoginInfos;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

public class GetSearchUserTask extends BaseHttpTask {
	private AjaxCallBack<String> mCallBack;

	public GetSearchUserTask(Activity activity, String userName,
			AjaxCallBack<String> callBack) {
		super(activity);
		this.mCallBack = callBack;
		mUrl.append("https://api.example/webservices/").append("Search/searchUser.php");
		params.put("sso", LoginInfos.get(activity).getLoginInfo().sso_value);
		params.put("keyword", userName);
	}

	@Override
	public void execute() {
		FinalHttp fh = new FinalHttp();
		fh.get(mUrl.toString(), params, mCallBack);
		Log.e("mUrl", mUrl.toString());
	}
}
