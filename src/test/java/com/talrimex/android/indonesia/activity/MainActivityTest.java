/*
 * Checks the main screen opened from the splash screen: its five tabs with Home current, and the
 * member's chat info. It also checks the device assigned on the web stub, a downloaded sticker,
 * and the chat badge that counts unread entries. Other tests reuse the static helpers to reach the
 * main screen, its profile tab, and the pause and resume a tab gets when a screen over it closes.
 */
package com.talrimex.android.indonesia.activity;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.pushbots.push.utils.OpenUDID_manager;
import com.talrimex.android.indonesia.R;
import com.talrimex.android.indonesia.activity.tab.HomeActivity;
import com.talrimex.android.indonesia.activity.tab.ProfileActivity;
import com.talrimex.android.indonesia.chat.util.Utils;
import com.talrimex.android.indonesia.json.Json_UnCheckMsg;
import com.talrimex.android.indonesia.preference.UnCheckMsgInfos;
import com.talrimex.android.indonesia.testing.AppTest;
import com.talrimex.android.indonesia.util.GeneralTools;
import com.talrimex.android.indonesia.util.StickerUtils;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import webstub.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppTest {

	/** The app started from its launcher by the member signed in on the device: its main screen. */
	public static MainActivity mainScreen() {
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
		return (MainActivity) follow(splash);
	}

	/** The main screen of the signed-in member, on its profile tab: that tab's activity. */
	public static Activity profileTab() {
		MainActivity main = mainScreen();
		main.mTabHost.setCurrentTabByTag("Account");
		// The tab's activity is whichever one the local activity manager now shows.
		return main.lam.getCurrentActivity();
	}

	/** The screen shown over the main screen is closed: the main screen, and so its current tab, pause and resume. */
	public static void backTo(Activity tab) {
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(tab);
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(tab);
	}

	@Test
	public void theMainScreenOpensHomeAssignsTheDeviceDownloadsStickersAndShowsTheBadge() {
		Store.Member me = signedInMember("main@example.org");
		// an unread chat kept from the last run
		Json_UnCheckMsg unread = new Json_UnCheckMsg();
		unread.xmppUid = "friend";
		// Added to the stored unread list before the main screen starts, so the badge can show it
		// from the start.
		UnCheckMsgInfos.get(RuntimeEnvironment.getApplication()).getUnCheckMsgsInfo().unCheckMsgs.add(unread);
		MainActivity main = mainScreen();
		assertEquals(5, main.mTabHost.getTabWidget().getTabCount());
		assertEquals("Home", main.mTabHost.getCurrentTabTag());
		assertTrue(main.lam.getCurrentActivity() instanceof HomeActivity);
		assertEquals("Test", Utils.getMyInfoFromDB(main).getUsername());
		String udid = OpenUDID_manager.getOpenUDID();
		File smile = new File(StickerUtils.getDownloadedStickersFolder(main), "smile");
		// no chat server runs here: the screen stays up all the same
		waitFor(() -> Integer.valueOf(me.id).equals(server.store.devices.get(udid)) && smile.length() > 0);
		assertFalse(main.isFinishing());

		// Tab index 1 carries the chat badge.
		TextView badge = (TextView) main.mTabHost.getTabWidget().getChildTabViewAt(1).findViewById(R.id.iv_badge);
		assertEquals(View.VISIBLE, badge.getVisibility());
		// One unread entry, kept for "friend".
		assertEquals("1", badge.getText().toString());
		GeneralTools.setBadge(main, "other");
		// A new sender, "other", raises the count to 2.
		waitFor(() -> "2".contentEquals(badge.getText()));
		GeneralTools.reduceBadge(main, "friend");
		GeneralTools.reduceBadge(main, "other");
		// Reducing each sender's entry brings the count to 0, and the badge is then hidden.
		waitFor(() -> badge.getVisibility() == View.GONE);

		main.mTabHost.setCurrentTabByTag("Account");
		assertTrue(main.lam.getCurrentActivity() instanceof ProfileActivity);
	}

	@Test
	public void withoutASignedInMemberTheMainScreenSendsToTheStartScreen() {
		// Only created, not resumed: with nobody signed in, the redirect is expected during
		// creation.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).create().get();
		assertTrue(main.isFinishing());
		assertEquals(StartActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}
}
