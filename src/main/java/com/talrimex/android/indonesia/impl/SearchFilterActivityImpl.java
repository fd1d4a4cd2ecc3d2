/*
 * Handles taps on a search filter screen through one listener keyed by view id. The gender and age
 * rows open the host's spinners, and the interest and looking-for rows start picker activities for
 * a result.
 */
package com.talrimex.android.indonesia.impl;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.talrimex.android.indonesia.R;
import com.talrimex.android.indonesia.activity.ChooseInterestFilterActivity;
import com.talrimex.android.indonesia.activity.ChooseLookingForFilterActivity;
import com.talrimex.android.indonesia.activity.SearchFilterActivity;

import java.lang.ref.WeakReference;

public class SearchFilterActivityImpl
{
	private WeakReference<Activity>	mWeakReference;

	public SearchFilterActivityImpl(Activity mActivity)
	{
		this.mWeakReference = new WeakReference<Activity>(mActivity);
	}
	
	public OnClickListener mOnClickListener = new OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			int id = v.getId();
			// Row taps forward to the spinner's performClick, so tapping the whole row opens it.
			// The cast requires the host to be a SearchFilterActivity.
			if (id == R.id.rl_filter_gender)
			{
				((SearchFilterActivity)mWeakReference.get()).spFilterGender.performClick();
			}
			else if (id == R.id.rl_filter_age)
			{
				((SearchFilterActivity)mWeakReference.get()).spFilterAge.performClick();
			}
			else if (id == R.id.rl_filter_interests)
			{
				Intent mIntent	= new Intent(mWeakReference.get(), ChooseInterestFilterActivity.class);
				// Request codes 102 and 105 keep the two pickers' results apart.
				mWeakReference.get().startActivityForResult(mIntent, 102);
			}
			else if (id == R.id.rl_filter_looking_for)
			{
				Intent mIntent	= new Intent(mWeakReference.get(), ChooseLookingForFilterActivity.class);
				mWeakReference.get().startActivityForResult(mIntent, 105);
			}
		}
	};
}
