/*
 * Handles the settings screen's buttons through one id-keyed listener. Most buttons open another
 * screen, and the push row toggles and saves a stored preference. Sign-out starts a logout request
 * and a data-clearing task while the host shows a waiting state. A static helper builds the logout
 * request, so other code can call it with any activity.
 */
package com.talrimex.android.indonesia.impl;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckedTextView;

import com.talrimex.android.indonesia.R;
import com.talrimex.android.indonesia.activity.BlockActivity;
import com.talrimex.android.indonesia.activity.FindAndInviteFriendsActivity;
import com.talrimex.android.indonesia.activity.NotificationSettingsActivity;
import com.talrimex.android.indonesia.activity.PrivacySettingsActivity;
import com.talrimex.android.indonesia.activity.ProfileInformationActivity;
import com.talrimex.android.indonesia.activity.SettingsActivity;
import com.talrimex.android.indonesia.preference.LoginInfos;
import com.talrimex.android.indonesia.preference.SettingInfos;
import com.talrimex.android.indonesia.task.ClearDataTask;
import com.talrimex.android.indonesia.task.SignOutTask;

import java.lang.ref.WeakReference;

public class SettingsActivityImpl
{
	private WeakReference<Activity>	mWeakReference;

	public SettingsActivityImpl(Activity mActivity)
	{
		this.mWeakReference = new WeakReference<Activity>(mActivity);
	}
	
	public OnClickListener mOnClickListener = new OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			int id = v.getId();
			if (id == R.id.btn_sign_out)
			{
				// The sign-out request reads the login sso value while it is being built, before
				// ClearDataTask is created and started.
				launchSignOutTask(mWeakReference.get());
				ClearDataTask clearDataTask	= new ClearDataTask(mWeakReference.get());
				clearDataTask.execute(0);
				((SettingsActivity) mWeakReference.get()).setWaiting(true);
			}
			else if (id == R.id.btn_find_and_invite_friends)
			{
				Intent intent = new Intent(mWeakReference.get(), FindAndInviteFriendsActivity.class);
				mWeakReference.get().startActivity(intent);
			}
			else if (id == R.id.btn_edit_my_profile)
			{
				Intent intent = new Intent(mWeakReference.get(), ProfileInformationActivity.class);
				mWeakReference.get().startActivity(intent);
			}
			else if (id == R.id.ctv_push_filter)
			{
				CheckedTextView	filterCTV = (CheckedTextView) v;
				// Flips the check state, then copies the new state into the receivePush setting
				// and persists it immediately.
				filterCTV.setChecked(!filterCTV.isChecked());
				SettingInfos.get(mWeakReference.get()).getSettingInfo().receivePush	= filterCTV.isChecked();
				SettingInfos.get(mWeakReference.get()).saveDataToPreferences();
			}
			else if (id == R.id.ll_push_filter)
			{
				// A tap on the surrounding row is replayed with the checked text view, whose id
				// reaches the toggle branch above.
				mOnClickListener.onClick(mWeakReference.get().findViewById(R.id.ctv_push_filter));
			}
			else if (id == R.id.btn_manage_contacts)
			{
				Intent intent = new Intent(mWeakReference.get(), BlockActivity.class);
				mWeakReference.get().startActivity(intent);
			}
			else if (id == R.id.btn_privacy_settings)
			{
				Intent intent = new Intent(mWeakReference.get(), PrivacySettingsActivity.class);
				mWeakReference.get().startActivity(intent);
			}
			else if (id == R.id.btn_notification_settings)
			{
				Intent intent = new Intent(mWeakReference.get(), NotificationSettingsActivity.class);
				mWeakReference.get().startActivity(intent);
			}
		}
	};

	public static void launchSignOutTask(Activity activity)
	{
		SignOutTask mSignOutTask = new SignOutTask(activity);
		// Appends the logout endpoint to the task's URL builder and adds the saved sso value as a
		// parameter before the task is started.
		mSignOutTask.mUrl.append("https://api.example/webservices/").append("Member/Logout.php");
		mSignOutTask.params.put("sso", LoginInfos.get(activity).getLoginInfo().sso_value);
		mSignOutTask.execute();
	}
}
