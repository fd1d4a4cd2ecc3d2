/*
 * Follows a block and an unblock through the screens. From the friends tab the member opens a
 * followed member's page and blocks him through two dialogs. They then unblock him from the block
 * list under settings, checking the web stub's block set after each step and that the follow
 * survives.
 */
package com.talrimex.android.indonesia.activity;

import android.app.Activity;
import android.widget.ListView;

import com.talrimex.android.indonesia.R;
import com.talrimex.android.indonesia.testing.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import webstub.Store;

import static com.talrimex.android.indonesia.fragment.FriendListFragmentTest.*;
import static org.junit.Assert.assertTrue;

public class BlockActivityTest extends AppTest {

	@Test
	public void aMemberBlockedFromTheirPageIsUnblockedFromManageContacts() {
		Store.Member me = signedInMember("block@example.org");
		Store.Member pete = member("Pete");
		me.following.add(pete.id);
		Activity friends = tab(launch(), 1);
		waitFor(() -> texts(friends).contains("Pete"));
		((ListView) friends.findViewById(R.id.lv_following)).getChildAt(1).findViewById(R.id.ll_follow).performClick();
		waitFor(() -> texts(friends).contains("Unfollow"));
		friends.findViewById(R.id.btn_user_detail_follow).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_popup_block).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_popup_confirm).performClick();
		// The block is checked only in the stub's data, once the request has gone through.
		waitFor(() -> me.blocked.contains(pete.id));

		Activity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		settings.findViewById(R.id.btn_manage_contacts).performClick();
		Activity block = follow(settings);
		block.findViewById(R.id.tv_unblock).performClick();
		// the blocked list's own row (the unfollow page lists Pete too)
		ListView blocked = block.findViewById(R.id.lv_block);
		waitFor(() -> visibleTexts(blocked).contains("Pete"));
		blocked.getChildAt(1).findViewById(R.id.btn_unblock).performClick();
		waitFor(() -> !me.blocked.contains(pete.id));
		// Unblocking leaves the earlier follow in place.
		assertTrue(me.following.contains(pete.id));
	}
}
