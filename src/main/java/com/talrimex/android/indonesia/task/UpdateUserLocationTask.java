/*
 * Posts to a fixed member-location endpoint and only logs the outcome: the failure message, the
 * server's result code, or a JSON parse error. Nothing is reported back to any activity, so the
 * weak reference is never read.
 */
package com.talrimex.android.indonesia.task;

import android.app.Activity;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.talrimex.android.indonesia.json.Json_Result_Code;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

public class UpdateUserLocationTask extends BaseHttpTask {

	 public UpdateUserLocationTask(Activity mActivity) {
		 super(mActivity);
		 // Appends the full address onto whatever the base constructor left in mUrl. Unlike the
		 // other tasks here, callers only need to fill params before calling execute.
		 mUrl.append("https://mobile.appbackend.example/webservices/").append("Member/updateMemberLocation.php");
	 }
	
	 @Override
	 public void execute() {
		FinalHttp fh = new FinalHttp();
		 	Log.e("mUrl", mUrl.toString());
		 	
		fh.post(mUrl.toString(), params, new AjaxCallBack<String>() {

	         @Override
	         public void onFailure(Throwable t, int errorNo, String strMsg) {
	             super.onFailure(t, errorNo, strMsg);
	             Log.e("UpdateUserLocationTask onFailure", "" + strMsg);
	         }
	
	         @Override
	         public void onSuccess(String t) {
	             super.onSuccess(t);
	             
	             try{
	            	 // Parsing sits inside the try, so malformed JSON reaches the catch below
	            	 // instead of escaping the callback.
	            	 Json_Result_Code code = JSON.parseObject(t, Json_Result_Code.class);	
	            	 // A null parse result or missing result is not logged.
	            	 if (code != null && code.result != null) {
	            		 Log.e("code", "" + code.result.code);
	            	 }
	             } catch(JSONException e) {
	            	 Log.e("JSONException",e.getMessage());
	             }
	         }
	
		});
	 }

}
