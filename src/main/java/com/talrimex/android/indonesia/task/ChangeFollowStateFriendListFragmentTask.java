/*
 * Posts a follow-state toggle for one member from the followers list and mirrors it in the adapter
 * held statically by GetFollowersFriendListFragmentTask. On code "1" it dismisses the progress
 * dialog, shows the button and flips each matching entry's isFollowedByMe. It then sets the button
 * label to the opposite action. Other codes and network failures show fixed toasts. The progress
 * dialog is dismissed on every path without a null check, so callers must supply one.
 */
package com.talrimex.android.indonesia.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.talrimex.android.indonesia.R;
import com.talrimex.android.indonesia.json.Json_Follower;
import com.talrimex.android.indonesia.json.Json_Result_Code;
import com.talrimex.android.indonesia.widget.XListView;

import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

public class ChangeFollowStateFriendListFragmentTask extends BaseHttpTask {
	private Button followButton;
	private String id;
	private ProgressDialog  progressDialog;

	public ChangeFollowStateFriendListFragmentTask(Activity mActivity, String _id, Button _followButton, ProgressDialog _progressDialog) {
		super(mActivity);
		mUrl.append("https://mobile.api.example/webservices/").append("Member_follow/ChangeFollowingState.php");
		id = _id;
		followButton = _followButton;
		progressDialog = _progressDialog;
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
				progressDialog.dismiss();
			}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				Json_Result_Code code = JSON.parseObject(t,Json_Result_Code.class);
				if ("1".equals(code.result.code)) {
					progressDialog.dismiss();
					followButton.setVisibility(View.VISIBLE);
					// The adapter is changed only when lv_followers is on the current screen.
					XListView mListView = (XListView)mWeakReference.get().findViewById(R.id.lv_followers);
					if (mListView != null) {
						GetFollowersFriendListFragmentTask.get(mWeakReference.get());
						List<Json_Follower> followers = GetFollowersFriendListFragmentTask.mAdapter.getList();
						for (Json_Follower follower: followers) {
							if (id.equals(follower.mbr_id)) {
								// Worked case: an entry at "1" (followed) becomes "0" and the
								// button reads follow. Any other value becomes "1" and the button
								// reads unfollow.
								if ("1".equals(follower.isFollowedByMe)) {
									followButton.setText(mWeakReference.get().getString(R.string.button_follow));
									follower.isFollowedByMe = "0";
								} else {
									followButton.setText(mWeakReference.get().getString(R.string.button_unfollow));
									follower.isFollowedByMe = "1";
								}
							}
						}
						GetFollowersFriendListFragmentTask.get(mWeakReference.get());
						// Notifies the adapter so the rows reflect the flipped flags.
						GetFollowersFriendListFragmentTask.mAdapter.notifyDataSetChanged();						
					}
				} else {
					progressDialog.dismiss();
					Toast.makeText(mWeakReference.get(), "Operation failed, please try again", Toast.LENGTH_LONG).show();
				}

			}
		});
	}
}
