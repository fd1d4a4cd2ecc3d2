/*
 * Posts a block request for a member from a block-list screen. On success it marks that member
 * blocked in the list adapter held statically by GetBlockerTask. With result code "1" it dismisses
 * the progress dialog and shows the button. It then sets isBlockedByMe to "true" on the matching
 * entries with the unblock label, refreshes the adapter and sends a block message through Utils.
 * Any other code shows the server's message. The progress dialog is dismissed unconditionally on
 * every path, so callers must pass one.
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
import com.talrimex.android.indonesia.chat.util.Utils;
import com.talrimex.android.indonesia.json.Json_Follower;
import com.talrimex.android.indonesia.json.Json_Member;
import com.talrimex.android.indonesia.json.Json_Result_Code;
import com.talrimex.android.indonesia.widget.XListView;

import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

public class BlockManageTask extends BaseHttpTask {
	private Json_Member member;
	private Button button;
	private ProgressDialog mpDialog;
	
	public BlockManageTask(Activity mActivity, Json_Member _member, Button _button, ProgressDialog _mpDialog) {
		super(mActivity);
		mUrl.append("https://mobile.api.example/webservices/").append("Block/blockMember.php");
		member = _member;
		button = _button;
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
				Log.e("onFailure", "" + strMsg);
				mpDialog.dismiss();
			}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				Json_Result_Code code = JSON.parseObject(t, Json_Result_Code.class);
				if ("1".equals(code.result.code)) {
					mpDialog.dismiss();
					button.setVisibility(View.VISIBLE);
					// Only the screen holding lv_block has its adapter updated. Elsewhere the
					// button is shown but its label stays as it was.
					XListView mListView = (XListView)mWeakReference.get().findViewById(R.id.lv_block);
					if (mListView != null) {
						GetBlockerTask.get(mWeakReference.get());
						List<Json_Follower> followers = GetBlockerTask.mAdapter.getList();
						// Each matching mbr_id is set to "true", and the button switches to the
						// unblock label to match the new state.
						for (Json_Follower follower: followers) {
							if (member.mbr_id.equals(follower.mbr_id)) {
								button.setText(mWeakReference.get().getString(R.string.button_unblock));
								follower.isBlockedByMe = "true";
							}
						}
						GetBlockerTask.get(mWeakReference.get());
						// Notifies the adapter so the rows pick up the changed flag.
						GetBlockerTask.mAdapter.notifyDataSetChanged();						
					}
					Utils.sendBlockMsg(mWeakReference.get(), member);
				} else {
					mpDialog.dismiss();
					Toast.makeText(mWeakReference.get(),code.result.message, Toast.LENGTH_LONG).show();
				}

			}
		});

	}	
}
