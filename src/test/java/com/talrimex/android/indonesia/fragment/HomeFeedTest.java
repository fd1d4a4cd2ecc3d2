package com.talrimex.android.indonesia.fragment;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.talrimex.android.indonesia.activity.MainActivity;
import com.talrimex.android.indonesia.activity.SplashActivity;
import com.talrimex.android.indonesia.activity.tab.HomeActivity;
import com.talrimex.android.indonesia.testing.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import webstub.HomeService;
import webstub.Store;

import static org.robolectric.Shadows.shadowOf;

public class HomeFeedTest extends AppTest {

	@Test
	public void explore() {
		org.robolectric.shadows.ShadowLog.stream = System.out;
		Store.Member me = signedInMember("home@example.org");
		Store.Member friend = server.store.addMember();
		friend.fields.put("mbr_firstname", "Dewi");
		friend.fields.put("mbr_latitude", "-6.2");
		friend.fields.put("mbr_longitude", "106.8");
		me.following.add(friend.id);
		HomeService.addNews(server.store, friend, "Sunny day at the #beach with http://example.org", null);
		HomeService.addEvent(server.store, friend, "Beach party", "2099-01-01 18:00:00", "2099-01-01 23:00:00");
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(-6.21);
		here.setLongitude(106.82);
		here.setTime(System.currentTimeMillis());
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
		MainActivity main = (MainActivity) follow(splash);
		HomeActivity home = (HomeActivity) org.robolectric.util.ReflectionHelpers.<android.app.LocalActivityManager>getField(main, "lam").getActivity("Home");
		for (int i = 0; i < 30; i++) waitFor(() -> true);
		android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		if (d != null) System.out.println("DIALOG:\n" + visibleTexts(d.getWindow().getDecorView()));
		android.widget.ListView lv = (android.widget.ListView) home.findViewById(com.talrimex.android.indonesia.R.id.lv_events_near);
		System.out.println("COUNT " + lv.getAdapter().getCount() + " children " + lv.getChildCount() + " h " + lv.getHeight());
		System.out.println("ROW " + visibleTexts(lv.getAdapter().getView(1, null, lv)));
		System.out.println("TEXTS:\n" + visibleTexts(home.getWindow().getDecorView()));
	}
}
