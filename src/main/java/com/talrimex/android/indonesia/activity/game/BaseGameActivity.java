/*
 * Base activity for game screens that creates a GoogleAnalyticsHelper in onCreate, so subclasses
 * can use mGoogleAnalyticsHelper only after calling super.onCreate.
 */
package com.talrimex.android.indonesia.activity.game;

import android.os.Bundle;

import com.talrimex.android.indonesia.common.FaceBookFragmentActivity;
import com.talrimex.android.indonesia.util.GoogleAnalyticsHelper;

public class BaseGameActivity extends FaceBookFragmentActivity {

	public GoogleAnalyticsHelper mGoogleAnalyticsHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mGoogleAnalyticsHelper = new GoogleAnalyticsHelper(this);
	}
}
