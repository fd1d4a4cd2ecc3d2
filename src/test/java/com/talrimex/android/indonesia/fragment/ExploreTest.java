package com.talrimex.android.indonesia.fragment;

import android.app.Activity;
import android.widget.ListView;

import com.talrimex.android.indonesia.R;
import com.talrimex.android.indonesia.activity.MainActivity;
import com.talrimex.android.indonesia.testing.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import webstub.Store;

public class ExploreTest extends AppTest {
	@Test
	public void explore() {
		org.robolectric.shadows.ShadowLog.stream = System.out;
		Store.Member me = signedInMember("me@example.org");
		Store.Member olga = server.store.addMember();
		olga.fields.put("mbr_firstname", "Olga");
		olga.following.add(me.id);
		Store.Member pete = server.store.addMember();
		pete.fields.put("mbr_firstname", "Pete");
		me.following.add(pete.id);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		com.talrimex.android.indonesia.chat.util.ChatMsgEntity e = new com.talrimex.android.indonesia.chat.util.ChatMsgEntity();
		e.setMsgType(true); e.setName("Olga"); e.setIdentifier(olga.get("mbr_identifier")); e.setText("Hello there");
		com.talrimex.android.indonesia.chat.util.Utils.saveToDB(main, e, false);
		main.mTabHost.getTabWidget().getChildTabViewAt(1).performClick();
		Activity tab = ((android.app.LocalActivityManager) ReflectionHelpers.getField(main, "lam")).getCurrentActivity();
		waitFor(() -> visibleTexts(tab.getWindow().getDecorView()).contains("Pete"));
		System.out.println("TAB1 " + visibleTexts(tab.getWindow().getDecorView()));
		ListView lv = tab.findViewById(R.id.lv_conversations);
		com.haarman.listviewanimations.itemmanipulation.contextualundo.ContextualUndoAdapter ua = (com.haarman.listviewanimations.itemmanipulation.contextualundo.ContextualUndoAdapter) lv.getAdapter();
		ua.swipeViewAtPosition(0);
		for (int i = 0; i < 10; i++) waitFor(() -> true);
		System.out.println("TAB2 " + visibleTexts(lv));
		ua.removePendingItem();
		for (int i = 0; i < 10; i++) waitFor(() -> true);
		System.out.println("TAB3 " + visibleTexts(lv) + com.talrimex.android.indonesia.chat.util.Utils.getConversations(tab).size());
		tab.findViewById(R.id.tv_follower).performClick();
		waitFor(() -> visibleTexts(tab.getWindow().getDecorView()).contains("Olga"));
		System.out.println("TAB " + tab + "\n" + visibleTexts(tab.getWindow().getDecorView()));
	}
}
