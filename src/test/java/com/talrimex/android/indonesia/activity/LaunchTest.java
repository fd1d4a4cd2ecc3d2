/*
 * Starts the app from its splash screen and checks which screen it leads to, depending on whether
 * a member is signed in.
 */
package com.talrimex.android.indonesia.activity;

import android.app.Activity;
import android.widget.Button;

import com.talrimex.android.indonesia.testing.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LaunchTest extends AppTest {

	/** Starts the app from its launcher and follows it to the screen it opens. */
	static Activity launch() {
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// The splash screen starts the next screen later, so the test polls until a start is
		// recorded.
		waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
		return follow(splash);
	}

	@Test
	public void nobodySignedInReachesTheStartScreen() {
		Activity start = launch();
		assertTrue(start instanceof StartActivity);
		// Prints the start screen's texts to the test output; nothing is asserted on them.
		System.out.println(visibleTexts(start.getWindow().getDecorView()));
	}

	@Test
	public void aSignedInMemberReachesTheMainScreen() {
		signedInMember("launch@example.org");
		assertTrue(launch() instanceof MainActivity);
	}
}
