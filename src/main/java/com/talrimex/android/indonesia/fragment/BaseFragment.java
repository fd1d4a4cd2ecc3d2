/*
 * Base for the app's fragments: onCreate builds a GoogleAnalyticsHelper, so subclasses that call
 * super.onCreate can use mGoogleAnalyticsHelper from onStart on.
 */
package com.talrimex.android.indonesia.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.talrimex.android.indonesia.util.GoogleAnalyticsHelper;

public abstract class BaseFragment extends Fragment {
	public GoogleAnalyticsHelper mGoogleAnalyticsHelper;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mGoogleAnalyticsHelper = new GoogleAnalyticsHelper(getActivity());
	}
}
