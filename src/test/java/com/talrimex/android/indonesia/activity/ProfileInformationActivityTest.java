/*
 * Edits a signed-in member's profile through the edit screen opened from the profile tab. After
 * saving it checks the web stub's stored fields and the login info kept on the device. Screens
 * started for a result are driven by hand: answer replies to the next such start, while pickIn
 * runs the tag chooser and hands its result back. The second test covers a Facebook member, whose
 * password field is disabled and whose password stays unchanged. It also covers a save refused
 * after the member's session was dropped on the service, which leaves the screen open.
 */
package com.talrimex.android.indonesia.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.talrimex.android.indonesia.R;
import com.talrimex.android.indonesia.preference.LoginInfos;
import com.talrimex.android.indonesia.testing.AppTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import webstub.Store;

import static com.talrimex.android.indonesia.fragment.ProfileFragmentTest.withDetails;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ProfileInformationActivityTest extends AppTest {

	/** The screen that from started for a result answers it with this result, as the system would. */
	private static void answer(Activity from, int resultCode, Intent data) {
		// getNext removes the recorded start, so each call answers the next start in turn; the
		// gallery and crop steps below rely on this.
		shadowOf(from).receiveResult(shadowOf(from).getNextStartedActivityForResult().intent, resultCode, data);
	}

	/** Runs the screen from started for a result, and hands its result back. */
	private static void pickIn(Activity from, int position) {
		// Peeked, not removed, so the same intent can be matched when the result comes back.
		Intent started = shadowOf(from).peekNextStartedActivityForResult().intent;
		Activity chooser = follow(from);
		ListView list = (ListView) chooser.findViewById(R.id.lv_choose_tag);
		// The chooser fills its list later, so the test waits until the row at that position
		// exists.
		waitFor(() -> list.getChildCount() > position);
		list.performItemClick(list.getChildAt(position), position, 0);
		chooser.findViewById(R.id.btn_actionbar_done).performClick();
		shadowOf(from).receiveResult(started, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
	}

	@Test
	public void theMemberEditsDetailsBirthdayInterestsLookingForAndPortrait() throws Exception {
		Store.Member me = withDetails(signedInMember("edit@example.org"), "mbr_bio", "Old bio", "mbr_gender", "male");
		Activity tab = MainActivityTest.profileTab();
		tab.findViewById(R.id.btn_edit_my_profile).performClick();
		ProfileInformationActivity edit = (ProfileInformationActivity) follow(tab);
		EditText bio = (EditText) edit.findViewById(R.id.et_bio_content);
		assertEquals("Old bio", bio.getText().toString());
		bio.setText("Jazz and coffee");
		// Position 1 of the gender spinner, saved below as female.
		edit.spProfileGender.setSelection(1);

		// the date slider, a year back from today
		edit.findViewById(R.id.ll_edit_birthday).performClick();
		Dialog slider = ShadowDialog.getLatestDialog();
		// Child 2 of the scrollers is the year scroller; tapping its child 0, the unit to the
		// left, moves back one year.
		ViewGroup year = (ViewGroup) ((ViewGroup) slider.findViewById(R.id.dateslider_scrollers)).getChildAt(2);
		year.getChildAt(0).performClick();
		slider.findViewById(R.id.dateslider_ok).performClick();
		Calendar lastYear = Calendar.getInstance();
		lastYear.add(Calendar.YEAR, -1);
		String birthday = new SimpleDateFormat("yyyy-MM-dd").format(lastYear.getTime());
		assertEquals(birthday, ((TextView) edit.findViewById(R.id.tv_birthday)).getText().toString());

		edit.findViewById(R.id.ll_interests).performClick();
		pickIn(edit, 1);
		assertEquals("Sports", ((TextView) edit.findViewById(R.id.tv_interests_tags)).getText().toString());
		edit.findViewById(R.id.ll_looking_for).performClick();
		pickIn(edit, 2);
		assertEquals("Chat", ((TextView) edit.findViewById(R.id.tv_looking_for_tags)).getText().toString());

		// a picture from the gallery, cropped, then through the photo editor
		File picture = new File(edit.getCacheDir(), "picked.png");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			// A 40 by 40 PNG in the cache directory is the picture handed back as picked.
			Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		edit.findViewById(R.id.iv_profile_portrait).performClick();
		edit.findViewById(R.id.btn_from_gallery).performClick();
		// The first answer is the gallery pick and the second the crop step, both returning the
		// same file.
		answer(edit, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		answer(edit, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		Intent editor = shadowOf(edit).peekNextStartedActivityForResult().intent;
		// The photo editor runs as a real screen, and its result is handed back against the intent
		// that started it.
		Activity feather = follow(edit);
		shadowOf(edit).receiveResult(editor, shadowOf(feather).getResultCode(), shadowOf(feather).getResultIntent());

		edit.findViewById(R.id.btn_actionbar_save).performClick();
		// The screen closes itself once the save succeeds.
		waitFor(edit::isFinishing);
		assertEquals("Jazz and coffee", me.get("mbr_bio"));
		assertEquals("female", me.get("mbr_gender"));
		assertEquals(birthday, me.get("mbr_birthday"));
		// Tag ids are one more than the row picked: row 1 (Sports) gives 2, and row 2 (Chat) gives
		// 3.
		assertEquals("2", me.get("mbr_interests"));
		assertEquals("3", me.get("mbr_looking_for"));
		assertNotNull(me.get("mbr_logo"));
		// The new logo is also written to the stored login info.
		assertEquals(me.get("mbr_logo"), LoginInfos.get(edit).getLoginInfo().mbr_logo);

		// back on the profile tab, it shows the change
		MainActivityTest.backTo(tab);
		waitFor(() -> visibleTexts(tab.findViewById(R.id.simple_fragment)).contains("Jazz and coffee"));
		assertTrue(visibleTexts(tab.findViewById(R.id.simple_fragment)).contains("Sports"));
	}

	@Test
	public void aFacebookMembersPasswordIsNotSentAndARefusedSaveKeepsTheScreenOpen() {
		Store.Member me = withDetails(signedInMember("fb@example.org"), "mbr_facebookid", "1234");
		Activity tab = MainActivityTest.profileTab();
		tab.findViewById(R.id.btn_edit_my_profile).performClick();
		ProfileInformationActivity edit = (ProfileInformationActivity) follow(tab);
		EditText password = (EditText) edit.findViewById(R.id.et_password);
		// Disabled for a Facebook member; text set on it anyway must not reach the service.
		assertFalse(password.isEnabled());
		password.setText("newsecret");
		edit.findViewById(R.id.btn_actionbar_save).performClick();
		waitFor(edit::isFinishing);
		// The stub's password stays the one the member signed in with.
		assertEquals("secret", me.password);

		tab.findViewById(R.id.btn_edit_my_profile).performClick();
		ProfileInformationActivity again = (ProfileInformationActivity) follow(tab);
		((EditText) again.findViewById(R.id.et_bio_content)).setText("Never saved");
		me.sso = null; // signed out on the service meanwhile
		again.findViewById(R.id.btn_actionbar_save).performClick();
		// A refused save gives no event to wait on, so the test lets three seconds of wall time
		// pass and then checks the screen is still open.
		long answered = System.currentTimeMillis() + 3000;
		waitFor(() -> System.currentTimeMillis() > answered);
		assertFalse(again.isFinishing());
		// The stored bio is still empty: "Never saved" did not reach the store.
		assertEquals("", me.get("mbr_bio"));
	}
}
