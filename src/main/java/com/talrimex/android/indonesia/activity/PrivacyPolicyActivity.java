/*
 * Shows the bundled privacy.html asset in a WebView with JavaScript off, under an action bar whose
 * only button is back. It reports the screen to analytics when started and dispatches the tracker
 * when stopped.
 */
package com.talrimex.android.indonesia.activity;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.talrimex.android.indonesia.R;
import com.talrimex.android.indonesia.util.ActionBarUtils;

public class PrivacyPolicyActivity extends BaseGeneralActivity implements View.OnClickListener {
	private WebView wvContent;
	/**
	 * Base URL of the app's assets folder; initView appends the page name.
	 */
	private String full_path = "file:///android_asset/";


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_terms_and_conditions);
		initView();
	}

	@SuppressLint("NewApi")
	private void initView() {
		initActionBar();
		wvContent = (WebView) findViewById(R.id.wv_content);
		WebSettings webSettings = wvContent.getSettings();
		webSettings.setJavaScriptEnabled(false);
		// A fully transparent background lets the layout behind the WebView show through.
		wvContent.setBackgroundColor(0x00000000);
		// setLayerType exists only from API 11, hence the version check and the NewApi lint
		// suppression on this method.
		if (Build.VERSION.SDK_INT >= 11)
			wvContent.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		// The charset used when the page does not declare its own.
		wvContent.getSettings().setDefaultTextEncodingName("utf-8");
		wvContent.loadUrl(full_path + "privacy.html");
	}
	
	@Override
	public void onClick(View v) {
	}

	private void initActionBar() {
		ActionBarUtils.addActionBar(this, (ViewGroup) findViewById(R.id.main));
		ActionBarUtils.setVisibleButtons(this, findViewById(R.id.main),
				new Integer[] { R.id.btn_actionbar_back }, 0);
		ActionBarUtils.setTitle(this, getString(R.string.action_bar_title_privacy_policy));
	}
	
	@Override
	public void onStart() {
		super.onStart();
		mGoogleAnalyticsHelper.trackScreen("privacy_policy");
	}

	@Override
	public void onStop() {
		super.onStop();
		mGoogleAnalyticsHelper.dispatchTracker();
	}
	
}
