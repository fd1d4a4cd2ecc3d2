package com.talrimex.android.indonesia.activity.tab;

import android.content.Intent;
import android.os.Bundle;

import com.facebook.UiLifecycleHelper;
import com.talrimex.android.indonesia.R;
import com.talrimex.android.indonesia.fragment.HomeFragment;

/**
 * The home tab: holds the home fragment stack, starting with HomeFragment, and the Facebook
 * helper that the home screen's share button uses.
 */
public class HomeActivity extends AbstractTabActivity {

	/**
	 * The fragment at the bottom of this tab's stack, created in onCreate.
	 */
	public HomeFragment homeFragment;
	private UiLifecycleHelper uiLifecycleHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		// The helper is created before HomeFragment.newInstance so the fragment receives a live
		// helper. A null callback means no session-change callback is called.
		uiLifecycleHelper = new UiLifecycleHelper(this, null);
		// Receives the saved state so the helper can restore what it stored in
		// onSaveInstanceState.
		uiLifecycleHelper.onCreate(savedInstanceState);

		homeFragment = HomeFragment.newInstance(uiLifecycleHelper);
		// The first fragment is not on the back stack, so Back on it brings the quit popup.
		getSupportFragmentManager().beginTransaction().add(R.id.simple_fragment, homeFragment).commit();
	}

	@Override
	protected void onResume() {
		super.onResume();
		uiLifecycleHelper.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		uiLifecycleHelper.onSaveInstanceState(outState);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwarding the result lets the helper finish Facebook dialogs started from the home
		// screen.
		uiLifecycleHelper.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Each lifecycle step is passed on after super, so the helper follows this activity.
		uiLifecycleHelper.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		uiLifecycleHelper.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		uiLifecycleHelper.onDestroy();
	}
}
