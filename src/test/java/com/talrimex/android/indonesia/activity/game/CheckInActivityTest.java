/*
 * Robolectric test of the check-in game, opened with PLAY from tab 3. checkIn enables GPS in the
 * shadow LocationManager, feeds one fixed location, waits for three nearby places, taps the first
 * and checks in. It returns the popup's message once the waiting view is gone. The first check-in
 * earns 20 points, and a second one on the same day gets the "already" message without adding
 * points.
 */
package com.talrimex.android.indonesia.activity.game;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.talrimex.android.indonesia.R;
import com.talrimex.android.indonesia.testing.AppTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import webstub.Store;

import static com.talrimex.android.indonesia.fragment.RankListFragmentTest.play;
import static com.talrimex.android.indonesia.fragment.RankListFragmentTest.tab;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class CheckInActivityTest extends AppTest {

	/** PLAY on the check-in game, the device near Jakarta's Grand Indonesia; picks the nearest place and checks in. */
	private static String checkIn(Activity tab) {
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		// The GPS provider is enabled before the game starts, so the game can get the location
		// that is simulated later.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		CheckInActivity game = (CheckInActivity) play(tab, "checkin").get();
		waitFor(() -> true);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(-6.1944);
		here.setLongitude(106.8229);
		// simulateLocation delivers the fix to the listeners registered on the shadow
		// LocationManager.
		shadowOf(lm).simulateLocation(here);
		ListView places = (ListView) game.findViewById(R.id.lv_check_in_address);
		// The stub returns three places, nearest first, so row 0 is the place checked in.
		waitFor(() -> places.getAdapter() != null && places.getAdapter().getCount() == 3);
		View nearest = places.getAdapter().getView(0, null, places);
		assertEquals("Grand Indonesia Mall", ((TextView) nearest.findViewById(R.id.tv_address_name)).getText().toString());
		places.performItemClick(nearest, 0, 0);
		game.findViewById(R.id.btn_actionbar_check_in).performClick();
		// The waiting view hides once the check-in reply is handled, and only then is the popup
		// read.
		waitFor(() -> game.findViewById(R.id.waiting).getVisibility() == View.GONE);
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_popup_error_message_content)).getText().toString();
	}

	@Test
	public void aCheckInNearAPlaceEarnsItsPointsOnceADayThere() {
		Store.Member me = signedInMember("checkin-game@example.org");
		Activity tab = tab(3);
		assertEquals(tab.getString(R.string.activity_check_in_success), checkIn(tab));
		assertEquals(20, me.score);
		assertEquals(tab.getString(R.string.activity_check_in_already), checkIn(tab));
		assertEquals(20, me.score);
	}
}
