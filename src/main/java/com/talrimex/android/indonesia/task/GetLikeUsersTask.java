/*
 * Requests the users who liked one news item. The constructor sets sso from the stored login and
 * nws_id, and execute() passes the raw response to the caller's callback without parsing it.
 */
package com.talrimex.android.indonesia.task;

import android.app.Activity;

import com.talrimex.android.indonesia.preference.LoginInfos;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

public class GetLikeUsersTask extends BaseHttpTask {

	private AjaxCallBack<String> mCallBack; 
		
	public GetLikeUsersTask(Activity activity, String newsId, AjaxCallBack<String> callBack) {
		super(activity);
		this.mCallBack = callBack;
		mUrl.append("https://mobile.backend.example/webservices/").append("News_like/getLikeWithNewsId.php");
		
		params.put("sso", LoginInfos.get(activity).getLoginInfo().sso_value);
		params.put("nws_id", newsId);
	}

	@Override
	public void execute() {
		
		FinalHttp fh = new FinalHttp();
		
		fh.get(mUrl.toString(),params,mCallBack);
	}
	
}
