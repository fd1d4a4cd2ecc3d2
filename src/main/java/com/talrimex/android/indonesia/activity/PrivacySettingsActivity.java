/*
 * Builds three radio groups, for who may see the user's bio, activity and followers, each offering
 * "only followers", "everyone" and "disallow". Buttons are created in code with fixed resource ids
 * and text, then the groups and the Save button get their listeners from one
 * PrivacySettingsActivityImpl instance. This activity only builds and styles the views; reacting
 * to choices and saving belong to the impl's listeners.
 */
package com.talrimex.android.indonesia.activity;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.talrimex.android.indonesia.R;
import com.talrimex.android.indonesia.common.FaceBookActivity;
import com.talrimex.android.indonesia.impl.PrivacySettingsActivityImpl;
import com.talrimex.android.indonesia.util.ActionBarUtils;
import com.talrimex.android.indonesia.util.FontUtil;

public class PrivacySettingsActivity extends FaceBookActivity {
	private TextView tvBio, tvActivity, tvFollowers;
	private RadioGroup rgBio, rgActivity, rgFollowers;
	private PrivacySettingsActivityImpl mImpl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_privacy_settings);
		initView();
	}

	private void initView() {
		initActionBar();
		tvBio = (TextView) findViewById(R.id.tv_view_my_bio);
		tvActivity = (TextView) findViewById(R.id.tv_view_my_activity);
		tvFollowers = (TextView) findViewById(R.id.tv_view_my_followers);
		rgBio = (RadioGroup) findViewById(R.id.rg_bio);
		rgActivity = (RadioGroup) findViewById(R.id.rg_activity);
		rgFollowers = (RadioGroup) findViewById(R.id.rg_followers);

		// Each loop makes exactly three buttons, and the index picks its id and label. The id is
		// set before the button joins the group, so the group reports checked changes by these
		// fixed ids, which the impl's listener can match.
		for (int i = 0; i < 3; i++) {
			RadioButton radioBio = new RadioButton(this);
			if (i == 0) {
				radioBio.setId(R.id.radio_bio_1);
				radioBio.setText("only followers");
			} else if (i == 1) {
				radioBio.setId(R.id.radio_bio_2);
				radioBio.setText("everyone");
			} else if (i == 2) {
				radioBio.setId(R.id.radio_bio_3);
				radioBio.setText("disallow");
			}
			rgBio.addView(radioBio);
		}
		
		for (int i = 0; i < 3; i++) {
			RadioButton radioActivity = new RadioButton(this);
			if (i == 0) {
				radioActivity.setId(R.id.radio_activity_1);
				radioActivity.setText("only followers");
			} else if (i == 1) {
				radioActivity.setId(R.id.radio_activity_2);
				radioActivity.setText("everyone");
			} else if (i == 2) {
				radioActivity.setId(R.id.radio_activity_3);
				radioActivity.setText("disallow");
			}
			rgActivity.addView(radioActivity);
		}
		
		for (int i = 0; i < 3; i++) {
			RadioButton radioFollowers = new RadioButton(this);
			if (i == 0) {
				radioFollowers.setId(R.id.radio_followers_1);
				radioFollowers.setText("only followers");
			} else if (i == 1) {
				radioFollowers.setId(R.id.radio_followers_2);
				radioFollowers.setText("everyone");
			} else if (i == 2) {
				radioFollowers.setId(R.id.radio_followers_3);
				radioFollowers.setText("disallow");
			}
			rgFollowers.addView(radioFollowers);
		}
		
		// The impl is created only after all nine buttons exist. The Save click listener and the
		// three change listeners are all fields of this one instance, built with this activity.
		mImpl = new PrivacySettingsActivityImpl(this);
		findViewById(R.id.btn_actionbar_save).setOnClickListener(mImpl.mOnClickListener);
		rgBio.setOnCheckedChangeListener(mImpl.mCheckedChangeListenerBio);
		rgActivity.setOnCheckedChangeListener(mImpl.mCheckedChangeListenerActivity);
		rgFollowers.setOnCheckedChangeListener(mImpl.mCheckedChangeListenerFollowers);
		// Only the three heading labels get this font; the radio buttons keep the default
		// typeface.
		FontUtil mFontUtil = FontUtil.getInstance(this);
		tvBio.setTypeface(mFontUtil.getFont("AvenirLTStd-Black.otf"));
		tvActivity.setTypeface(mFontUtil.getFont("AvenirLTStd-Black.otf"));
		tvFollowers.setTypeface(mFontUtil.getFont("AvenirLTStd-Black.otf"));
	}

	/**
	 * Unlike the other screens shown, the action bar here offers Save next to back.
	 */
	private void initActionBar() {
		ActionBarUtils.addActionBar(this, (ViewGroup) findViewById(R.id.main));
		ActionBarUtils.setVisibleButtons(this, findViewById(R.id.main),
				new Integer[] { R.id.btn_actionbar_back, R.id.btn_actionbar_save }, 0);
		ActionBarUtils.setTitle(this, getString(R.string.action_bar_title_privacy_settings));
	}
}
