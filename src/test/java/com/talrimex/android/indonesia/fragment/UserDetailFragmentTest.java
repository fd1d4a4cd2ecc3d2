/*
 * Opens a followed member's page from the community tab and checks it. The page first shows
 * "Unfollow". Confirming unfollow in the popup removes the follow link in the store and on screen.
 * The chat button starts a chat intent addressed to that member's identifier and name. It reuses
 * FriendListFragmentTest's launch, tab, texts and member.
 */
package com.talrimex.android.indonesia.fragment;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.talrimex.android.indonesia.R;
import com.talrimex.android.indonesia.activity.MainActivity;

import com.talrimex.android.indonesia.testing.AppTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import webstub.Store;

import static com.talrimex.android.indonesia.fragment.FriendListFragmentTest.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class UserDetailFragmentTest extends AppTest {

	@Test
	public void aMembersPageShowsThemAndFollowsAndStartsAChat() {
		Store.Member me = signedInMember("page@example.org");
		Store.Member pete = member("Pete");
		me.following.add(pete.id);
		MainActivity main = launch();
		Activity friends = tab(main, 1);
		waitFor(() -> texts(friends).contains("Pete"));
		((ListView) friends.findViewById(R.id.lv_following)).getChildAt(1).findViewById(R.id.ll_follow).performClick();
		// "Unfollow" shows once the page has opened and knows that the member follows Pete.
		waitFor(() -> texts(friends).contains("Unfollow"));

		friends.findViewById(R.id.btn_user_detail_follow).performClick();
		// Unfollowing needs a second tap on the popup's confirm button.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_popup_follow).performClick();
		// The store's follow list changes first, then the page drops its "Unfollow" label, so both
		// are awaited in that order.
		waitFor(() -> !me.following.contains(pete.id));
		waitFor(() -> !texts(friends).contains("Unfollow"));

		friends.findViewById(R.id.btn_follow).performClick();
		Intent chat = shadowOf(friends).getNextStartedActivity();
		// The chat is addressed by the member's mbr_identifier, not by the store id.
		assertEquals(pete.get("mbr_identifier"), chat.getStringExtra("send_to_id"));
		assertEquals("Pete", chat.getStringExtra("send_to_name"));
	}
}
