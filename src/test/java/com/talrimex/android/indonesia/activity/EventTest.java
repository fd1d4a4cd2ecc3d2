/*
 * Walks event creation end to end. From the home tab's event list the create screen is opened and
 * a place is set directly on the application. Start and end times are then picked through
 * date-slider dialogs, and the time picker's result is handed back by hand. The helpers are public
 * for reuse by other tests. Further tests cover the messages for a missing title or start time, an
 * all-day end time, and the slider demo screen.
 */
package com.talrimex.android.indonesia.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.talrimex.android.indonesia.ApplicationProject;
import com.talrimex.android.indonesia.R;
import com.talrimex.android.indonesia.activity.tab.HomeActivity;
import com.talrimex.android.indonesia.dateslider.MinimalDemo;
import com.talrimex.android.indonesia.json.Json_Follower;
import com.talrimex.android.indonesia.json.Json_Google_Search_Places;
import com.talrimex.android.indonesia.preference.FriendListInfos;
import com.talrimex.android.indonesia.testing.AppTest;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Calendar;

import webstub.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class EventTest extends AppTest {

	/** The home tab, reached from the start, showing the event list from its "more events" link. */
	private static HomeActivity eventList() {
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
		MainActivity main = (MainActivity) follow(splash);
		// The home tab is the current activity of the main screen's local activity manager, read
		// through its "lam" field.
		HomeActivity home = (HomeActivity) ReflectionHelpers.<LocalActivityManager>getField(main, "lam").getCurrentActivity();
		home.findViewById(R.id.tv_more_events).performClick();
		// The event list is ready once the page's waiting indicator is gone.
		waitFor(() -> page(home).findViewById(R.id.waiting).getVisibility() == View.GONE);
		return home;
	}

	private static View page(HomeActivity home) {
		Fragment f = home.getSupportFragmentManager().findFragmentById(R.id.simple_fragment);
		// Prefers the view of the fragment in simple_fragment; until that fragment has a view, the
		// whole window is searched instead.
		return f == null || f.getView() == null ? home.getWindow().getDecorView() : f.getView();
	}

	/** The create screen, opened from the list's add button, with the title typed. */
	public static EventCreateActivity create(HomeActivity home, String title) {
		page(home).findViewById(R.id.btn_actionbar_add).performClick();
		// The started screen is read from the parent activity that hosts the home tab.
		EventCreateActivity create = (EventCreateActivity) follow(home.getParent());
		((EditText) create.findViewById(R.id.et_event_name)).setText(title);
		return create;
	}

	/** Moves the slider's scroller forward by units (its right-hand unit tapped), then sets it. */
	private static void slide(int... unitsPerScroller) {
		Dialog slider = ShadowDialog.getLatestDialog();
		ViewGroup scrollers = (ViewGroup) slider.findViewById(R.id.dateslider_scrollers);
		// Scroller s gets unitsPerScroller[s] taps on its third child, the unit right of the
		// current one; slide(1, 3) moves the first scroller one step and the second three.
		for (int s = 0; s < unitsPerScroller.length; s++)
			for (int i = 0; i < unitsPerScroller[s]; i++)
				((ViewGroup) scrollers.getChildAt(s)).getChildAt(2).performClick();
		slider.findViewById(R.id.dateslider_ok).performClick();
	}

	/** Picks tomorrow from one to three hours later (rounded to the slider's steps) with the date slider. */
	public static void pickTime(EventCreateActivity create) {
		create.findViewById(R.id.rl_pick_up_time).performClick();
		// Peeked before following so that the same intent can be matched with the picker's result.
		Intent asked = shadowOf(create).peekNextStartedActivity();
		Activity pick = follow(create);
		pick.findViewById(R.id.rl_select_time_data_start).performClick();
		slide(1, 1);
		pick.findViewById(R.id.rl_select_time_data_end).performClick();
		slide(1, 3);
		pick.findViewById(R.id.btn_actionbar_done).performClick();
		// The picker's result code and intent are delivered to the create screen by hand, against
		// the intent that started the picker.
		shadowOf(create).receiveResult(asked, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
	}

	public static void pickPlace() {
		// Sets the static current place directly instead of searching; its name and address are
		// looked for later on the detail screen and its map.
		ApplicationProject.currentPlace = JSON.parseObject("{\"name\":\"Grand Hall\",\"formatted_address\":\"1 Main Street\","
				+ "\"geometry\":{\"location\":{\"lat\":\"-6.2\",\"lng\":\"106.8\"}}}", Json_Google_Search_Places.class);
	}

	@Test
	public void createAPrivateEventThenItIsListedWithItsGuestsAndPlace() {
		Store.Member friend = server.store.addMember();
		friend.fields.put("mbr_firstname", "Fred");
		friend.fields.put("mbr_lastname", "Friend");
		signedInMember("host@example.org");
		HomeActivity home = eventList();
		EventCreateActivity create = create(home, "Garden party");
		pickPlace();
		pickTime(create);
		create.findViewById(R.id.ll_private_or_public).performClick();
		Json_Follower guest = JSON.parseObject(JSON.toJSONString(friend.fields), Json_Follower.class);
		// The friend is added straight into the stored friend list, where the create screen is
		// expected to find one guest.
		FriendListInfos.get(create).getFriendListInfo().row.add(guest);
		create.findViewById(R.id.btn_create_and_publish).performClick();
		waitFor(create::isFinishing);

		Instrumentation in = InstrumentationRegistry.getInstrumentation();
		// Pausing and resuming the home tab lets the list load again with the new event.
		in.callActivityOnPause(home);
		in.callActivityOnResume(home);
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DAY_OF_MONTH, 1);
		tomorrow.add(Calendar.HOUR_OF_DAY, 1); // the start picked, which is a day later still in the day's last hour
		// Weekday abbreviation, two-digit day of month, full month name and year, all from the
		// same calendar through %<.
		String day = String.format("%ta %<td %<tB %<tY", tomorrow);
		waitFor(() -> visibleTexts(page(home)).contains("Garden party") && visibleTexts(page(home)).contains(day));

		ListView list = (ListView) page(home).findViewById(R.id.categoryList);
		// The row view is made by the adapter itself and passed with position 1 and id 0.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
		Activity detail = follow(home.getParent());
		String texts = visibleTexts(detail.getWindow().getDecorView());
		assertTrue(texts, texts.contains("Garden party") && texts.contains("1 Main Street"));
		assertEquals(1, ((GridView) detail.findViewById(R.id.gv_invited)).getAdapter().getCount());
		ViewGroup map = (ViewGroup) ((Fragment) ((android.support.v4.app.FragmentActivity) detail).getSupportFragmentManager()
				.findFragmentById(R.id.map)).getView();
		java.util.ArrayList<View> marker = new java.util.ArrayList<View>();
		// The marker is found by its title text and clicked; its info then shows the address.
		map.findViewsWithText(marker, "Grand Hall", View.FIND_VIEWS_WITH_TEXT);
		marker.get(0).performClick();
		assertTrue(visibleTexts(map).contains("1 Main Street"));
	}

	@Test
	public void aMissingTitleOrDateGivesTheCodesMessage() {
		signedInMember("forgetful@example.org");
		HomeActivity home = eventList();
		EventCreateActivity create = create(home, "");
		pickPlace();
		pickTime(create);
		create.findViewById(R.id.btn_create_and_publish).performClick();
		assertTrue(visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Please enter the event name."));

		create = create(home, "No date yet");
		pickPlace();
		// No time is picked on this second screen, so the start-time message shows instead of the
		// title one.
		create.findViewById(R.id.btn_create_and_publish).performClick();
		assertTrue(visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Please choose the start time."));
		assertNull(shadowOf(create).peekNextStartedActivity());
	}

	@Test
	public void anAllDayEventEndsOnItsStartsDay() {
		Activity pick = Robolectric.buildActivity(PickUpTimeActivity.class).setup().get();
		pick.findViewById(R.id.rl_select_time_data_start).performClick();
		slide(1, 1);
		pick.findViewById(R.id.rl_select_time_data_all_day).performClick();
		pick.findViewById(R.id.btn_actionbar_done).performClick();
		Intent picked = shadowOf(pick).getResultIntent();
		// The end is the start's first ten characters, its date, followed by the last second of
		// that day.
		assertEquals(picked.getStringExtra("date_start").substring(0, 10) + " 23:59:59", picked.getStringExtra("date_end"));
	}

	@Test
	public void theSliderDemoHandsBackTheDateSet() {
		Activity demo = Robolectric.buildActivity(MinimalDemo.class).setup().get();
		demo.findViewById(R.id.defaultDateSelectButton).performClick();
		// The first and third scrollers move one step each; the label is expected to read a year
		// and a day after today.
		slide(1, 0, 1);
		Calendar c = Calendar.getInstance();
		c.add(Calendar.YEAR, 1);
		c.add(Calendar.DAY_OF_MONTH, 1);
		// %n puts the date on its own line: day without padding, full month name, year.
		assertEquals(String.format("The chosen date:%n%te. %<tB %<tY", c),
				((TextView) demo.findViewById(R.id.selectedDateLabel)).getText().toString());
	}
}
