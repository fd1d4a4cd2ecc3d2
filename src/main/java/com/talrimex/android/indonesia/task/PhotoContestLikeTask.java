/*
 * Sends a GET request to the URL and parameters the caller put into mUrl and params, and on
 * success puts the like control back in the given view. setWaiting swaps the like button for the
 * waiting indicator and back. execute only ever clears the waiting state, through
 * setWaiting(false) on success. A failed request is only logged, so an indicator shown earlier
 * stays visible.
 */
package com.talrimex.android.indonesia.task;

import android.app.Activity;
import android.util.Log;
import android.widget.Button;
import android.widget.LinearLayout;

import com.talrimex.android.indonesia.R;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

public class PhotoContestLikeTask extends BaseHttpTask {
	
	/**
	 * Container that must hold both btn_detail_like and waiting; when null, setWaiting changes
	 * nothing.
	 */
	private LinearLayout parentView;
	
	public PhotoContestLikeTask(Activity mActivity,LinearLayout parentView) {
		super(mActivity);
		this.parentView = parentView;
	}

	@Override
	public void execute() {

		FinalHttp fh = new FinalHttp();

		Log.e("mUrl", mUrl.toString());

		// Nothing is added to mUrl or params here, so the caller must fill both before execute.
		fh.get(mUrl.toString(), params, new AjaxCallBack<String>() {

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				Log.e("onFailure", strMsg + "@" + errorNo);
			}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				setWaiting(false);
			}
		});

	}
	
	/**
	 * With show=true the button goes INVISIBLE, keeping its space, and the waiting view becomes
	 * VISIBLE; with show=false the button returns and the waiting view is GONE.
	 */
	public void setWaiting(boolean show){
		int visibility;
		if (parentView!=null) {
			parentView.findViewById(R.id.btn_detail_like).setVisibility(show ? Button.INVISIBLE : Button.VISIBLE);
			visibility = show ? Button.VISIBLE : Button.GONE;
			parentView.findViewById(R.id.waiting).setVisibility(visibility);
		}
	}

}
