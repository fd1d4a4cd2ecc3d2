/*
 * Shows four push-notification toggles (follower, event, brand, challenge), each checked when the
 * stored setting does not block that push type. The check boxes and their enclosing rows all hand
 * clicks to one listener from NotificationActivityImpl. The labels get the Avenir Black typeface,
 * and the action bar shows only a back button.
 */
package com.talrimex.android.indonesia.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.talrimex.android.indonesia.R;
import com.talrimex.android.indonesia.common.FaceBookActivity;
import com.talrimex.android.indonesia.impl.NotificationActivityImpl;
import com.talrimex.android.indonesia.json.Json_Setting;
import com.talrimex.android.indonesia.preference.SettingInfos;
import com.talrimex.android.indonesia.util.ActionBarUtils;
import com.talrimex.android.indonesia.util.FontUtil;

public class NotificationSettingsActivity extends FaceBookActivity {
	private NotificationActivityImpl mImpl;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notification);
		initView();
	}

	private void initView() {
		initActionBar();
		TextView tvFollower = (TextView) findViewById(R.id.tv_follower);
		TextView tvEvent = (TextView) findViewById(R.id.tv_event);
		TextView tvBrand = (TextView) findViewById(R.id.tv_brand);
		
		TextView 	tvChallenge = (TextView) findViewById(R.id.tv_challenge);

		mImpl=new NotificationActivityImpl(this);
		
		CheckedTextView ctvFollower=(CheckedTextView)findViewById(R.id.ctv_push_follower);
		CheckedTextView ctvEvent		=(CheckedTextView)findViewById(R.id.ctv_push_event);
		CheckedTextView ctvBrand		=(CheckedTextView)findViewById(R.id.ctv_push_brand);
		CheckedTextView ctvChallenge=(CheckedTextView)findViewById(R.id.ctv_push_challenge);


		// Settings store "blocked" flags, so each box shows the negation: blocked means unchecked.
		Json_Setting mSetting= SettingInfos.get(this).getSettingInfo();
		
		ctvFollower.setChecked(!mSetting.blockPushFollower);
		ctvEvent.setChecked(!mSetting.blockPushEvent);
		ctvBrand.setChecked(!mSetting.blockPushBrand);
		ctvChallenge.setChecked(!mSetting.blockPushChallenge);

		ctvFollower.setOnClickListener(mImpl.mOnClickListener);
		ctvEvent.setOnClickListener(mImpl.mOnClickListener);
		ctvBrand.setOnClickListener(mImpl.mOnClickListener);
		ctvChallenge.setOnClickListener(mImpl.mOnClickListener);
		
		// Rows get the same listener as their boxes, so a tap anywhere on a row reaches it.
		findViewById(R.id.ll_push_follower).setOnClickListener(mImpl.mOnClickListener);
		findViewById(R.id.ll_push_event).setOnClickListener(mImpl.mOnClickListener);
		findViewById(R.id.ll_push_brand).setOnClickListener(mImpl.mOnClickListener);
		findViewById(R.id.ll_push_challenge).setOnClickListener(mImpl.mOnClickListener);
		FontUtil mFontUtil=FontUtil.getInstance(this);
		// One typeface is loaded once and applied to all four labels.
		Typeface tf_BlackItalic = mFontUtil.getFont("AvenirLTStd-Black.otf");
		tvFollower.setTypeface(tf_BlackItalic);
		tvEvent.setTypeface(tf_BlackItalic);
		tvBrand.setTypeface(tf_BlackItalic);
		tvChallenge.setTypeface(tf_BlackItalic);
	}

	private void initActionBar() {
		ActionBarUtils.addActionBar(this, (ViewGroup) findViewById(R.id.main));
		// Only btn_actionbar_back is made visible on the bar added to R.id.main.
		ActionBarUtils.setVisibleButtons(this, findViewById(R.id.main), new Integer[] { R.id.btn_actionbar_back }, 0);
		ActionBarUtils.setTitle(this, getString(R.string.action_bar_title_notification_settings));
	}
}
