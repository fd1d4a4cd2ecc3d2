/*
 * Posts a follow-state change to the ChangeFollowingState endpoint in one of two modes, chosen by
 * the constructor. With a caller's AjaxCallBack, execute hands the reply to that callback
 * unchanged. Otherwise the built-in handler restores the dialog and button. On result code "1" it
 * then toggles the matching follower in GetUserFollowerTask.mAdapter's list; any other code shows
 * the server's message as a toast.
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

public class ChangeFollowStateUserTask extends BaseHttpTask {
	private String id;
	private Button followButton;
	private ProgressDialog progressDialog;
	/**
	 * Set only by the second constructor; execute checks it to choose the handler.
	 */
	private AjaxCallBack<String> mCallBack;

	public ChangeFollowStateUserTask(Activity mActivity, String id,
			Button followButton, ProgressDialog progressDialog) {
		super(mActivity);
		mUrl.append("https://mobile.backend.example/webservices/").append("Member_follow/ChangeFollowingState.php");
		this.id = id;
		this.followButton = followButton;
		this.progressDialog = progressDialog;
	}

	/**
	 * Leaves id, followButton and progressDialog unset, and the built-in handler that uses them
	 * never runs as long as callBack is non-null.
	 */
	public ChangeFollowStateUserTask(Activity activity, AjaxCallBack<String> callBack) {
		super(activity);
		mCallBack = callBack;
		mUrl.append("https://mobile.backend.example/webservices/").append("Member_follow/ChangeFollowingState.php");
	}

	@Override
	public void execute() {
		FinalHttp fh = new FinalHttp();
		Log.e("mUrl", mUrl.toString());
		if (mCallBack != null) {
			fh.post(mUrl.toString(), params, mCallBack);
		} else {
			fh.post(mUrl.toString(), params, new AjaxCallBack<String>() {
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					Log.e("onFailure", "" + strMsg);
					progressDialog.dismiss();
					followButton.setVisibility(View.VISIBLE);
				}
	
				@Override
				public void onSuccess(String t) {
					super.onSuccess(t);
					// The dialog and button are restored before parsing, so they come back
					// whatever the result code.
					progressDialog.dismiss();
					followButton.setVisibility(View.VISIBLE);
					Json_Result_Code code = JSON.parseObject(t,Json_Result_Code.class);
					if ("1".equals(code.result.code)) {
						XListView mListView = (XListView) mWeakReference.get().findViewById(R.id.lv_followers);
						if (mListView != null) {
							GetUserFollowerTask.get(mWeakReference.get());
							List<Json_Follower> followers = GetUserFollowerTask.mAdapter.getList();
							for (Json_Follower follower : followers) {
								if (id.equals(follower.mbr_id)) {
									// Example: isFollowedByMe "1" becomes "0" with the
									// button_follow label, and any other value becomes "1" with
									// button_unfollow. Every row whose mbr_id equals id is
									// flipped.
									if ("1".equals(follower.isFollowedByMe)) {
										followButton.setText(mWeakReference.get().getString(R.string.button_follow));
										follower.isFollowedByMe = "0";
									} else {
										followButton.setText(mWeakReference.get().getString(R.string.button_unfollow));
										follower.isFollowedByMe = "1";
									}
								}
							}
							GetUserFollowerTask.get(mWeakReference.get());
							GetUserFollowerTask.mAdapter.notifyDataSetChanged();
						}
					} else {
						Toast.makeText(mWeakReference.get(), code.result.message, Toast.LENGTH_LONG).show();
					}
				}
			});
		}
	}
}
