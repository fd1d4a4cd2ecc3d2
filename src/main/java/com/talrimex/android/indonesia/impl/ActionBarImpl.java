/*
 * Routes action-bar button clicks for the activity it was built with, choosing by the clicked
 * view's id. Back finishes the activity, settings opens the settings screen for a result, and
 * filter and add open other screens. Done copies the filter screen's choices into static
 * FilterInfos fields and then finishes. The done path needs the activity's layout to contain both
 * filter spinners and needs the interest and looking-for preference stores to hold their lists.
 */
package com.talrimex.android.indonesia.impl;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Spinner;

import com.talrimex.android.indonesia.R;
import com.talrimex.android.indonesia.activity.EventCreateActivity;
import com.talrimex.android.indonesia.activity.SearchFilterActivity;
import com.talrimex.android.indonesia.activity.SettingsActivity;
import com.talrimex.android.indonesia.activity.tab.ProfileActivity;
import com.talrimex.android.indonesia.json.Json_Interest;
import com.talrimex.android.indonesia.json.Json_Looking_For;
import com.talrimex.android.indonesia.preference.FilterInfos;
import com.talrimex.android.indonesia.preference.FriendListInfos;
import com.talrimex.android.indonesia.preference.InterestFilterInfos;
import com.talrimex.android.indonesia.preference.LookingForFilterInfos;

import java.lang.ref.WeakReference;
import java.util.List;

public class ActionBarImpl implements View.OnClickListener {
	private WeakReference<Activity> mWeakReference;
	public ActionBarImpl(Activity mActivity) {
		mWeakReference = new WeakReference<Activity>(mActivity);
	}
	@Override
	public void onClick(View v) {
		final int id = v.getId();
		if (id == R.id.btn_actionbar_back) {
			mWeakReference.get().finish();
		} else if (id == R.id.btn_actionbar_settings) {
			// Settings opens only from ProfileActivity, with request code 101 identifying the
			// result. Other activities just log.
			if(mWeakReference.get() instanceof ProfileActivity) {
				Intent mIntent = new Intent(mWeakReference.get(), SettingsActivity.class);
				mWeakReference.get().startActivityForResult(mIntent, 101);
			} else {
				Log.e("no", "ProfileActivity");
			}
		} else if (id == R.id.btn_actionbar_filter) {
			Intent mIntent = new Intent(mWeakReference.get(), SearchFilterActivity.class);
			mWeakReference.get().startActivity(mIntent);
		} else if (id == R.id.btn_actionbar_share) {

		} else if (id == R.id.btn_actionbar_add) {
			Intent mIntent = new Intent(mWeakReference.get(), EventCreateActivity.class);
			mWeakReference.get().startActivity(mIntent);
			// Runs after the create screen is started. FriendListInfos is the same store that
			// CreateEventActivityImpl reads invited member ids from.
			FriendListInfos.get(mWeakReference.get()).clearMyConstants();
		} else if (id == R.id.btn_actionbar_done) {
			final Spinner gender = (Spinner) mWeakReference.get().findViewById(R.id.sp_filter_gender);
			final String genderString = gender.getSelectedItem().toString();
			// The "All" item means no gender filter and is stored as an empty string.
			if (!genderString.equals("All")) {
				FilterInfos.gender = genderString;
			} else {
				FilterInfos.gender = "";
			}

			final Spinner ageSpinner = (Spinner) mWeakReference.get().findViewById(R.id.sp_filter_age_range);
			final String age = ageSpinner.getSelectedItem().toString();
			// An item such as "18-25" splits into a minimum of "18" and a maximum of "25". An item
			// with no dash, or one whose first part is "All", clears both bounds to empty strings.
			final String[] ages = age.split("-");
			if (age.contains("-") && ages.length > 1 && !ages[0].equals("All")) {
				FilterInfos.minAge = ages[0];
				FilterInfos.maxAge = ages[1];
			} else {
				FilterInfos.minAge = "";
				FilterInfos.maxAge = "";
			}

			final List<Json_Interest> interests = InterestFilterInfos.get(mWeakReference.get()).getInterestInfos().interests;
			StringBuffer interestIds = new StringBuffer();
			// Each id is followed by a comma, so ids 3 and 7 become "3,7," with a trailing comma.
			// An empty list gives an empty string.
			for (Json_Interest interest : interests) {
				interestIds.append(interest.itr_id);
				interestIds.append(",");
			}
			if(interestIds != null) {
				FilterInfos.interests = interestIds.toString();
			}

			final List<Json_Looking_For> lookfors = LookingForFilterInfos.get(mWeakReference.get()).getLookingForInfos().looking_Fors;
			StringBuffer lookingForIds = new StringBuffer();
			// Builds the same comma-joined form as the interests, trailing comma included.
			for (Json_Looking_For lookingFor : lookfors) {
				lookingForIds.append(lookingFor.lkf_id);
				lookingForIds.append(",");
			}
			if(lookingForIds != null) {
				FilterInfos.lookingFor = lookingForIds.toString();
			}
			// Finishes only after every FilterInfos field has been written.
			mWeakReference.get().finish();
		} 
	}

}
