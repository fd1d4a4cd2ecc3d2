/*
 * Robolectric tests of email sign-up, plus static helpers that other test classes reuse. openForm
 * reaches the form from the start screen, type and fill enter values, and dialogText reads the
 * error popup's text. pickFirst drives a picker screen and passes its result to the form by hand
 * through ShadowActivity.receiveResult. One test signs up, checks what the stub server stored and
 * signs in. The other checks that an empty first name is refused before any request and that a
 * taken email is refused by the server.
 */
package com.talrimex.android.indonesia.activity;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.webkit.WebView;

import com.talrimex.android.indonesia.R;
import com.talrimex.android.indonesia.testing.AppTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import webstub.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SignUpTest extends AppTest {

	static SignUpActivity openForm() {
		Activity start = LaunchTest.launch();
		start.findViewById(R.id.btn_go_to_sign_up).performClick();
		// The cast requires the sign-up button to open SignUpActivity; any other screen throws
		// ClassCastException.
		return (SignUpActivity) follow(start);
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Fills in the form as a member would, ticking the terms. */
	static void fill(Activity form, String firstName, String email) {
		type(form, R.id.et_first_name, firstName);
		type(form, R.id.et_email, email);
		type(form, R.id.et_password, "secret1");
		// The birthday is typed as year-month-day; the server stores it with a midnight time, as
		// the check "1995-04-12 00:00:00" shows.
		type(form, R.id.et_birthday, "1995-04-12");
		form.findViewById(R.id.rb_female).performClick();
		form.findViewById(R.id.cb_terms).performClick();
	}

	/** Opens the picker behind the field, ticks its first row, taps Done and hands its result to the form. */
	private static void pickFirst(Activity form, int field) {
		form.findViewById(field).performClick();
		Activity picker = follow(form);
		ListView list = (ListView) picker.findViewById(R.id.lv_choose_tag);
		// populateItems makes the ListView build its rows, so getChildAt(0) returns the first row
		// instead of null.
		shadowOf(list).populateItems();
		list.performItemClick(list.getChildAt(0), 0, 0);
		picker.findViewById(R.id.btn_actionbar_done).performClick();
		assertTrue(picker.isFinishing());
		// Robolectric does not route the picker's result by itself, so its result code and data
		// are handed to the form's onActivityResult, with the picker's intent as the request.
		shadowOf(form).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	private static String page(Activity form, int link) {
		form.findViewById(link).performClick();
		// Reads the URL that the WebView of the opened page loaded last.
		return shadowOf((WebView) follow(form).findViewById(R.id.wv_content)).getLastLoadedUrl();
	}

	@Test
	public void aNewMemberSignsUpWithEmailThenSignsIn() {
		SignUpActivity form = openForm();
		fill(form, "Sari", "sari@example.org");
		pickFirst(form, R.id.tv_interests);
		pickFirst(form, R.id.tv_looking_for);
		assertEquals("Music", ((TextView) form.findViewById(R.id.tv_interests)).getText().toString());
		assertEquals("Friends", ((TextView) form.findViewById(R.id.tv_looking_for)).getText().toString());
		assertEquals("file:///android_asset/terms_indo.html", page(form, R.id.tv_terms));
		assertEquals("file:///android_asset/privacy.html", page(form, R.id.tv_privacy_policy));

		form.findViewById(R.id.btn_sign_up).performClick();
		waitFor(form::isFinishing);
		Store.Member m = server.store.memberBy("mbr_email", "sari@example.org");
		// Each picker's first row shows a label on the form but is sent to the server as id "1".
		assertEquals("1", m.get("mbr_interests"));
		assertEquals("1", m.get("mbr_looking_for"));
		assertEquals("1995-04-12 00:00:00", m.get("mbr_birthday"));

		Activity signIn = follow(form);
		type(signIn, R.id.et_email, "sari@example.org");
		type(signIn, R.id.et_password, "secret1");
		signIn.findViewById(R.id.btn_sign_in).performClick();
		waitFor(signIn::isFinishing);
		assertTrue(follow(signIn) instanceof MainActivity);
	}

	@Test
	public void anEmptyFieldOrAnEmailAlreadyTakenIsRefused() {
		server.store.addMember().fields.put("mbr_email", "taken@example.org");
		SignUpActivity form = openForm();
		fill(form, "", "taken@example.org");
		form.findViewById(R.id.btn_sign_up).performClick();
		// The first name is checked on the device, so this popup appears without waiting for the
		// server.
		assertEquals("Please enter your first name.\n", dialogText());

		type(form, R.id.et_first_name, "Budi");
		form.findViewById(R.id.btn_sign_up).performClick();
		// The sign-up button showing again marks the server's reply, which rejects the taken
		// email.
		waitFor(() -> form.findViewById(R.id.btn_sign_up).isShown());
		assertEquals("email already used\n", dialogText());
		assertNull(shadowOf(form).getNextStartedActivity());
	}

	static String dialogText() {
		// visibleTexts reads what the message view of the newest dialog shows.
		return visibleTexts(ShadowDialog.getLatestDialog().findViewById(R.id.tv_popup_error_message_content));
	}
}
