/*
 * Searches tags matching a keyword. The constructor targets the searchTags endpoint with the
 * logged-in user's sso value and the tag as keyword, and execute sends a GET whose response goes
 * straight to the caller's callback.
 */
package com.talrimex.android.indonesia.task;

import android.app.Activity;

import com.talrimex.android.indonesia.preference.LoginInfos;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

public class GetSimilarTagsTask extends BaseHttpTask {
	private AjaxCallBack<String> mCallBack;

	public GetSimilarTagsTask(Activity activity, String tag,
			AjaxCallBack<String> callBack) {
		super(activity);
		this.mCallBack = callBack;
		mUrl.append("https://api.example/webservices/").append("Search/searchTags.php");
		params.put("sso", LoginInfos.get(activity).getLoginInfo().sso_value);
		params.put("keyword", tag);
	}

	@Override
	public void execute() {
		FinalHttp fh = new FinalHttp();
		fh.get(mUrl.toString(), params, mCallBack);
	}
}
