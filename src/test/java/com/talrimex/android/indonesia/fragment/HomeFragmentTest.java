/*
 * Tests the home tab's feed end to end: members and news are seeded in the web service's store,
 * the device's location is set through the shadow LocationManager, and the app is started from the
 * splash screen. HomeActivity is taken from the main screen's private LocalActivityManager, and
 * its XListView is read through the HeaderViewListAdapter that wraps the feed's PostHomeAdapter.
 * The feed's posts start at list position 2, so row offsets every index by two. One test swaps a
 * web service endpoint to fail once and checks that the footer still loads the next page.
 */
package com.talrimex.android.indonesia.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.app.LocalActivityManager;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talrimex.android.indonesia.R;
import com.talrimex.android.indonesia.activity.EventCreateActivity;
import com.talrimex.android.indonesia.activity.EventTest;
import com.talrimex.android.indonesia.activity.SignInActivity;
import com.talrimex.android.indonesia.activity.SplashActivity;
import com.talrimex.android.indonesia.activity.tab.HomeActivity;
import com.talrimex.android.indonesia.adapter.PostHomeAdapter;
import com.talrimex.android.indonesia.testing.AppTest;
import com.talrimex.android.indonesia.widget.XListView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import webstub.HomeService;
import webstub.Store;
import webstub.WebServiceStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeFragmentTest extends AppTest {

	/** A member of the stand-in's store named first name, who the signed-in member follows when followed. */
	public static Store.Member member(Store store, String firstName, Store.Member follower) {
		Store.Member m = store.addMember();
		m.fields.put("mbr_firstname", firstName);
		m.fields.put("mbr_lastname", "Tester");
		m.fields.put("mbr_gender", "female");
		m.fields.put("mbr_birthday", "1995-05-05");
		if (follower != null)
			follower.following.add(m.id);
		return m;
	}

	/** The device knows its place (near Jakarta), or its location is off. */
	public static void locate(boolean located) {
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		if (located) {
			Location here = new Location(LocationManager.GPS_PROVIDER);
			here.setLatitude(-6.21);
			here.setLongitude(106.82);
			// The fix is stamped with the current time, as the last-known GPS location.
			here.setTime(System.currentTimeMillis());
			shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		} else {
			shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
			// Both the GPS and the network provider are switched off, so no location can be had.
			shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		}
	}

	/** Starts the app (signed in) where the device knows its place, and returns the home tab. */
	public static HomeActivity openHome(boolean located) {
		// Set before the splash screen starts, so the app's first location read sees it.
		locate(located);
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
		Activity main = follow(splash);
		// The home tab's activity is fetched from main's LocalActivityManager by its id, "Home".
		return (HomeActivity) ReflectionHelpers.<LocalActivityManager>getField(main, "lam").getActivity("Home");
	}

	public static XListView list(Activity home) {
		return (XListView) home.findViewById(R.id.lv_events_near);
	}

	/** The feed's adapter once the news came. */
	public static PostHomeAdapter feed(Activity home) {
		waitFor(() -> list(home).getAdapter() != null);
		// The list's adapter is a HeaderViewListAdapter because of its header rows; the feed
		// adapter is the one it wraps.
		return (PostHomeAdapter) ((HeaderViewListAdapter) list(home).getAdapter()).getWrappedAdapter();
	}

	/** The i-th post's row, scrolled into view. */
	public static View row(Activity home, int i) {
		ListView lv = list(home);
		// The first post sits at position 2, after two rows put before the posts.
		lv.setSelection(i + 2);
		waitFor(() -> lv.getFirstVisiblePosition() <= i + 2 && lv.getLastVisiblePosition() >= i + 2);
		// Turns the list position into a child index: post 0 with first visible position 1 is
		// child 2 - 1 = 1.
		return lv.getChildAt(i + 2 - lv.getFirstVisiblePosition());
	}

	@Test
	public void theFeedShowsEventsMembersAroundAndTheNewsOfFollowedMembers() {
		// the class's other tests leave members with a location behind
		server.store.members.removeIf(m -> m.fields.containsKey("mbr_latitude"));
		Store.Member me = signedInMember("home@example.org");
		Store.Member dewi = member(server.store, "Dewi", me);
		dewi.fields.put("mbr_latitude", "-6.2");
		dewi.fields.put("mbr_longitude", "106.8");
		HomeService.addNews(server.store, dewi, "Sunny day at the #beach", null);
		// A member nobody follows; his news must stay out of the feed.
		HomeService.addNews(server.store, member(server.store, "Budi", null), "Not followed", null);
		HomeActivity home = openHome(true);

		// Only the followed member's post is in the feed.
		assertEquals(1, feed(home).getCount());
		String header = visibleTexts(list(home));
		// The header counts the one located member, Dewi.
		assertTrue(header, header.contains("See 1 people around you"));
		View row = row(home, 0);
		assertTrue(visibleTexts(row).contains("Dewi\nSunny day at the #beach"));
		Spanned text = (Spanned) ((TextView) row.findViewById(R.id.tv_news_content)).getText();
		// Exactly one ClickableSpan covers the hashtag, from its first character to the end of the
		// text.
		assertEquals(1, text.getSpans(text.toString().indexOf("#beach"), text.length(), ClickableSpan.class).length);

		home.findViewById(R.id.tv_how_many_people_around_me).performClick();
		// The header's count opens the around-me list in the home tab's fragment slot.
		waitFor(() -> home.getSupportFragmentManager().findFragmentById(R.id.simple_fragment) instanceof AroundMeFragment);
		home.findViewById(R.id.tv_more_events).performClick();
		// The more-events link puts the event list in that same slot.
		waitFor(() -> home.getSupportFragmentManager().findFragmentById(R.id.simple_fragment) instanceof EventListFragment);

		// an event made in the app shows in the home box once the main screen is back from its creation
		EventCreateActivity create = EventTest.create(home, "Beach party");
		EventTest.pickPlace();
		EventTest.pickTime(create);
		create.findViewById(R.id.btn_create_and_publish).performClick();
		waitFor(create::isFinishing);
		Instrumentation in = InstrumentationRegistry.getInstrumentation();
		in.callActivityOnPause(home.getParent());
		// Pausing and resuming the main screen, home's parent, is what makes home load again and
		// show the new event.
		in.callActivityOnResume(home.getParent());
		waitFor(() -> visibleTexts(list(home)).contains("Beach party"));
	}

	@Test
	public void moreNewsLoadsFromTheFooterAndPullingDownRefreshes() {
		Store.Member me = signedInMember("more@example.org");
		Store.Member dewi = member(server.store, "Dewi", me);
		for (int i = 1; i <= 12; i++)
			HomeService.addNews(server.store, dewi, "Post " + i, null);
		HomeActivity home = openHome(true);
		// Twelve posts, but the first page holds ten.
		assertEquals(10, feed(home).getCount());

		// a next page that fails, its retry dismissed, is loaded by the next tap on the footer
		Map<String, WebServiceStub.Endpoint> endpoints = ReflectionHelpers.getStaticField(WebServiceStub.class, "ENDPOINTS");
		WebServiceStub.Endpoint newsList = endpoints.get("Home/GetNewsList.php");
		AtomicBoolean fail = new AtomicBoolean(true);
		// The endpoint is wrapped: the first call throws, and later calls go to the original
		// handler.
		endpoints.put("Home/GetNewsList.php", req -> {
			if (fail.getAndSet(false))
				throw new IOException("no network");
			return newsList.handle(req);
		});
		XListView lv = list(home);
		lv.getFootView().performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.btn_popup_retry) != null);
		// The retry dialog is cancelled, not used, so the page must load on the next footer tap.
		ShadowDialog.getLatestDialog().cancel();
		lv.getFootView().performClick();
		waitFor(() -> feed(home).getCount() == 12);
		// With all 12 posts shown there is no next page, and the footer hides.
		assertEquals(View.GONE, lv.getFootView().getVisibility());

		HomeService.addNews(server.store, me, "Fresh news", null);
		waitFor(() -> {
			lv.scrollListBy(-10000);
			// Scrolls repeatedly until the top is reached, since one scroll may not go far enough.
			return lv.getFirstVisiblePosition() == 0;
		});
		long t = SystemClock.uptimeMillis();
		for (int[] step : new int[][] { { MotionEvent.ACTION_DOWN, 0 }, { MotionEvent.ACTION_MOVE, 600 }, { MotionEvent.ACTION_UP, 600 } })
			lv.onTouchEvent(MotionEvent.obtain(t, t, step[0], 10, step[1], 0));
		// The refresh reloads the first page: ten posts again, with the fresh news, now the newest
		// of thirteen, first.
		waitFor(() -> feed(home).getCount() == 10 && "Fresh news".equals(feed(home).getList().get(0).nws_text));
	}

	@Test
	public void withLocationOffThePromptStillLetsTheNewsLoad() {
		Store.Member me = signedInMember("nogps@example.org");
		HomeService.addNews(server.store, me, "My own news", null);
		HomeActivity home = openHome(false);
		Dialog prompt = ShadowDialog.getLatestDialog();
		// With location off, a prompt shows at once.
		assertTrue(prompt.isShowing());
		prompt.findViewById(R.id.btn_popup_cancel).performClick();
		// Once the prompt is cancelled, the feed still loads the member's own news.
		assertEquals(1, feed(home).getCount());
		assertFalse(prompt.isShowing());
		// No location means no around-me count in the header.
		assertEquals(View.GONE, home.findViewById(R.id.tv_how_many_people_around_me).getVisibility());
	}

	@Test
	public void anUnknownSessionSignsOut() {
		Store.Member me = signedInMember("stale@example.org");
		// Signing the same member in again in the store is what leaves the app's session unknown
		// here.
		server.store.signIn(me);
		HomeActivity home = openHome(true);
		waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
		// Home's first request then sends the app to the sign-in screen.
		assertEquals(SignInActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}
}
