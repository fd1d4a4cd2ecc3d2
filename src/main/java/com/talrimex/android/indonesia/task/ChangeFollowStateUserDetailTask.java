/*
 * Posts a follow-state change from a user detail screen. On a "1" result code it relabels three
 * buttons and stores the new state on ApplicationProject.currentMember. followed is the state
 * before the request: false gives the unfollow label and isfollow true, while true gives the
 * follow label and isfollow false. The progress dialog is dismissed on every reply and on failure,
 * and other result codes leave the buttons as they were.
 */
package com.talrimex.android.indonesia.task;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;

import com.alibaba.fastjson.JSON;
import com.talrimex.android.indonesia.ApplicationProject;
import com.talrimex.android.indonesia.R;
import com.talrimex.android.indonesia.json.Json_Result_Code;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

public class ChangeFollowStateUserDetailTask extends BaseHttpTask {
	private String id;
	private Button followButton;
	private Dialog dialog;
	private ProgressDialog progressDialog;
	/**
	 * Whether the member was followed when the task was created; the reply handling sets the
	 * opposite state.
	 */
	private boolean followed;

	public ChangeFollowStateUserDetailTask(Activity mActivity, String id,
			Button followButton, Dialog dialog,
			ProgressDialog progressDialog, boolean followed) {
		super(mActivity);
		mUrl.append("https://mobile.backend.example/webservices/").append("Member_follow/ChangeFollowingState.php");
		this.id = id;
		this.followButton = followButton;
		this.dialog = dialog;
		this.progressDialog = progressDialog;
		this.followed = followed;
	}

	@Override
	public void execute() {
		FinalHttp fh = new FinalHttp();
		Log.e("mUrl", mUrl.toString());
		fh.post(mUrl.toString(), params, new AjaxCallBack<String>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				Log.e("onFailure", "" + strMsg);
				progressDialog.dismiss();
			}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				progressDialog.dismiss();
				Json_Result_Code code = JSON.parseObject(t,
						Json_Result_Code.class);
				if ("1".equals(code.result.code)) {
					// The popup button is looked up in dialog and the detail button in the
					// activity, so both views must exist when the reply arrives.
					Button btnPopupFollow = (Button) dialog.findViewById(R.id.btn_popup_follow);
					followButton.setVisibility(View.VISIBLE);
					Button button = (Button) mWeakReference.get().findViewById(R.id.btn_user_detail_follow);
					if (!followed) {
						btnPopupFollow.setText(mWeakReference.get().getString(R.string.button_unfollow));
						followButton.setText(mWeakReference.get().getString(R.string.button_unfollow));
						button.setText(mWeakReference.get().getString(R.string.button_unfollow));
						// The detail button's text size follows its label: 12sp for
						// button_unfollow, 18sp for button_follow.
						button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
					} else {
						btnPopupFollow.setText(mWeakReference.get().getString(R.string.button_follow));
						followButton.setText(mWeakReference.get().getString(R.string.button_follow));
						button.setText(mWeakReference.get().getString(R.string.button_follow));
						button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
					}
					// Set only after a "1" reply, so a failed request or any other code keeps the
					// old state.
					ApplicationProject.currentMember.isfollow = !followed;
				}
			}
		});
	}
}
