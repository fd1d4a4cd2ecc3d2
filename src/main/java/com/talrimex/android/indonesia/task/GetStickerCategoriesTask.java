/*
 * Requests the sticker category list for one game. The constructor sets the category endpoint and
 * puts the logged-in user's sso value and the game id into params. execute sends them as a GET and
 * delivers the response to the caller's callback.
 */
package com.talrimex.android.indonesia.task;

import android.app.Activity;
import android.util.Log;

import com.talrimex.android.indonesia.preference.LoginInfos;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

public class GetStickerCategoriesTask extends BaseHttpTask {
	private AjaxCallBack<String> mCallBack;
	public GetStickerCategoriesTask(Activity activity,String gameId,AjaxCallBack<String> callBack) {
		super(activity);
		this.mCallBack=callBack;
		mUrl.append("https://api.example/webservices/").append("Stickers/GetCategoryListBySSO.php");
		params.put("sso", LoginInfos.get(activity).getLoginInfo().sso_value);
		params.put("game_id", gameId);
	}

	@Override
	public void execute() {
		FinalHttp fh = new FinalHttp();
		Log.e("mUrl",mUrl.toString());
		fh.get(mUrl.toString(), params, mCallBack);
	}
}
