package com.talrimex.android.indonesia.testing;

import android.app.Activity;

import com.talrimex.android.indonesia.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start (README): runs the app from its launcher, SplashActivity, under Robolectric against the
 * stand-ins that ./start brings up, and prints each screen it reaches with the texts it shows.
 */
@RunWith(AppTestRunner.class)
@Config(shadows = { ShadowTabHostHost.ShadowTabHost.class, ShadowTabHostHost.ShadowTabSpec.class,
		ShadowTabHostHost.ShadowLocalActivityManager.class, ShadowTabHostHost.ShadowFocusActivity.class })
public class StartApp {

	@Test
	public void start() {
		Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
		while (true) {
			System.out.println("== " + screen.getClass().getName());
			System.out.print(AppTest.visibleTexts(screen.getWindow().getDecorView()));
			// A final copy of the screen is needed for use in the lambda.
			Activity current = screen;
			try {
				// If 15 seconds pass with no new screen started, waitFor's AssertionError ends the
				// run normally.
				AppTest.waitFor(() -> shadowOf(current).peekNextStartedActivity() != null, 15000);
			} catch (AssertionError nothingMore) {
				return;
			}
			// The next screen is built while the previous one is left as it is, as on a device.
			screen = AppTest.follow(current);
		}
	}
}
