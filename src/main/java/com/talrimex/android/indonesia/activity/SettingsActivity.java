/*
 * Builds the settings screen: it sets fonts on each row and shows the Facebook and Instagram
 * connection status. Click handling is split in two. Review, policy, terms, bug-report and dialog
 * close taps come to this activity's own onClick. Sign-out, profile, friends, push filter,
 * contacts, privacy and notification rows go to SettingsActivityImpl's listener. setData, the
 * ISetDataHelper callback, ends sign-out: it hides the progress bar, sets
 * ApplicationProject.LOGOUT, returns result code 101 and finishes. Screen tracking starts in
 * onStart, and tracked data is dispatched in onStop.
 */
package com.talrimex.android.indonesia.activity;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.facebook.Session;
import com.talrimex.android.indonesia.ApplicationProject;
import com.talrimex.android.indonesia.R;
import com.talrimex.android.indonesia.impl.SettingsActivityImpl;
import com.talrimex.android.indonesia.interfaces.ISetDataHelper;
import com.talrimex.android.indonesia.json.Json_Origin;
import com.talrimex.android.indonesia.preference.SettingInfos;
import com.talrimex.android.indonesia.util.ActionBarUtils;
import com.talrimex.android.indonesia.util.FontUtil;

public class SettingsActivity extends BaseGeneralActivity implements ISetDataHelper, View.OnClickListener {
	
