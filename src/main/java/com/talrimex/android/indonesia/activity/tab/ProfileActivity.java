package com.talrimex.android.indonesia.activity.tab;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.talrimex.android.indonesia.R;
import com.talrimex.android.indonesia.fragment.ProfileFragment;

/**
 * Holds the fragment stack of the member's own profile tab, starting with ProfileFragment.
 */
public class ProfileActivity extends AbstractTabActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_profile);
		// The layout must contain R.id.simple_fragment, the container the first fragment goes
		// into.
		Fragment first = ProfileFragment.newInstance(mStackLevel);
		// The first fragment is not on the back stack, so Back on it brings the quit popup.
		getSupportFragmentManager().beginTransaction().add(R.id.simple_fragment, first).commit();
	}
}
