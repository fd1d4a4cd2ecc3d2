/*
 * Posts a cancel-block request for a member and updates the block button in a popup dialog on
 * success. The progress dialog is dismissed on failure and on success, before the response is
 * read. A result code of "1" relabels the button and sends an unblock message through Utils. Any
 * other code shows the server's message in a long toast.
 */
package com.talrimex.android.indonesia.task;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.util.Log;
import android.widget.Button;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.talrimex.android.indonesia.R;
import com.talrimex.android.indonesia.chat.util.Utils;
import com.talrimex.android.indonesia.json.Json_Member;
import com.talrimex.android.indonesia.json.Json_Result_Code;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

public class BlockCancelTask extends BaseHttpTask {
	private Json_Member member;
	private Dialog dialog;
	private ProgressDialog mpDialog;
	
	public BlockCancelTask(Activity mActivity, Json_Member _member,	Dialog _dialog, ProgressDialog _progressDialog) {
		super(mActivity);
		// The endpoint is appended to the inherited mUrl buffer, which execute() reads when it
		// posts the inherited params.
		mUrl.append("https://mobile.api.example/webservices/").append("Block/cancelBlockedMember.php");
		member = _member;
		dialog = _dialog;
		mpDialog = _progressDialog;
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
				mpDialog.dismiss();
				Json_Result_Code code = JSON.parseObject(t,
						Json_Result_Code.class);
				// Stops quietly when the body does not parse, has no result, or the weakly held
				// context is gone. This keeps the view lookups and the string lookups below from
				// running against a released context.
				if (code == null || code.result == null || mWeakReference.get() == null) {
					return;
				}
				if ("1".equals(code.result.code)) {
					// The dialog must contain btn_popup_block. Its label goes back to the block
					// text because the member is no longer blocked.
					Button btnPopupBlock = (Button)dialog.findViewById(R.id.btn_popup_block);
					btnPopupBlock.setText(mWeakReference.get().getString(R.string.button_block));
					Utils.sendUnBlockMsg(mWeakReference.get(), member);
				} else {
					Toast.makeText(mWeakReference.get(),
							code.result.message, Toast.LENGTH_LONG).show();
				}

			}
		});

	}	
}
