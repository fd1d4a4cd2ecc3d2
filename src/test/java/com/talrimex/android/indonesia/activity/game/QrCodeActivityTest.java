/*
 * Robolectric test of the QR scanning screen, run end to end. The scan helper writes a QR image of
 * a text to a temporary PNG and hands that file to the scanner as the camera's answer. It then
 * returns the message of the popup the screen shows. The one test calls it three times in order: a
 * first scan of a member's identifier makes the two follow each other, a repeat scan is reported
 * as already met, and text that is no member's identifier is rejected.
 */
package com.talrimex.android.indonesia.activity.game;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.TextView;

import com.talrimex.android.indonesia.R;
import com.talrimex.android.indonesia.testing.AppTest;
import com.zxing.encoding.EncodingHandler;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import webstub.Store;

import static com.talrimex.android.indonesia.fragment.FriendListFragmentTest.member;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class QrCodeActivityTest extends AppTest {

	/** Scans a picture of the QR code of text with the app's scanner and returns the popup's message. */
	private static String scan(String text) throws Exception {
		File picture = File.createTempFile("qrcode", ".png");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			// Encodes the text as a QR bitmap at size 195 and saves it as a PNG at quality 100.
			EncodingHandler.createQRCode(text, 195).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		ActivityController<QrCodeActivity> c = Robolectric.buildActivity(QrCodeActivity.class).setup();
		QrCodeActivity qr = c.get();
		// setup() makes the screen start its scan request straight away. That started intent is
		// kept and reused below as the request the result answers.
		Intent camera = shadowOf(qr).getNextStartedActivity();
		// The capture activity is started with a copy of the scan intent whose data is the picture
		// file's URI.
		Activity capture = Robolectric.buildActivity(com.zxing.activity.CaptureActivity.class,
				new Intent(camera).setData(Uri.fromFile(picture))).setup().get();
		// Passes the capture activity's result code and intent back to the QR screen as the answer
		// to its request.
		shadowOf(qr).receiveResult(camera, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		String message = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_popup_error_message_content)).getText().toString();
		ShadowDialog.getLatestDialog().dismiss();
		// Clearing the recorded dialogs makes the next scan wait for its own popup rather than
		// find this one.
		ShadowDialog.reset();
		return message;
	}

	@Test
	public void scanningAMembersCodeMakesThemFriendsOnceAndAnUnknownCodeIsInvalid() throws Exception {
		Store.Member me = signedInMember("qr@example.org");
		Store.Member pete = member("Pete");
		assertEquals("You met someone new and earned points.", scan(pete.get("mbr_identifier")));
		// The friendship is checked on both sides: each member's following list holds the other's
		// id.
		assertTrue(me.following.contains(pete.id) && pete.following.contains(me.id));
		assertEquals("You have already met this person.", scan(pete.get("mbr_identifier")));
		assertEquals("This code is not valid.", scan("not-a-member"));
	}
}
