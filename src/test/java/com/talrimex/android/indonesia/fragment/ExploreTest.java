package com.talrimex.android.indonesia.fragment;

import android.app.Activity;
import android.widget.TabHost;

import com.talrimex.android.indonesia.activity.MainActivity;
import com.talrimex.android.indonesia.testing.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;

import webstub.Store;

public class ExploreTest extends AppTest {
	@Test
	public void explore() {
		org.robolectric.shadows.ShadowLog.stream = System.out;
		Store.Member me = signedInMember("me@example.org");
		Store.Member other = server.store.addMember();
		other.fields.put("mbr_firstname", "Olga");
		other.following.add(me.id);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.mTabHost.getTabWidget().getChildTabViewAt(1).performClick();
		Activity tab = ((android.app.LocalActivityManager) org.robolectric.util.ReflectionHelpers.getField(main, "lam")).getCurrentActivity();
		waitFor(() -> false == false);
		for (int i = 0; i < 30; i++) waitFor(() -> true);
		android.widget.ListView lv = tab.findViewById(com.talrimex.android.indonesia.R.id.lv_followers);
		System.out.println("LV " + lv + " " + (lv == null ? "" : lv.getAdapter().getCount()+" "+lv.getVisibility()));
		System.out.println("TAB " + tab + "\n" + visibleTexts(tab.getWindow().getDecorView()));
	}
}
