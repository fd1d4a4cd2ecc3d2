/*
 * Fetches nearby members and shows every returned row in the full around-me grid, unlike the home
 * screen's cap of four. The caller fills params before execute(). setWaiting and setNoResult
 * switch the grid, spinner and no-result views; both set the grid's visibility, so the later call
 * decides it.
 */
package com.talrimex.android.indonesia.task;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.GridView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.talrimex.android.indonesia.R;
import com.talrimex.android.indonesia.adapter.AroundMeGridAdapter;
import com.talrimex.android.indonesia.json.Json_Result_AroundMe;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

public class GetMoreAroundMeTask extends BaseHttpTask {

	private View parentView;
	
	public GetMoreAroundMeTask(Activity activity, View parentView) {
		super(activity);
		this.parentView = parentView;
		mUrl.append("https://mobile.backend.example/webservices/").append("Member/GetListAroundWithSSO.php");
	}

	@Override
	public void execute() {
		FinalHttp fh = new FinalHttp();

		Log.e("mUrl", mUrl.toString());

		fh.get(mUrl.toString(), params, new AjaxCallBack<String>() {

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				Log.e("onFailure", "" + strMsg);
				// The order matters: setWaiting(false) shows the grid, then setNoResult(true)
				// hides it again, leaving only the no-result view.
				setWaiting(false);
				setNoResult(true);
			}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);

				try{
					// The spinner is hidden before parsing. On a null result or a JSON error, the
					// grid stays visible with no rows and no no-result message.
					setWaiting(false);
					Json_Result_AroundMe home = JSON.parseObject(t, Json_Result_AroundMe.class);
					
					if(home == null || home.result == null) {
						return;
					}
					
					if (home.result.row != null
							&& home.result.row.size() > 0) {

						GridView gvAroundMe = (GridView) parentView.findViewById(R.id.gv_around_me);
						
						AroundMeGridAdapter mAdapter = new AroundMeGridAdapter(mWeakReference.get(), home.result.row);
						
						gvAroundMe.setAdapter(mAdapter);
						
						setNoResult(false);
					
					} else {
						setNoResult(true);
					}
				} catch (JSONException e) {
				}
			}
		});
	}
	
	/**
	 * true hides the grid and shows the spinner; false does the reverse.
	 */
	public void setWaiting(boolean show) {
		parentView.findViewById(R.id.gv_around_me).setVisibility(show? View.GONE : View.VISIBLE);
		parentView.findViewById(R.id.waiting).setVisibility(show? View.VISIBLE : View.GONE);
	}
	
	/**
	 * true hides the grid and shows no_result; false shows the grid and hides no_result.
	 */
	public void setNoResult(boolean show) {
		parentView.findViewById(R.id.gv_around_me).setVisibility(show? View.GONE:View.VISIBLE);
		parentView.findViewById(R.id.no_result).setVisibility(show? View.VISIBLE:View.GONE);
	}

}
