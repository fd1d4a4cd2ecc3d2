/*
 * Posts a follow-state toggle for a member shown among suggested users and mirrors it in the
 * adapter held statically by GetSuggestedUsersTask. That adapter's entries are Json_Suggested_User
 * rather than Json_Follower. On code "1" the progress dialog closes and the button is shown. Each
 * entry whose mbr_id matches has isFollowedByMe flipped, and the button label is set to the
 * opposite action. Other codes and network failures show fixed toasts.
 */
package com.talrimex.android.indonesia.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.talrimex.android.indonesia.R;
import com.talrimex.android.indonesia.json.Json_Result_Code;
import com.talrimex.android.indonesia.json.Json_Suggested_User;

import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

public class ChangeFollowStateSugguestedTask extends BaseHttpTask {
	private Button followButton;
	private String id;
	private ProgressDialog  mpDialog;

	public ChangeFollowStateSugguestedTask(Activity mActivity, String _id, Button _followButton, ProgressDialog _mpDialog) {
		super(mActivity);
		mUrl.append("https://mobile.api.example/webservices/").append("Member_follow/ChangeFollowingState.php"); 
		id = _id;
		followButton = _followButton;
		mpDialog = _mpDialog;
	}

	@Override
	public void execute() {
		FinalHttp fh = new FinalHttp();
		Log.e("mUrl",mUrl.toString());
		Log.e("params",params.toString());
		fh.post(mUrl.toString(),params,new AjaxCallBack<String>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				Toast.makeText(mWeakReference.get(), "Network error, please try again", Toast.LENGTH_LONG).show();
				mpDialog.dismiss();
			}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				Json_Result_Code code = JSON.parseObject(t,Json_Result_Code.class);
				if ("1".equals(code.result.code)) {
					mpDialog.dismiss();
					followButton.setVisibility(View.VISIBLE);
					// The suggested list is a plain ListView. The adapter is touched only when
					// lv_suggested_users is on the current screen.
					ListView mListView = (ListView)mWeakReference.get().findViewById(R.id.lv_suggested_users);
					if (mListView != null) {
						GetSuggestedUsersTask.get(mWeakReference.get());
						List<Json_Suggested_User> followers = GetSuggestedUsersTask.mAdapter.getList();
						for (Json_Suggested_User follower: followers) {
							if (id.equals(follower.mbr_id)) {
								// Any flag other than "1" counts as not followed, so it becomes
								// "1" and the button shows unfollow.
								if ("1".equals(follower.isFollowedByMe)) {
									followButton.setText(mWeakReference.get().getString(R.string.button_follow));
									follower.isFollowedByMe = "0";
								} else {
									followButton.setText(mWeakReference.get().getString(R.string.button_unfollow));
									follower.isFollowedByMe = "1";
								}
							}
						}
						GetSuggestedUsersTask.get(mWeakReference.get());
						// Refreshes the rows after the flags change; the button label was already
						// set inside the loop.
						GetSuggestedUsersTask.mAdapter.notifyDataSetChanged();						
					}
				} else {
					mpDialog.dismiss();
					Toast.makeText(mWeakReference.get(), "Request failed, please try again", Toast.LENGTH_LONG).show();
				}

			}
		});
	}
}
