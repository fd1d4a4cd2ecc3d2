/*
 * Robolectric test of the around-me grid on the third tab. Two members are placed at different
 * latitudes, and a device location is simulated. The grid should list the nearer member first, and
 * after a gender filter is chosen and the grid reopened, only the matching member.
 */
package com.talrimex.android.indonesia.fragment;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.widget.GridView;
import android.widget.Spinner;

import com.talrimex.android.indonesia.R;
import com.talrimex.android.indonesia.preference.FilterInfos;
import com.talrimex.android.indonesia.testing.AppTest;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import webstub.Store;

import static com.talrimex.android.indonesia.fragment.FriendListFragmentTest.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class AroundMeFragmentTest extends AppTest {

	@After
	public void clearFilter() {
		// The gender filter is a static field, so it is reset after each test.
		FilterInfos.gender = "";
	}

	private static Store.Member at(String name, String gender, double lat) {
		// Places a member at the given latitude, with the longitude fixed at 106.8.
		Store.Member m = member(name);
		m.fields.put("mbr_gender", gender);
		m.fields.put("mbr_latitude", String.valueOf(lat));
		m.fields.put("mbr_longitude", "106.8");
		return m;
	}

	private static String names(Activity a) {
		GridView grid = a.findViewById(R.id.gv_around_me);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < grid.getAdapter().getCount(); i++)
			sb.append(visibleTexts(grid.getAdapter().getView(i, null, grid)).split("\n")[0]).append(' ');
		return sb.toString().trim();
	}

	@Test
	public void aroundMeListsNearerMembersFirstAndTheFilterNarrowsIt() {
		Store.Member me = signedInMember("around@example.org");
		at("Ann", "female", -6.23);
		// Seen from -6.2, Pete at -6.21 is 0.01 away and Ann at -6.23 is 0.03 away, so Pete comes
		// first.
		at("Pete", "male", -6.21);
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(-6.2);
		here.setLongitude(106.8);
		shadowOf(lm).simulateLocation(here);

		Activity home = tab(launch(), 2);
		// Waits until the app has sent the simulated location to the stub server.
		waitFor(() -> "-6.2".equals(me.get("mbr_latitude")));
		home.findViewById(R.id.tv_how_many_people_around_me).performClick();
		waitFor(() -> ((GridView) home.findViewById(R.id.gv_around_me)).getAdapter() != null);
		assertEquals("Pete Ann", names(home));

		home.findViewById(R.id.btn_actionbar_filter).performClick();
		Activity filter = follow(home);
		((Spinner) filter.findViewById(R.id.sp_filter_gender)).setSelection(2);
		filter.findViewById(R.id.btn_actionbar_done).performClick();
		home.findViewById(R.id.btn_actionbar_back).performClick();
		// Back leaves the grid. It is then opened again so it loads with the filter.
		waitFor(() -> home.findViewById(R.id.gv_around_me) == null);
		home.findViewById(R.id.tv_how_many_people_around_me).performClick();
		waitFor(() -> ((GridView) home.findViewById(R.id.gv_around_me)).getAdapter() != null);
		assertEquals("Ann", names(home));
	}
}
