/*
 * Robolectric tests of Facebook and Instagram sign-in against the stub server. Session.setUser and
 * InstagramApp.sUserId set the account that each network reports. These fields are static, so the
 * @After hook resets them to keep one test's account out of the next. The tests check which screen
 * the flow ends on, how many ConnectWithFacebook calls the server counted, and what member record
 * it stored.
 */
package com.talrimex.android.indonesia.activity;

import android.app.Activity;
import android.app.AlertDialog;

import com.facebook.Session;
import com.talrimex.android.indonesia.R;
import com.talrimex.android.indonesia.preference.LoginInfos;
import com.talrimex.android.indonesia.testing.AppTest;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import br.com.dina.oauth.instagram.InstagramApp;
import webstub.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SocialSignInTest extends AppTest {

	@After
	public void signOutOfTheNetworks() {
		// Clears the Facebook account, and closes an open session and clears its token, so no
		// later test starts signed in.
		Session.setUser(null, null, null, null, null, null);
		if (Session.getActiveSession() != null)
			Session.getActiveSession().closeAndClearTokenInformation();
		InstagramApp.sUserId = null;
	}

	@Test
	public void aNewFacebookMemberChoosesACountryAndReachesTheMainScreen() {
		Session.setUser("fb42", "Ayu", "Lestari", "ayu@example.org", "female", "03/21/1994");
		Activity start = LaunchTest.launch();
		start.findViewById(R.id.btn_facebook_sign_in).performClick();
		// A new Facebook member has no country, so the start screen asks for one.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(start::isFinishing);
		assertTrue(follow(start) instanceof MainActivity);
		assertNull(shadowOf(start).getNextStartedActivity());
		// one call asks for the country, one signs in with it
		assertEquals(Integer.valueOf(2), server.calls.get("Member/ConnectWithFacebook.php"));
		// The member was created from the Facebook profile. The birthday arrives month-first, so
		// "03/21/1994" is stored as "1994-03-21 00:00:00".
		Store.Member m = server.store.memberBy("mbr_facebookid", "fb42");
		assertEquals("ayu@example.org", m.get("mbr_email"));
		assertEquals("1994-03-21 00:00:00", m.get("mbr_birthday"));
		assertEquals("100", m.get("cty_id"));
	}

	/** "Sign in with Facebook" on the sign-in screen: the screen it ends on. */
	private Activity facebookOnTheSignInScreen() {
		Activity start = LaunchTest.launch();
		start.findViewById(R.id.btn_go_to_sign_in).performClick();
		Activity signIn = follow(start);
		// the start screen goes out of sight, as under the system
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(start);
		signIn.findViewById(R.id.btn_sign_in_with_facebook).performClick();
		// The sign-in screen finishes and starts exactly one screen, as the null check after
		// follow confirms.
		waitFor(signIn::isFinishing);
		Activity next = follow(signIn);
		assertNull(shadowOf(signIn).getNextStartedActivity());
		return next;
	}

	@Test
	public void aMemberSignsInOnceWithTheSignInScreensFacebookButton() {
		Store.Member m = server.store.addMember();
		m.fields.put("mbr_email", "budi@example.org");
		m.fields.put("cty_id", "100");
		Session.setUser("fb43", "Budi", "Santoso", "budi@example.org", "male", "05/06/1990");
		// An existing member with a country needs one ConnectWithFacebook call, and the Facebook
		// id is stored on that member.
		Activity main = facebookOnTheSignInScreen();
		assertTrue(main instanceof MainActivity);
		assertEquals(Integer.valueOf(1), server.calls.get("Member/ConnectWithFacebook.php"));
		assertEquals(m.sso, LoginInfos.get(main).getLoginInfo().sso_value);
		assertEquals("fb43", m.get("mbr_facebookid"));
	}

	@Test
	public void aNewMemberOnTheSignInScreenChoosesACountryOnTheStartScreen() {
		Session.setUser("fb44", "Sari", "Dewi", "sari@example.org", "female", "07/08/1992");
		Activity start = facebookOnTheSignInScreen();
		// For a new member, the sign-in screen hands off to the start screen, and the country
		// dialog appears there.
		assertTrue(start instanceof StartActivity);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(start::isFinishing);
		assertTrue(follow(start) instanceof MainActivity);
		assertEquals("100", server.store.memberBy("mbr_facebookid", "fb44").get("cty_id"));
	}

	@Test
	public void anInstagramMemberReachesTheMainScreen() {
		// A member with this Instagram id already exists, so sign-in reaches the main screen
		// directly.
		server.store.addMember().instagramId = "ig7";
		InstagramApp.sUserId = "ig7";
		Activity start = LaunchTest.launch();
		start.findViewById(R.id.btn_instagram_sign_in).performClick();
		waitFor(start::isFinishing);
		assertTrue(follow(start) instanceof MainActivity);
	}

	@Test
	public void aNewInstagramUserSignsUpFromTheForm() {
		// No member has this id, so the start screen opens the sign-up form with the id passed as
		// an extra. The profile picture ends up as the member's mbr_logo.
		InstagramApp.sUserId = "ig8";
		InstagramApp.sProfilePicture = "http://api.example/uploads/ig8.png";
		Activity start = LaunchTest.launch();
		start.findViewById(R.id.btn_instagram_sign_in).performClick();
		waitFor(start::isFinishing);
		Activity form = follow(start);
		assertEquals("ig8", form.getIntent().getStringExtra("instagramId"));
		SignUpTest.fill(form, "Putri", "putri@example.org");
		form.findViewById(R.id.btn_sign_up).performClick();
		waitFor(form::isFinishing);
		assertTrue(follow(form) instanceof MainActivity);
		Store.Member m = server.store.memberBy("mbr_email", "putri@example.org");
		assertEquals("ig8", m.instagramId);
		assertEquals("http://api.example/uploads/ig8.png", m.get("mbr_logo"));
	}
}
