/*
 * Robolectric tests of posting a status from the main screen's first tab. A post can carry text, a
 * tagged follower, a camera photo that goes through crop and the photo editor, and a check-in at a
 * nearby place. Each test starts at the splash screen, follows it to the main screen and reaches
 * the embedded status activity through main's local activity manager. Screens started for a result
 * are answered by hand through main, and backToMain then pauses and resumes main the way a real
 * return would. Checks read the stub server's stored news, the status views and the home feed.
 */
package com.talrimex.android.indonesia.activity.tab;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.talrimex.android.indonesia.ApplicationProject;
import com.talrimex.android.indonesia.R;
import com.talrimex.android.indonesia.activity.MainActivity;
import com.talrimex.android.indonesia.activity.SplashActivity;
import com.talrimex.android.indonesia.fragment.HomeFragmentTest;
import com.talrimex.android.indonesia.testing.AppTest;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;

import webstub.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UpdateStatusActivityTest extends AppTest {

	private MainActivity main;
	private UpdateStatusActivity status;
	private Activity place;

	@Before
	public void clearDraft() {
		// The current place and the resized photo are static fields on the application, so
		// clearing them keeps one test's draft out of the next.
		ApplicationProject.currentPlace = null;
		ApplicationProject.resizePhoto = null;
	}

	/** From the start to the main screen's first tab, the status screen. */
	private void openStatusTab() {
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// Waits until the splash screen has started its next activity, which follow then builds as
		// the main screen.
		waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
		main = (MainActivity) follow(splash);
		main.mTabHost.setCurrentTab(0);
		// Tab contents live in the local activity manager held in main's private field lam. Its
		// current activity on tab 0 is the status screen.
		status = (UpdateStatusActivity) ((android.app.LocalActivityManager) org.robolectric.util.ReflectionHelpers
				.getField(main, "lam")).getCurrentActivity();
	}

	/** The main screen comes back to the front, as when the activity it started finishes. */
	private void backToMain() {
		// The assertions after each call show that choices made in other screens appear on the
		// status screen once main has been resumed.
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
	}

	/** The system's answer to the request main made last. */
	private void answer(int resultCode, Intent data) {
		// Takes the oldest pending request main started for a result and answers it. Calls must
		// therefore follow the order in which the requests were made.
		Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
		shadowOf(main).receiveResult(request, resultCode, data);
	}

	private static File png(File file, int size) throws Exception {
		// Writes a blank square PNG of the given side length, creating its folders first. It
		// returns the same file so the call can be passed straight on.
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	@Test
	public void postsTextWithHashtagsATaggedFriendAndAPhoto() throws Exception {
		Store.Member me = signedInMember("poster@example.org");
		Store.Member rina = server.store.addMember();
		rina.fields.put("mbr_firstname", "Rina");
		// Rina follows the signed-in member, which is what lists her as a friend to tag.
		rina.following.add(me.id);
		HomeFragmentTest.locate(true);
		openStatusTab();
		HomeActivity home = (HomeActivity) ((android.app.LocalActivityManager) org.robolectric.util.ReflectionHelpers
				.getField(main, "lam")).getActivity("Home");
		// The feed starts empty, so the single item awaited at the end is this post.
		assertEquals(0, HomeFragmentTest.feed(home).getCount());
		((EditText) status.findViewById(R.id.et_update_status)).setText("Night out #party with #friends");

		// tag a friend
		status.findViewById(R.id.iv_update_status_add_people).performClick();
		Activity choose = follow(main);
		ListView friends = (ListView) choose.findViewById(R.id.lv_friend);
		waitFor(() -> friends.getAdapter() != null && friends.getAdapter().getCount() > 1);
		// The adapter counts its headers before the data rows, so the header count is the position
		// of the first friend row.
		int row = ((HeaderViewListAdapter) friends.getAdapter()).getHeadersCount();
		friends.getAdapter().getView(row, null, friends).findViewById(R.id.ct_choose_friend).performClick();
		choose.findViewById(R.id.btn_actionbar_done).performClick();
		backToMain();
		assertEquals("Rina", ((TextView) status.findViewById(R.id.tv_with_follower_1)).getText().toString());

		// a photo from the camera, cropped, through the photo editor
		status.findViewById(R.id.iv_update_status_add_picture).performClick();
		waitFor(() -> status.findViewById(R.id.btn_take_photo).isClickable());
		status.findViewById(R.id.btn_take_photo).performClick();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(main).peekNextStartedActivityForResult().intent.getAction());
		// The camera writes to the app's fixed image file, so an 800-pixel PNG is put there before
		// the capture request is answered with no data.
		png(ApplicationProject.updateStatusImage, 800);
		answer(Activity.RESULT_OK, null);
		// A successful capture makes main ask for a crop. Its answer points to a 600-pixel PNG in
		// the cache folder.
		assertEquals("com.android.camera.action.CROP", shadowOf(main).peekNextStartedActivityForResult().intent.getAction());
		answer(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png(new File(main.getCacheDir(), "crop.png"), 600))));
		Activity editor = follow(main);
		// The editor's own result goes back to main as the answer to the intent that started it.
		shadowOf(main).receiveResult(editor.getIntent(), shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
		backToMain();
		assertNotNull(ApplicationProject.resizePhoto);

		Map<String, Object> news = send();
		assertEquals(String.valueOf(me.id), news.get("mbr_id"));
		assertEquals("Night out #party with #friends", news.get("nws_text"));
		// The hashtags are sent as the tag words without the hash sign, joined by commas in text
		// order.
		assertEquals("party,friends", news.get("hashtags"));
		assertEquals("Rina", ((Map<?, ?>) ((List<?>) news.get("with")).get(0)).get("mbr_firstname"));
		assertNotNull(((Map<?, ?>) news.get("media")).get("med_default_url"));
		// A successful send empties the text box.
		assertEquals("", ((EditText) status.findViewById(R.id.et_update_status)).getText().toString());
		// the app went to Home, which shows the post
		waitFor(() -> HomeFragmentTest.feed(home).getCount() == 1);
		assertTrue(visibleTexts(HomeFragmentTest.row(home, 0)).contains("Night out #party with #friends"));
	}

	/** Sends the status; the new news item, once the app has gone to the home tab. */
	private Map<String, Object> send() {
		// The store appends each new item, so counting before the send gives the new item's index.
		int before = server.store.news.size();
		status.findViewById(R.id.btn_actionbar_send).performClick();
		// Tab 2 is where the app goes after a send, so waiting for it means the request has
		// finished.
		waitFor(() -> main.mTabHost.getCurrentTab() == 2);
		assertEquals(before + 1, server.store.news.size());
		return server.store.news.get(before);
	}

	/** The place screen from the status screen, the device being near Jakarta's Grand Indonesia. */
	private ListView openPlaces() {
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		// The GPS provider must be enabled so the place screen receives the location simulated
		// below.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		status.findViewById(R.id.iv_update_status_add_location).performClick();
		place = follow(main);
		waitFor(() -> true);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(-6.1944);
		here.setLongitude(106.8229);
		shadowOf(lm).simulateLocation(here);
		ListView places = (ListView) place.findViewById(R.id.lv_locations);
		waitFor(() -> places.getAdapter() != null);
		return places;
	}

	@Test
	public void checksInAtAPlaceThatGoesWithThePost() {
		signedInMember("checkin@example.org");
		openStatusTab();
		((EditText) status.findViewById(R.id.et_update_status)).setText("Shopping");
		ListView places = openPlaces();
		// The stub lists three places for this location. The row at position 1 is the mall checked
		// in below.
		assertEquals(3, places.getAdapter().getCount());
		places.performItemClick(places.getAdapter().getView(1, null, places), 1, 0);
		// After the choice, the map container holds one child.
		assertEquals(1, ((ViewGroup) place.findViewById(R.id.map)).getChildCount());
		place.findViewById(R.id.btn_actionbar_done).performClick();
		assertTrue(place.isFinishing());
		backToMain();
		assertEquals("Grand Indonesia Mall", ((TextView) status.findViewById(R.id.tv_status_address)).getText().toString());

		Map<String, Object> news = send();
		assertEquals("Grand Indonesia Mall", news.get("nws_address"));
		// The latitude sent is the chosen place's, not the device's -6.1944.
		assertEquals("-6.1951", news.get("nws_latitude"));
		// Sending clears the application's current place.
		assertNull(ApplicationProject.currentPlace);
	}

	@Test
	public void aPlaceSearchFindsThePlacesWhoseNameHoldsTheWords() {
		signedInMember("search@example.org");
		openStatusTab();
		ListView places = openPlaces();
		EditText search = (EditText) place.findViewById(R.id.et_search_check_in_location);
		search.setText("monas");
		place.findViewById(R.id.tv_search_location).performClick();
		// The lowercase search finds the one place named Monas.
		waitFor(() -> places.getAdapter().getCount() == 1);
		assertEquals("Monas", ((TextView) places.getAdapter().getView(0, null, places).findViewById(R.id.tv_address_name)).getText());
		search.setText("opera house");
		place.findViewById(R.id.tv_search_location).performClick();
		// Words that match no place leave the list empty.
		waitFor(() -> places.getAdapter().getCount() == 0);
	}

	@Test
	public void anEmptyStatusIsRefusedAndAServerErrorShowsItsMessage() {
		Store.Member me = signedInMember("empty@example.org");
		openStatusTab();
		EditText text = (EditText) status.findViewById(R.id.et_update_status);
		// Text made only of blanks counts as empty and is refused with a popup.
		text.setText("   ");
		status.findViewById(R.id.btn_actionbar_send).performClick();
		assertEquals(status.getString(R.string.popup_text_can_no_be_empty_text), popupMessage());
		int before = server.store.news.size();

		// The stub rejects this sso, so the send fails and the server's error message is shown
		// unchanged in the popup.
		me.sso = "expired";
		text.setText("hello");
		status.findViewById(R.id.btn_actionbar_send).performClick();
		// The send button becomes visible again when the request ends, which is the cue to read
		// the popup.
		waitFor(() -> status.findViewById(R.id.btn_actionbar_send).getVisibility() == View.VISIBLE);
		assertEquals("invalid sso", popupMessage());
		assertEquals(before, server.store.news.size());
		// After the failure nothing is stored and the typed text is kept.
		assertEquals("hello", text.getText().toString());
	}

	private static String popupMessage() {
		Dialog d = ShadowDialog.getLatestDialog();
		return ((TextView) d.findViewById(R.id.tv_popup_error_message_content)).getText().toString();
	}
}
