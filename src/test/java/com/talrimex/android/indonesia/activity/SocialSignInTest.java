package com.talrimex.android.indonesia.activity;

import android.app.Activity;
import android.app.AlertDialog;

import com.facebook.Session;
import com.talrimex.android.indonesia.R;
import com.talrimex.android.indonesia.testing.AppTest;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import br.com.dina.oauth.instagram.InstagramApp;
import webstub.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class SocialSignInTest extends AppTest {

	@After
	public void signOutOfTheNetworks() {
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
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(start::isFinishing);
		assertTrue(follow(start) instanceof MainActivity);
		Store.Member m = server.store.memberBy("mbr_facebookid", "fb42");
		assertEquals("ayu@example.org", m.get("mbr_email"));
		assertEquals("1994-03-21 00:00:00", m.get("mbr_birthday"));
		assertEquals("100", m.get("cty_id"));
	}

	@Test
	public void anInstagramMemberReachesTheMainScreen() {
		server.store.addMember().instagramId = "ig7";
		InstagramApp.sUserId = "ig7";
		Activity start = LaunchTest.launch();
		start.findViewById(R.id.btn_instagram_sign_in).performClick();
		waitFor(start::isFinishing);
		assertTrue(follow(start) instanceof MainActivity);
	}

	@Test
	public void aNewInstagramUserSignsUpFromTheForm() {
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