	/**
	 * This dialog is dismissed, and the activity finished, when its close or OK view is tapped.
	 */
	private Dialog dialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);
		initView();
	}

	private void initView() {
		initActionBar();
		
		Button editProfileButton = (Button) findViewById(R.id.btn_edit_my_profile);
		Button friendButton = (Button) findViewById(R.id.btn_find_and_invite_friends);
		TextView notifications = (TextView) findViewById(R.id.notifications);
		TextView facebookTextView = (TextView) findViewById(R.id.tv_facebook);
		TextView instagramTextView = (TextView) findViewById(R.id.tv_instagram);
		TextView connectTextView = (TextView) findViewById(R.id.tv_facebook_status);
		TextView instagramConnectText = (TextView) findViewById(R.id.tv_instagram_status);
		Button policyBtn = (Button) findViewById(R.id.btn_privacy_policy);
		Button serviceBtn = (Button) findViewById(R.id.btn_terms_service);
		Button reviewBtn = (Button) findViewById(R.id.btn_write_review);
		Button reportBugBtn = (Button) findViewById(R.id.btn_report_bug);
		Button signOutButton = (Button) findViewById(R.id.btn_sign_out);
		TextView accountTextView = (TextView) findViewById(R.id.tv_account);
		TextView appSettingTextView = (TextView) findViewById(R.id.tv_app_setting);
		Button btnManageContacts = (Button) findViewById(R.id.btn_manage_contacts);
		Button btnPrivacySettings = (Button) findViewById(R.id.btn_privacy_settings);
		Button btnNotificationSettings = (Button) findViewById(R.id.btn_notification_settings);
		
		FontUtil mFontUtil = FontUtil.getInstance(this);
		editProfileButton.setTypeface(mFontUtil.getFont("AvenirLTStd-Book.otf"));
		friendButton.setTypeface(mFontUtil.getFont("AvenirLTStd-Book.otf"));
		notifications.setTypeface(mFontUtil.getFont("AvenirLTStd-Book.otf"));
		facebookTextView.setTypeface(mFontUtil.getFont("AvenirLTStd-Book.otf"));
		instagramTextView.setTypeface(mFontUtil.getFont("AvenirLTStd-Book.otf"));
		connectTextView.setTypeface(mFontUtil.getFont("AvenirLTStd-Book.otf"));
		instagramConnectText.setTypeface(mFontUtil.getFont("AvenirLTStd-Book.otf"));
		policyBtn.setTypeface(mFontUtil.getFont("AvenirLTStd-Book.otf"));
		serviceBtn.setTypeface(mFontUtil.getFont("AvenirLTStd-Book.otf"));
		reviewBtn.setTypeface(mFontUtil.getFont("AvenirLTStd-Book.otf"));
		reportBugBtn.setTypeface(mFontUtil.getFont("AvenirLTStd-Book.otf"));
		// Sign-out and the two section headers use the Black weight, while every other row uses
		// Book.
		signOutButton.setTypeface(mFontUtil.getFont("AvenirLTStd-Black.otf"));
		accountTextView.setTypeface(mFontUtil.getFont("AvenirLTStd-Black.otf"));
		appSettingTextView.setTypeface(mFontUtil.getFont("AvenirLTStd-Black.otf"));
		btnManageContacts.setTypeface(mFontUtil.getFont("AvenirLTStd-Book.otf"));
		btnPrivacySettings.setTypeface(mFontUtil.getFont("AvenirLTStd-Book.otf"));
		btnNotificationSettings.setTypeface(mFontUtil.getFont("AvenirLTStd-Book.otf"));

		policyBtn.setOnClickListener(this);
		serviceBtn.setOnClickListener(this);
		reviewBtn.setOnClickListener(this);
		reportBugBtn.setOnClickListener(this);

		// The row reads as connected only when an active Facebook session both exists and is open;
		// otherwise the layout's default text stays.
		if (Session.getActiveSession() != null
				&& Session.getActiveSession().isOpened()) {
			connectTextView.setText(getString(R.string.text_facebook_connected));
		}
		
		if (ApplicationProject.IS_INSTAGRAM_CONNECTED) {
			// The Instagram status reuses the Facebook "connected" string.
			instagramConnectText.setText(getString(R.string.text_facebook_connected));
		}

		SettingsActivityImpl mSettingsActivityImpl = new SettingsActivityImpl(
				this);
		findViewById(R.id.btn_sign_out).setOnClickListener(
				mSettingsActivityImpl.mOnClickListener);
		editProfileButton
		.setOnClickListener(mSettingsActivityImpl.mOnClickListener);
		friendButton
				.setOnClickListener(mSettingsActivityImpl.mOnClickListener);
		findViewById(R.id.ll_push_filter).setOnClickListener(
				mSettingsActivityImpl.mOnClickListener);
		// The push-filter row and its checkbox both take the same listener, so a tap on either one
		// reaches it.
		findViewById(R.id.ctv_push_filter).setOnClickListener(
				mSettingsActivityImpl.mOnClickListener);
		findViewById(R.id.btn_manage_contacts).setOnClickListener(
				mSettingsActivityImpl.mOnClickListener);
		findViewById(R.id.btn_privacy_settings).setOnClickListener(
				mSettingsActivityImpl.mOnClickListener);
		findViewById(R.id.btn_notification_settings).setOnClickListener(
				mSettingsActivityImpl.mOnClickListener);
		CheckedTextView check = (CheckedTextView) findViewById(R.id.ctv_push_filter);
		// The initial check state comes from the stored receivePush setting.
		check.setChecked(SettingInfos.get(this).getSettingInfo().receivePush);
	}

	private void initActionBar() {
		ActionBarUtils.addActionBar(this,
				(ViewGroup) findViewById(R.id.main));
		ActionBarUtils
				.setVisibleButtons(this, findViewById(R.id.main),
						new Integer[] { R.id.btn_actionbar_back }, 0);
		ActionBarUtils
				.setTitle(this, getString(R.string.action_bar_title_settings));
	}

	@Override
	public void setData(Json_Origin json_Origin) {
		// Restores the sign-out button and hides the progress bar before leaving.
		setWaiting(false);
		ApplicationProject.LOGOUT = true;
		Intent data = new Intent();
		// The caller gets result code 101 with an intent that carries no extras.
		setResult(101, data);
		finish();
	}

	/**
	 * Passing true swaps the sign-out button for its progress bar, and false swaps them back. GONE
	 * also removes the hidden view from the layout.
	 */
	public void setWaiting(boolean show) {
		findViewById(R.id.btn_sign_out).setVisibility(show ? View.GONE : View.VISIBLE);
		findViewById(R.id.pb_sign_out).setVisibility(show ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Each time the screen becomes visible, it is tracked under the name "settings".
		mGoogleAnalyticsHelper.trackScreen("settings");
	}

	@Override
	public void onStop() {
		super.onStop();
		// Dispatches tracking each time the screen stops being visible.
		mGoogleAnalyticsHelper.dispatchTracker();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_write_review) {
			// Builds a market URI for this app's own package name, so the store app opens this
			// app's page.
			final Uri marketUri = Uri
					.parse("market://details?id=" + getPackageName());
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(marketUri);
			try {
				startActivity(intent);
			} catch (ActivityNotFoundException e) {
				// No app can open the store page; the tap does nothing.
			}
		} else if (id == R.id.btn_privacy_policy) {
			Intent mIntent = new Intent(this, PrivacyPolicyActivity.class);
			startActivity(mIntent);
		} else if (id == R.id.btn_terms_service) {
			Intent mIntent = new Intent(this, TermsAndConditionsActivity.class);
			startActivity(mIntent);

		} else if (id == R.id.btn_report_bug) {
			// The mail body is the memory info and the system info joined by a comma. The chooser
			// lets the user pick which app sends it.
			String emailContent = ApplicationProject.getSystemMemory() + ","
					+ ApplicationProject.getSystemInfo();
			Intent mail = new Intent(Intent.ACTION_SEND);
			mail.setType("plain/text");
			mail.putExtra(Intent.EXTRA_EMAIL,
					new String[] { getString(R.string.email_report_playboy_academy) });
			mail.putExtra(Intent.EXTRA_SUBJECT,
					getString(R.string.email_report_a_bug_object));
			mail.putExtra(Intent.EXTRA_TEXT, emailContent);
			startActivity(Intent.createChooser(mail, getString(R.string.choose_an_app)));
		} else if (id == R.id.iv_close || id == R.id.btn_popup_ok) {
			// Both close and OK dismiss the dialog and then leave the settings screen.
			dialog.dismiss();
			finish();
		}
	}
}
