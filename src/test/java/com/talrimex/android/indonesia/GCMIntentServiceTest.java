/*
 * Drives the push service directly, one intent at a time, and checks what it leaves behind. That
 * means notifications recorded by the shadowed notification manager, the latest display-message
 * broadcast, GCMRegistrar's registration state, and the web stub's token and device tables. The
 * first test follows a registration started by the main screen, then a follower push. The second
 * checks that blocked and switched-off push types show nothing, that a deleted-messages notice
 * still shows, and that a registration refused for lack of a signed-in member is kept on the
 * device but not on the server.
 */
package com.talrimex.android.indonesia;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.pushbots.google.gcm.GCMRegistrar;
import com.pushbots.push.utils.OpenUDID_manager;
import com.talrimex.android.indonesia.activity.MainActivityTest;
import com.talrimex.android.indonesia.json.Json_Setting;
import com.talrimex.android.indonesia.preference.SettingInfos;
import com.talrimex.android.indonesia.testing.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import webstub.PushService;
import webstub.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GCMIntentServiceTest extends AppTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

	/**
	 * Created on the first delivery and then reused, so every intent in one test reaches the same
	 * service instance.
	 */
	private GCMIntentService service;

	/** Hands the intent to the push service, which handles its intents one after another on its own thread. */
	private void deliver(Intent intent) {
		if (service == null)
			service = Robolectric.buildService(GCMIntentService.class).create().get();
		// Effects appear later on the service's thread, which is why each delivery below is
		// followed by a waitFor before anything is asserted.
		service.onStartCommand(intent, 0, 1);
	}

	private Notification shown(int id) {
		// Null when nothing has been posted under that id.
		return shadowOf(notifications).getNotification(id);
	}

	private static Intent push(String type, String msg) {
		return new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("type", type).putExtra("msg", msg);
	}

	private String lastDisplayed() {
		// Walks the broadcasts from newest to oldest so the most recent display message wins; null
		// if none was sent.
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		for (int i = sent.size() - 1; i >= 0; i--)
			if (CommonUtilities.DISPLAY_MESSAGE_ACTION.equals(sent.get(i).getAction()))
				return sent.get(i).getStringExtra(CommonUtilities.EXTRA_MESSAGE);
		return null;
	}

	@Test
	public void theDeviceRegistersItsPushIdAndAMessageShowsAsANotification() {
		Store.Member me = signedInMember("push@example.org");
		// the main screen asks for a push id at start
		MainActivityTest.mainScreen();
		deliver(shadowOf(app).getNextStartedService());
		String udid = OpenUDID_manager.getOpenUDID();
		// The server-side registration and the confirmation broadcast both happen on the service
		// thread, so the test polls for both.
		waitFor(() -> GCMRegistrar.isRegisteredOnServer(app) && lastDisplayed() != null);
		assertEquals(GCMRegistrar.getRegistrationId(app), PushService.TOKENS.get(udid));
		assertEquals(Integer.valueOf(me.id), server.store.devices.get(udid));
		assertEquals(app.getString(R.string.gcm_registered), lastDisplayed());

		deliver(push("follower", "Ann follows you"));
		waitFor(() -> shown(R.id.notification_follower) != null);
		assertEquals("Ann follows you", lastDisplayed());
		Notification n = shown(R.id.notification_follower);
		assertEquals("Ann follows you", shadowOf(n).getContentText());
		assertTrue((n.flags & Notification.FLAG_AUTO_CANCEL) != 0);
	}

	@Test
	public void blockedTypesAndSwitchedOffPushShowNothingAndARefusedRegistrationIsNotKept() {
		Json_Setting setting = SettingInfos.get(app).getSettingInfo();
		setting.blockPushEvent = true;
		deliver(push("event", "Party tonight"));
		deliver(push("brand", "New brand"));
		// Intents are handled in order, so once the brand notification exists the earlier event
		// push has been handled too; its absence checked below means it was dropped, not still
		// pending.
		waitFor(() -> shown(R.id.notification_brand) != null);
		// Switched off only after the brand push is shown, so that push was still allowed.
		setting.receivePush = false;
		deliver(push("challenge", "New challenge"));
		deliver(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message_type", "deleted_messages")
				.putExtra("total_deleted", "3"));
		// Same ordering: notification 0 appearing means the challenge push before it has already
		// been handled.
		waitFor(() -> shown(0) != null);
		assertEquals(app.getString(R.string.gcm_deleted, 3), shadowOf(shown(0)).getContentText());
		assertNull(shown(R.id.notification_event));
		assertNull(shown(R.id.notification_challenge));

		// nobody signed in: the service refuses the push id
		GCMRegistrar.register(app, CommonUtilities.SENDER_ID);
		deliver(shadowOf(app).getNextStartedService());
		// Without a total_deleted extra the text is expected with a count of 0; this notice marks
		// that the registration intent before it has been handled.
		deliver(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message_type", "deleted_messages"));
		waitFor(() -> app.getString(R.string.gcm_deleted, 0).contentEquals(shadowOf(shown(0)).getContentText()));
		assertFalse(GCMRegistrar.getRegistrationId(app).isEmpty());
		assertFalse(GCMRegistrar.isRegisteredOnServer(app));
		assertNull(PushService.TOKENS.get(OpenUDID_manager.getOpenUDID()));
	}
}
