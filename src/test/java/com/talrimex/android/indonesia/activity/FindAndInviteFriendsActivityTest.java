/*
 * Checks the find-and-invite screen reached from settings. Ann, who follows the same member Pete
 * as the signed-in member, is expected as the only suggestion. Following her from that row updates
 * the stub and the button. Then, with a Facebook user set, one tap opens the session and a second
 * sends an invitation.
 */
package com.talrimex.android.indonesia.activity;

import android.app.Activity;
import android.widget.Button;
import android.widget.ListView;

import com.facebook.Session;
import com.talrimex.android.indonesia.R;
import com.talrimex.android.indonesia.testing.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import webstub.Store;

import static com.talrimex.android.indonesia.fragment.FriendListFragmentTest.*;
import static org.junit.Assert.assertEquals;

public class FindAndInviteFriendsActivityTest extends AppTest {

	@Test
	public void suggestsMembersWhoFollowTheSameAndInvitesFacebookFriends() {
		Store.Member me = signedInMember("invite@example.org");
		Store.Member pete = member("Pete"), ann = member("Ann");
		me.following.add(pete.id);
		ann.following.add(pete.id);
		launch();
		Activity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		settings.findViewById(R.id.btn_find_and_invite_friends).performClick();
		Activity invite = follow(settings);
		ListView suggested = invite.findViewById(R.id.lv_suggested_users);
		waitFor(() -> suggested.getAdapter() != null && suggested.getAdapter().getCount() == 1);
		// The row view is made by the adapter for position 0; its button is kept so that its text
		// can be polled after the click.
		Button follow = suggested.getAdapter().getView(0, null, suggested).findViewById(R.id.btn_follow);
		assertEquals("Follow", follow.getText().toString());
		follow.performClick();
		waitFor(() -> me.following.contains(ann.id));
		waitFor(() -> "Unfollow".contentEquals(follow.getText()));

		Session.setUser("fb-1", "Ina", "Member", "invite@example.org", "female", "01/02/1990");
		invite.findViewById(R.id.btn_invite_friends_via_facebook).performClick();
		// The first tap only opens the session; the invitation goes out on the second tap.
		waitFor(() -> Session.getActiveSession().isOpened());
		invite.findViewById(R.id.btn_invite_friends_via_facebook).performClick();
		waitFor(() -> "Invitation sent.".equals(ShadowToast.getTextOfLatestToast()));
	}
}
