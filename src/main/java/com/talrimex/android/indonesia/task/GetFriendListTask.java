/*
 * Requests the member's follower list and, when the task's activity is a ChooseFriendListActivity,
 * hands the parsed result to its setData; a failed request is only logged. get keeps one shared
 * instance and builds a new one whenever the caller's activity differs from the one held, so the
 * result reaches the activity that asked.
 */
package com.talrimex.android.indonesia.task;

import android.app.Activity;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.talrimex.android.indonesia.activity.ChooseFriendListActivity;
import com.talrimex.android.indonesia.json.Json_Result_Follower;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

public class GetFriendListTask extends BaseHttpTask {

	private static GetFriendListTask M_TASK;

	public GetFriendListTask(Activity mActivity) {
		super(mActivity);

		mUrl.append("https://api.example/webservices/").append("Member_follow/GetFollowerListWithSSO.php");
	}

	public static GetFriendListTask get(Activity mActivity) {
		// When the held activity has been collected, the weak reference returns null, which
		// differs from any non-null caller, so a new task is built.
		if (M_TASK == null || M_TASK.mWeakReference.get() != mActivity) {
			M_TASK = new GetFriendListTask(mActivity);
		}

		return M_TASK;
	}

	@Override
	public void execute() {
		FinalHttp fh = new FinalHttp();
		
		Log.e("mUrl", mUrl.toString());
		
		fh.get(mUrl.toString(), params, new AjaxCallBack<String>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				
				Log.e("onFailure", strMsg + "");

			}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);

				Json_Result_Follower follower = JSON.parseObject(t, Json_Result_Follower.class);
				
				if (follower != null) {
					if (mWeakReference.get() instanceof ChooseFriendListActivity) {
						((ChooseFriendListActivity) mWeakReference.get()).setData(follower);
					}
				}
			}
		});
	}

}
