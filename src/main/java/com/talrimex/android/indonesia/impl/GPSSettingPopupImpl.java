/*
 * Handles taps in a dialog that asks for location to be turned on. The close icon and the OK
 * button both dismiss the dialog and open the system location-source settings. Cancel dismisses it
 * and then acts on the activity type: check-in screens are finished, while on the home screen the
 * nearby-people line is hidden and page 1 of the news is requested into the parent view.
 */
package com.talrimex.android.indonesia.impl;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.talrimex.android.indonesia.R;
import com.talrimex.android.indonesia.activity.CheckInLocationActivity;
import com.talrimex.android.indonesia.activity.game.CheckInActivity;
import com.talrimex.android.indonesia.activity.tab.HomeActivity;
import com.talrimex.android.indonesia.preference.LoginInfos;
import com.talrimex.android.indonesia.task.GetHomeNewsTask;

import java.lang.ref.WeakReference;

public class GPSSettingPopupImpl implements View.OnClickListener {
	
	public WeakReference<Activity> mWeakReference;
	public Dialog dialog;
	/**
	 * Set only by the three-argument constructor; when it is null, cancel on the home screen does
	 * nothing beyond dismissing.
	 */
	public  View parentView;
	public GPSSettingPopupImpl(Activity _activity,Dialog _dialog) {
		
		mWeakReference = new WeakReference<Activity>(_activity);
		dialog = _dialog;
	}
	
	public GPSSettingPopupImpl(Activity _activity,Dialog _dialog,View _parentView) {
		
		mWeakReference = new WeakReference<Activity>(_activity);
		dialog = _dialog;
		parentView = _parentView;
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		
		case R.id.iv_close:
		// The close icon takes the same path as OK, so both lead to the settings screen.
		case R.id.btn_popup_ok:
			
			dialog.dismiss();
			Intent myIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
			mWeakReference.get().startActivity(myIntent);
			break;
		case R.id.btn_popup_cancel:
			
			dialog.dismiss();
			// Only the two check-in activities are finished; any other activity except the home
			// screen only loses the dialog.
			if (mWeakReference.get() instanceof CheckInActivity || mWeakReference.get() instanceof CheckInLocationActivity) {
				
				mWeakReference.get().finish();
			}else if (mWeakReference.get() instanceof HomeActivity){
				
				if (parentView != null) {
					
					TextView tvSeeMorePeople = (TextView) parentView.findViewById(R.id.tv_how_many_people_around_me);
					if (tvSeeMorePeople != null) {
						
						tvSeeMorePeople.setVisibility(View.GONE);
					}
					
					launchNewsTask(parentView,1);
				}
			}
			break;

		default:
			break;
		}
	}
	
	/**
	 * Sends the user's sso value and the page as a string, e.g. 1 becomes "1"; the page also goes
	 * to the task factory with the target view.
	 */
	public void launchNewsTask(View parentView,int pageNumber){
		
		GetHomeNewsTask mTask = GetHomeNewsTask.get(mWeakReference.get(),parentView,pageNumber);
		mTask.params.put("sso", LoginInfos.get(mWeakReference.get()).getLoginInfo().sso_value);
		mTask.params.put("page", String.valueOf(pageNumber));
		mTask.execute();
	}
}
