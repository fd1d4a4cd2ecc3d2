/*
 * Starts the app from its splash screen as the signed-in member, opens the main screen's second
 * tab and checks its lists: people the member follows, followers, and chat conversations. The
 * helpers launch, tab, texts and member are static so that UserDetailFragmentTest can import them.
 * Follow links are put in the store before launch so that the tab's first load finds them. One
 * incoming message is saved to the local database. Its conversation row is then swiped away twice,
 * undone the first time and committed the second, and the saved conversations are counted after
 * each.
 */
package com.talrimex.android.indonesia.fragment;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.widget.ListView;

import com.haarman.listviewanimations.itemmanipulation.contextualundo.ContextualUndoAdapter;
import com.talrimex.android.indonesia.R;
import com.talrimex.android.indonesia.activity.MainActivity;
import com.talrimex.android.indonesia.activity.SplashActivity;
import com.talrimex.android.indonesia.chat.util.ChatMsgEntity;
import com.talrimex.android.indonesia.chat.util.Utils;
import com.talrimex.android.indonesia.testing.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import webstub.Store;
import webstub.WebServiceStub;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class FriendListFragmentTest extends AppTest {

	/** The app from its start, for the signed-in member: the main screen. */
	public static MainActivity launch() {
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// Waits until the splash screen has started its next activity, because follow throws an
		// AssertionError when nothing was started yet.
		waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
		return (MainActivity) follow(splash);
	}

	/** Taps the main screen's tab i and returns its activity. */
	public static Activity tab(MainActivity main, int i) {
		main.mTabHost.getTabWidget().getChildTabViewAt(i).performClick();
		// The field "lam" is MainActivity's LocalActivityManager. Under AppTest's
		// ShadowLocalActivityManager, getCurrentActivity returns the activity that the shadow
		// built or resumed for the tab just clicked.
		return ((LocalActivityManager) ReflectionHelpers.getField(main, "lam")).getCurrentActivity();
	}

	public static String texts(Activity a) {
		return visibleTexts(a.getWindow().getDecorView());
	}

	/** Another member the web service knows. */
	public static Store.Member member(String name) {
		Store.Member m = WebServiceStub.get().store.addMember();
		m.fields.put("mbr_firstname", name);
		m.fields.put("mbr_birthday", "1990-05-01 00:00:00");
		return m;
	}

	@Test
	public void theCommunityTabListsFollowingFollowersAndConversationsWithUndo() {
		Store.Member me = signedInMember("friends@example.org");
		Store.Member olga = member("Olga"), pete = member("Pete");
		// Olga following the member makes her a follower, and the member following Pete puts Pete
		// in the following list, so each of the two lists gets one name.
		olga.following.add(me.id);
		me.following.add(pete.id);
		MainActivity main = launch();
		// The message is stored before the tab opens so that the conversation list reads it on its
		// first load. With the type set to true, the name is shown as Olga.
		ChatMsgEntity msg = new ChatMsgEntity();
		msg.setMsgType(true);
		msg.setName("Olga");
		msg.setIdentifier(olga.get("mbr_identifier"));
		msg.setText("Hello there");
		Utils.saveToDB(main, msg, false);

		Activity friends = tab(main, 1);
		// Pete comes from the following list and "Hello there" from the conversation row; both
		// have to show before anything is tapped.
		waitFor(() -> texts(friends).contains("Pete") && texts(friends).contains("Hello there"));
		friends.findViewById(R.id.tv_follower).performClick();
		// Olga only shows once the followers list has been chosen and has loaded.
		waitFor(() -> texts(friends).contains("Olga"));

		ContextualUndoAdapter undo = (ContextualUndoAdapter) ((ListView) friends.findViewById(R.id.lv_conversations)).getAdapter();
		// Swiping position 0 only marks the row as pending and shows its Undo row; nothing is
		// deleted yet.
		undo.swipeViewAtPosition(0);
		waitFor(() -> texts(friends).contains("Undo"));
		friends.findViewById(R.id.undo_row_undobutton).performClick();
		waitFor(() -> !texts(friends).contains("Undo"));
		// After undo the one saved conversation is still in the database.
		assertEquals(1, Utils.getConversations(friends).size());
		undo.swipeViewAtPosition(0);
		waitFor(() -> texts(friends).contains("Undo"));
		// removePendingItem commits the pending swipe, and that deletes the conversation from the
		// database, so the count drops from 1 to 0.
		undo.removePendingItem();
		assertEquals(0, Utils.getConversations(friends).size());
	}
}
