/*
 * Robolectric tests of the settings screen, reached from the profile tab of a signed-in member and
 * run against the stub server that AppTest provides. The first test changes push, notification and
 * privacy choices and sets a chat badge. It then clears the static M_TASK fields of two preference
 * classes, rebuilds the settings screen and checks that every choice and the unread message came
 * back. It also checks the packaged terms and policy pages and the bug-report mail. The second
 * test signs out, follows the app back to the start screen and signs in again. A member must be
 * signed in before the profile tab is reached.
 */
package com.talrimex.android.indonesia.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.webkit.WebView;

import com.pushbots.push.utils.OpenUDID_manager;
import com.talrimex.android.indonesia.R;
import com.talrimex.android.indonesia.preference.LoginInfos;
import com.talrimex.android.indonesia.preference.SettingInfos;
import com.talrimex.android.indonesia.preference.UnCheckMsgInfos;
import com.talrimex.android.indonesia.testing.AppTest;
import com.talrimex.android.indonesia.util.GeneralTools;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import webstub.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingsActivityTest extends AppTest {

	/**
	 * Clicks the view with the given id on from and returns whatever follow yields for from, so
	 * callers get the screen that the click opened.
	 */
	private static Activity open(Activity from, int button) {
		from.findViewById(button).performClick();
		return follow(from);
	}

	private static boolean checked(Activity a, int id) {
		// The cast requires the id to name a CheckedTextView; any other view type throws
		// ClassCastException.
		return ((CheckedTextView) a.findViewById(id)).isChecked();
	}

	@Test
	public void settingsAreKeptAcrossRestartsAndOpenTheTermsPolicyAndMail() throws Exception {
		signedInMember("settings@example.org");
		Activity tab = MainActivityTest.profileTab();
		Activity settings = open(tab, R.id.btn_actionbar_settings);
		assertEquals("Not connected", ((TextView) settings.findViewById(R.id.tv_facebook_status)).getText().toString());
		// A fresh member starts with the push filter on; clicking its row once turns it off, which
		// is what the check after the restart expects.
		assertTrue(checked(settings, R.id.ctv_push_filter));
		settings.findViewById(R.id.ll_push_filter).performClick();
		Activity notifications = open(settings, R.id.btn_notification_settings);
		// One step clicks the follower row and the next clicks the event CheckedTextView itself;
		// both switch their option off, while the brand option is not touched and must still read
		// on after the restart.
		notifications.findViewById(R.id.ll_push_follower).performClick();
		notifications.findViewById(R.id.ctv_push_event).performClick();
		Activity privacy = open(settings, R.id.btn_privacy_settings);
		((RadioButton) privacy.findViewById(R.id.radio_bio_2)).setChecked(true);
		privacy.findViewById(R.id.btn_actionbar_save).performClick();
		// Saving the privacy choice finishes the screen, so the save went through without an error
		// popup.
		assertTrue(privacy.isFinishing());
		GeneralTools.setBadge(tab, "friend"); // a chat message comes in meanwhile

		// the app starts again
		ReflectionHelpers.setStaticField(SettingInfos.class, "M_TASK", null);
		// What follows runs without the static M_TASK instances that the first half left behind,
		// so the checks below test what was kept rather than what was held in memory.
		ReflectionHelpers.setStaticField(UnCheckMsgInfos.class, "M_TASK", null);
		// Built fresh rather than opened from the tab, so its checked states come only from what
		// was saved before.
		settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		assertFalse(checked(settings, R.id.ctv_push_filter));
		notifications = open(settings, R.id.btn_notification_settings);
		assertFalse(checked(notifications, R.id.ctv_push_follower));
		assertFalse(checked(notifications, R.id.ctv_push_event));
		assertTrue(checked(notifications, R.id.ctv_push_brand));
		privacy = open(settings, R.id.btn_privacy_settings);
		assertEquals(R.id.radio_bio_2, ((RadioGroup) privacy.findViewById(R.id.rg_bio)).getCheckedRadioButtonId());
		// The one entry is the chat badge set before the restart.
		assertEquals(1, UnCheckMsgInfos.get(settings).getUnCheckMsgsInfo().unCheckMsgs.size());

		WebView terms = (WebView) open(settings, R.id.btn_terms_service).findViewById(R.id.wv_content);
		WebView policy = (WebView) open(settings, R.id.btn_privacy_policy).findViewById(R.id.wv_content);
		for (String url : new String[] { shadowOf(terms).getLastLoadedUrl(), shadowOf(policy).getLastLoadedUrl() })
			settings.getAssets().open(url.substring("file:///android_asset/".length())).close();
		settings.findViewById(R.id.btn_report_bug).performClick();
		// The started intent carries the mail intent in EXTRA_INTENT, as Intent.createChooser
		// builds it, and only the first recipient is checked.
		Intent mail = shadowOf(settings).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("support@mobile.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
	}

	@Test
	public void signingOutEndsTheSessionAndLeadsToTheStartScreenWhereTheMemberSignsInAgain() {
		Store.Member me = signedInMember("signout@example.org");
		// Giving the member a country lets the later sign-in go straight to the main screen
		// without the country dialog.
		me.fields.put("cty_id", "100");
		Activity tab = MainActivityTest.profileTab();
		String udid = OpenUDID_manager.getOpenUDID();
		// The device has to be registered first, so that its absence afterwards shows that
		// sign-out removed it.
		waitFor(() -> server.store.devices.containsKey(udid));
		Activity settings = open(tab, R.id.btn_actionbar_settings);
		settings.findViewById(R.id.btn_sign_out).performClick();
		waitFor(settings::isFinishing);
		// Sign-out has to clear both the member's sso on the server and the device entry before
		// the local session is checked.
		waitFor(() -> me.sso == null && !server.store.devices.containsKey(udid));
		assertNull(LoginInfos.get(tab).getLoginInfo().sso_value);

		// Returning to the tab makes it start another screen and finish; that screen must be
		// StartActivity.
		MainActivityTest.backTo(tab);
		waitFor(() -> shadowOf(tab).peekNextStartedActivity() != null);
		assertTrue(tab.isFinishing());
		Activity start = follow(tab);
		assertTrue(start instanceof StartActivity);
		Activity signIn = open(start, R.id.btn_go_to_sign_in);
		((EditText) signIn.findViewById(R.id.et_email)).setText("signout@example.org");
		((EditText) signIn.findViewById(R.id.et_password)).setText("secret");
		signIn.findViewById(R.id.btn_sign_in).performClick();
		waitFor(() -> shadowOf(signIn).peekNextStartedActivity() != null);
		assertTrue(follow(signIn) instanceof MainActivity);
		// A new sign-in stores the sso the server holds for the member now, which is not null
		// again.
		assertEquals(me.sso, LoginInfos.get(signIn).getLoginInfo().sso_value);
	}
}
