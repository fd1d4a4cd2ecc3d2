/*
 * Robolectric tests of email sign-in against the stub server. signIn launches the app, opens the
 * sign-in screen, types both fields and taps sign in, then returns at once, so each test waits for
 * the outcome itself. A member without a country gets a dialog, and its positive button stores
 * country 100 and leads to the main screen with the member's id and sso saved. An empty password
 * is refused with a toast, and a wrong password gets an error popup and starts no screen.
 */
package com.talrimex.android.indonesia.activity;

import android.app.Activity;
import android.app.AlertDialog;

import com.talrimex.android.indonesia.R;
import com.talrimex.android.indonesia.json.Json_Member;
import com.talrimex.android.indonesia.preference.LoginInfos;
import com.talrimex.android.indonesia.testing.AppTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import webstub.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SignInTest extends AppTest {

	private Activity signIn(String email, String password) {
		Activity start = LaunchTest.launch();
		start.findViewById(R.id.btn_go_to_sign_in).performClick();
		Activity signIn = follow(start);
		SignUpTest.type(signIn, R.id.et_email, email);
		SignUpTest.type(signIn, R.id.et_password, password);
		// No waiting here: the request may still be running when callers get the screen back.
		signIn.findViewById(R.id.btn_sign_in).performClick();
		return signIn;
	}

	@Test
	public void aMemberWithNoCountryChoosesOneAndReachesTheMainScreen() {
		Store.Member m = server.store.addMember();
		m.fields.put("mbr_email", "dewi@example.org");
		m.password = "pass123";
		Activity signIn = signIn("dewi@example.org", "pass123");
		// The member has no cty_id, so the app asks for a country before finishing.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(signIn::isFinishing);
		assertEquals("100", m.get("cty_id"));
		assertTrue(follow(signIn) instanceof MainActivity);
		Json_Member me = LoginInfos.get(signIn).getLoginInfo();
		assertEquals(String.valueOf(m.id), me.mbr_id);
		assertEquals(m.sso, me.sso_value);
	}

	@Test
	public void aWrongPasswordOrAnEmptyFieldKeepsTheMemberOut() {
		Store.Member m = server.store.addMember();
		m.fields.put("mbr_email", "rina@example.org");
		m.fields.put("cty_id", "100");
		m.password = "right1";
		Activity signIn = signIn("rina@example.org", "");
		// The empty password is refused by a toast, and the test moves on to a wrong password.
		assertEquals("Please enter your email and password.", ShadowToast.getTextOfLatestToast());

		SignUpTest.type(signIn, R.id.et_password, "wrong");
		signIn.findViewById(R.id.btn_sign_in).performClick();
		// The button hides while the request runs and shows again once the failure reply is
		// handled, so its reappearance marks the reply.
		assertTrue(!signIn.findViewById(R.id.btn_sign_in).isShown());
		waitFor(() -> signIn.findViewById(R.id.btn_sign_in).isShown());
		assertEquals("Sign-in failed. Check your email and password.\n", SignUpTest.dialogText());
		// A failed sign-in must not start any screen.
		assertNull(shadowOf(signIn).getNextStartedActivity());
	}
}
