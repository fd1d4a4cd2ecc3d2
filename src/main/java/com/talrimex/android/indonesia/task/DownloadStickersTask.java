/*
 * Sends a GET to mUrl with params and logs failures only. On success the reply is parsed with
 * fastjson and the sticker list is saved, and then one background thread walks the list and
 * downloads the missing images one after another.
 */
package com.talrimex.android.indonesia.task;

import android.app.Activity;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.talrimex.android.indonesia.json.Json_Sticker;
import com.talrimex.android.indonesia.json.Json_Sticker_Member;
import com.talrimex.android.indonesia.json.Json_Sticker_Model;
import com.talrimex.android.indonesia.util.StickerUtils;

import java.io.File;
import java.util.ArrayList;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

/**
 * Fetches the sticker list, stores it (Json_Sticker_Model) and downloads each sticker's image
 * not yet there into the downloaded stickers folder, named by its code, where StickerUtils
 * finds it.
 */
public class DownloadStickersTask extends BaseHttpTask {

	public DownloadStickersTask(Activity mActivity) {
		super(mActivity);
	}

	@Override
	public void execute() {
		FinalHttp fh = new FinalHttp();
		Log.e("mUrl", mUrl.toString());
		fh.get(mUrl.toString(), params, new AjaxCallBack<String>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				Log.e("onFailure", "" + strMsg);
			}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				Activity activity = mWeakReference.get();
				Json_Sticker_Member member = JSON.parseObject(t, Json_Sticker_Member.class);
				// Nothing is saved when the activity is gone or any level of the reply is missing.
				if (activity == null || member == null || member.result == null || member.result.row == null) {
					return;
				}
				final ArrayList<Json_Sticker> stickers = member.result.row;
				new Json_Sticker_Model().saveStickers(stickers, activity);
				// The folder is resolved here while the activity is reachable; the thread needs
				// only this path and the list.
				final String folder = StickerUtils.getDownloadedStickersFolder(activity);
				new Thread(new Runnable() {
					@Override
					public void run() {
						for (Json_Sticker sticker : stickers) {
							// A file already named by the sticker code is skipped, so a later run
							// fetches only new stickers.
							if (!new File(folder, sticker.stickers_code).exists()) {
								StickerUtils.downloadSticker(sticker.stickers_src, folder, sticker.stickers_code);
							}
						}
					}
				}).start();
			}
		});
	}
}
