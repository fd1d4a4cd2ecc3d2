/*
 * Posts a photo deletion to deleteWithSSO.php while mpDialog is shown, and dismisses the dialog on
 * every outcome. Result code "1" sets PhotoContestFragment.isDelete and pops the fragment back
 * stack. Any other code shows the server's message, and a network failure shows "Delete failed".
 */
package com.talrimex.android.indonesia.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.talrimex.android.indonesia.activity.game.PhotoContestFragment;
import com.talrimex.android.indonesia.json.Json_Result_Code;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

public class DeletePhotoTask extends BaseHttpTask {
	
	/**
	 * Used only for its FragmentManager, to leave the screen after a successful delete.
	 */
	private Fragment fragment;
	private ProgressDialog mpDialog;

	public DeletePhotoTask(Activity activity,Fragment fragment, ProgressDialog mpDialog) {
		super(activity);
		mUrl.append("https://mobile.backend.example/webservices/").append("Photocontest/deleteWithSSO.php");
		this.mpDialog = mpDialog;
		this.fragment = fragment;
	}

	@Override
	public void execute() {
		FinalHttp fh = new FinalHttp();
		Log.e("mUrl", mUrl.toString());
		fh.post(mUrl.toString(),params, new AjaxCallBack<String>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				Log.e("onFailure", ""+strMsg);
				mpDialog.dismiss();
				Toast.makeText(mWeakReference.get(), "Delete failed", Toast.LENGTH_LONG).show();
			}
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				mpDialog.dismiss();
				Json_Result_Code code = JSON.parseObject(t,Json_Result_Code.class);
				if ("1".equals(code.result.code)) {
					// The static flag is set before the pop, so it is already true when the
					// previous back-stack entry comes back.
					PhotoContestFragment.isDelete = true;
	            	fragment.getFragmentManager().popBackStack();
				} else {
					Toast.makeText(mWeakReference.get(), code.result.message, Toast.LENGTH_LONG).show();
				}
			}
		}); 
	}
	
}
