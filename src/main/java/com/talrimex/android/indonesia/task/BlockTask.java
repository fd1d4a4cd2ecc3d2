/*
 * Posts a block request for a member from a follow/block popup. Both callbacks first close the
 * optional popup and the progress dialog. With a result code of "1" the task then sends a block
 * message through Utils. Any other code shows the server's message in a short toast.
 */
package com.talrimex.android.indonesia.task;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.talrimex.android.indonesia.chat.util.Utils;
import com.talrimex.android.indonesia.json.Json_Member;
import com.talrimex.android.indonesia.json.Json_Result_Code;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

public class BlockTask extends BaseHttpTask {
	private Dialog dialogFollowBlock;
	private Json_Member member;
	private ProgressDialog mpDialog;
	
	public BlockTask(Activity mActvity, Json_Member _member, Dialog _dialog, ProgressDialog _progressDialog) {
		super(mActvity);
		mUrl.append("https://mobile.api.example/webservices/").append("Block/blockMember.php");
		mpDialog = _progressDialog;
		dialogFollowBlock = _dialog;
		member = _member;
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
				// The popup dialog may be null. The progress dialog is dismissed without a check,
				// so it must be supplied.
				if (dialogFollowBlock != null) {
					dialogFollowBlock.dismiss();
				}
				mpDialog.dismiss();
			}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				if (dialogFollowBlock != null) {
					dialogFollowBlock.dismiss();
				}
				mpDialog.dismiss();
				// Parsing comes after both dialogs close, so the UI is already released even when
				// the body is not the expected shape.
				Json_Result_Code code = JSON.parseObject(t,
						Json_Result_Code.class);
				if ("1".equals(code.result.code)) {
					Utils.sendBlockMsg(mWeakReference.get(), member);
				} else {
					Toast.makeText(mWeakReference.get(),
							code.result.message, Toast.LENGTH_SHORT).show();
				}

			}
		});
	}

}
