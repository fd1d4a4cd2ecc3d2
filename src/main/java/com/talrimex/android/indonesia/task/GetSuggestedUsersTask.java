/*
 * Loads suggested users over HTTP and lists them on the current activity. The static get methods
 * keep one shared task, creating a new one only when the cached task's activity differs. execute
 * sends a GET with the inherited params, and the success callback ends the waiting state and
 * parses the body into Json_Suggested_Users_Result. Its rows go to a new SugguestedUsersAdapter,
 * which is also published in the static mAdapter.
 */
package com.talrimex.android.indonesia.task;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.talrimex.android.indonesia.R;
import com.talrimex.android.indonesia.adapter.SugguestedUsersAdapter;
import com.talrimex.android.indonesia.json.Json_Suggested_Users_Result;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

public class GetSuggestedUsersTask extends BaseHttpTask {
	/**
	 * Replaced on each successful response that has non-null rows, and left as the previous
	 * adapter otherwise.
	 */
	public static SugguestedUsersAdapter mAdapter;
	private static GetSuggestedUsersTask M_TASK;
	private static View itemLinearLayout;
	private static int pageNum;

	public GetSuggestedUsersTask(Activity mActivity) {
		super(mActivity);
		mUrl.append("https://api.example/webservices/").append(
				"Member_follow/GetFollowingsFollowersWithSSO.php");
	}

	public static GetSuggestedUsersTask get(Activity mActivity,
			View itemLinearLayout, int pageNum) {
		// This overload overwrites the static page number and layout on every call, whether or not
		// a new task is made.
		GetSuggestedUsersTask.pageNum = pageNum;
		GetSuggestedUsersTask.itemLinearLayout = itemLinearLayout;
		// Comparison is by identity against the weakly held activity. A cleared reference or a
		// different activity yields a fresh task with a freshly built URL, and the same activity
		// gets the cached instance back.
		if (M_TASK == null || M_TASK.mWeakReference.get() != mActivity)
			M_TASK = new GetSuggestedUsersTask(mActivity);
		return M_TASK;
	}

	public static GetSuggestedUsersTask get(Activity mActivity) {
		if (M_TASK == null || M_TASK.mWeakReference.get() != mActivity)
			M_TASK = new GetSuggestedUsersTask(mActivity);
		return M_TASK;
	}

	@Override
	public void execute() {
		FinalHttp fh = new FinalHttp();
		Log.e("mUrl",mUrl.toString());
		Log.e("params",params.toString());
		fh.get(mUrl.toString(), params, new AjaxCallBack<String>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				Log.e("onFailure", "" + strMsg);
			}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				// Unlike the achievement tasks, these views are found in the activity itself
				// rather than in a passed layout.
				mWeakReference.get().findViewById(R.id.lv_suggested_users).setVisibility(View.VISIBLE);
				mWeakReference.get().findViewById(R.id.waiting).setVisibility(View.GONE);
				Json_Suggested_Users_Result suggested_Users = JSON.parseObject(
						t, Json_Suggested_Users_Result.class);
				if (suggested_Users != null && suggested_Users.result != null
						&& suggested_Users.result.row != null) {
					mAdapter = new SugguestedUsersAdapter(
							mWeakReference.get(), suggested_Users.result.row);
					ListView lvSuggestUsers = (ListView) mWeakReference.get()
							.findViewById(R.id.lv_suggested_users);
					lvSuggestUsers.setAdapter(mAdapter);
				}
			}
		});
	}
}
