/*
 * Sends a GET request built by the caller and hands the parsed Json_Result_Code to
 * CommentActivity.setData. A network failure clears the activity's waiting state, and a body that
 * fails to parse as JSON clears waiting and sets the no-result state. The instanceof checks skip
 * UI work when the referenced activity is another type or has been released.
 */
package com.talrimex.android.indonesia.task;

import android.app.Activity;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.talrimex.android.indonesia.activity.CommentActivity;
import com.talrimex.android.indonesia.json.Json_Result_Code;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

public class PostCommentTask extends BaseHttpTask {

	public PostCommentTask(Activity mActivity) {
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
				Log.e("onFailure", strMsg + "@" + errorNo);
				// instanceof is false for null, so a released activity is skipped.
				if (mWeakReference.get() instanceof CommentActivity) {
					((CommentActivity) mWeakReference.get()).setWaiting(false);
				}
			}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				try {
					Json_Result_Code code = JSON.parseObject(t, Json_Result_Code.class);
					// A null parse result is not forwarded, so setData only ever receives a parsed
					// object.
					if (mWeakReference.get() instanceof CommentActivity && code != null) {
						((CommentActivity) mWeakReference.get()).setData(code);
					}
				} catch (JSONException e) {
					((CommentActivity)mWeakReference.get()).setWaiting(false);
					((CommentActivity)mWeakReference.get()).setNoResult(true);
				}
			}
		});

	}

}
