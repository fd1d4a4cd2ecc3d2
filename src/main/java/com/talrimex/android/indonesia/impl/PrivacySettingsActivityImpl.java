/*
 * Ties the privacy screen's three radio groups to preferences stored under PRIVACY_PREFERENCE with
 * the keys bio, activity and followers. The activity's views must exist before construction,
 * because the constructor checks each group's saved button. The three change listeners keep the
 * picked value in a field. The save click writes the non-zero fields, commits them and finishes
 * the activity.
 */
package com.talrimex.android.indonesia.impl;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.RadioGroup;

import com.talrimex.android.indonesia.R;

import java.lang.ref.WeakReference;

/**
 * Keeps the three privacy choices (who may see the bio, the activity and the followers) as they
 * are picked and saves them to preferences when save is tapped: 1 only followers, 2 everyone,
 * 3 disallow. The screen opens with the saved choices checked.
 */
public class PrivacySettingsActivityImpl {

	public static final String PRIVACY_PREFERENCE = "com.talrimex.android.privacy";

	private WeakReference<Activity> mWeakReference;
	private int mBio, mActivity, mFollowers;

	public PrivacySettingsActivityImpl(Activity activity) {
		mWeakReference = new WeakReference<Activity>(activity);
		android.content.SharedPreferences saved = activity.getSharedPreferences(PRIVACY_PREFERENCE, Context.MODE_PRIVATE);
		// Each row holds the group id followed by the buttons for values 1, 2 and 3, so a saved
		// bio of 2 checks radio_bio_2.
		int[][] choices = { { R.id.rg_bio, R.id.radio_bio_1, R.id.radio_bio_2, R.id.radio_bio_3 },
				{ R.id.rg_activity, R.id.radio_activity_1, R.id.radio_activity_2, R.id.radio_activity_3 },
				{ R.id.rg_followers, R.id.radio_followers_1, R.id.radio_followers_2, R.id.radio_followers_3 } };
		String[] keys = { "bio", "activity", "followers" };
		// This runs before the activity can attach the change listeners, which belong to this
		// object, so restoring the checks leaves mBio, mActivity and mFollowers at 0.
		for (int i = 0; i < 3; i++) {
			// A value of 0 means nothing has been saved yet, and that group is left unchecked.
			int choice = saved.getInt(keys[i], 0);
			if (choice != 0)
				((RadioGroup) activity.findViewById(choices[i][0])).check(choices[i][choice]);
		}
	}

	public RadioGroup.OnCheckedChangeListener mCheckedChangeListenerBio = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Any id other than buttons 1 and 2 counts as 3, including the -1 that a cleared group
			// reports.
			mBio = checkedId == R.id.radio_bio_1 ? 1 : checkedId == R.id.radio_bio_2 ? 2 : 3;
		}
	};

	public RadioGroup.OnCheckedChangeListener mCheckedChangeListenerActivity = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			mActivity = checkedId == R.id.radio_activity_1 ? 1 : checkedId == R.id.radio_activity_2 ? 2 : 3;
		}
	};

	public RadioGroup.OnCheckedChangeListener mCheckedChangeListenerFollowers = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			mFollowers = checkedId == R.id.radio_followers_1 ? 1 : checkedId == R.id.radio_followers_2 ? 2 : 3;
		}
	};

	/** Save: stores the choices made (untouched groups keep their stored value) and closes the screen. */
	public View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.btn_actionbar_save) {
				Activity activity = mWeakReference.get();
				android.content.SharedPreferences.Editor edit = activity
						.getSharedPreferences(PRIVACY_PREFERENCE, Context.MODE_PRIVATE).edit();
				// A value of 0 means the group was not picked on this visit, so its stored value
				// stays.
				if (mBio != 0)
					edit.putInt("bio", mBio);
				if (mActivity != 0)
					edit.putInt("activity", mActivity);
				if (mFollowers != 0)
					edit.putInt("followers", mFollowers);
				// commit writes synchronously, so the values are stored before the screen closes.
				edit.commit();
				activity.finish();
			}
		}
	};
}
