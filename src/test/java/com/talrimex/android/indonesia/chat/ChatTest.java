/*
 * Drives the app's chat in Robolectric against a chat server that one script starts once for the
 * class, while the other member chats over her own Smack connection. Each test calls twoMembers
 * before launch: launch waits until XmppTool's shared connection has logged in, and the messages
 * need mMe's chat address. Tests then send through the other connection, read her inbox through
 * mToBea, and check the conversation list, the chat screen, the badge and the notifications.
 * XmppTool's static connection is closed before and after every test, so each launch builds and
 * logs in a fresh one. onTop is set each time the screen changes so the foreground the
 * ActivityManager reports matches it.
 */
package com.talrimex.android.indonesia.chat;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.LocalActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.haarman.listviewanimations.itemmanipulation.contextualundo.ContextualUndoAdapter;
import com.talrimex.android.indonesia.R;
import com.talrimex.android.indonesia.activity.MainActivity;
import com.talrimex.android.indonesia.activity.SplashActivity;
import com.talrimex.android.indonesia.chat.util.ChatMsgEntity;
import com.talrimex.android.indonesia.chat.util.DatabaseManager;
import com.talrimex.android.indonesia.chat.util.Utils;
import com.talrimex.android.indonesia.chat.util.XmppTool;
import com.talrimex.android.indonesia.json.Json_Member;
import com.talrimex.android.indonesia.testing.AppTest;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.DefaultPacketExtension;
import org.jivesoftware.smack.packet.Message;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.net.Socket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import webstub.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Chat between two members over the chat server (prosody): the app on one side, the other member's own connection on the other. */
public class ChatTest extends AppTest {

	private Store.Member mMe;
	private Store.Member mBea;
	private XMPPConnection mBeaConnection;
	/**
	 * Collects every Message packet reaching the other member's connection, in arrival order;
	 * beaGets takes from it.
	 */
	private PacketCollector mToBea;

	@BeforeClass
	public static void startChatServer() throws Exception {
		String addr = System.getProperty("stub.addr", "127.0.0.1");
		// A non-zero exit status from the start script fails the whole class before any test runs.
		assertEquals(0, new ProcessBuilder("bash", "stubs/prosody/start.sh", addr).inheritIO().start().waitFor());
	}

	/** Two members (the stand-in gives each his chat account); Bea chats from her own device. */
	private void twoMembers() throws Exception {
		mMe = signedInMember("me@example.org");
		mBea = server.store.addMember();
		mBea.fields.put("mbr_firstname", "Bea");
		// Her connection logs in before the app launches, so a message she sends before launch is
		// held by the server and read at the app's login.
		mBeaConnection = ownDevice(mBea);
		// Made right after her login, so block notices and replies the app sends later are all
		// caught.
		mToBea = mBeaConnection.createPacketCollector(new PacketTypeFilter(Message.class));
	}

	/** Another member's own chat connection, signed in. */
	private static XMPPConnection ownDevice(Store.Member m) throws Exception {
		// Same host, port and domain as XmppTool uses, and the same resource name at login.
		ConnectionConfiguration config = new ConnectionConfiguration("chat.example", 5222, "chat.example");
		config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
		XMPPConnection c = new XMPPConnection(config);
		c.connect();
		// The salt is the password, as for the app's own login in XmppTool.
		c.login(m.get("mbr_identifier"), m.salt, "Android");
		return c;
	}

	/** A new start of the app has no chat connection yet (one left by an earlier test class is closed). */
	@Before
	public void noChatConnection() {
		// closeConnection also nulls the static, so the next getConnection builds a new,
		// unconnected connection.
		XmppTool.closeConnection();
	}

	@After
	public void signOutOfChat() {
		XmppTool.closeConnection();
		// The third member's connection in the delete test is not tracked here; that test
		// disconnects it itself.
		if (mBeaConnection != null)
			mBeaConnection.disconnect();
	}

	/** Bea sends as the app does: text and portrait as named bodies, her name as the subject. */
	private void beaSends(String text) throws Exception {
		sends(mBeaConnection, "Bea", text);
	}

	private void sends(XMPPConnection from, String name, String text) throws Exception {
		Message m = new Message();
		// The text and the portrait travel as named bodies; the portrait body is empty here.
		m.addBody("msg_text", text);
		m.addBody("msg_user_sender_portrait", "");
		m.setSubject(name);
		// Addressed to the signed-in member's chat address; the null listener leaves any reply to
		// mToBea.
		from.getChatManager().createChat(mMe.get("mbr_identifier") + "@chat.example", null).sendMessage(m);
	}

	private String beaGets() {
		// Waits at most 10000 ms; on timeout it returns null, so the caller's assertEquals fails
		// instead of hanging.
		Message m = (Message) mToBea.nextResult(10000);
		return m == null ? null : m.getBody("msg_text");
	}

	/** The system's foreground activity, which ChatHandler asks the ActivityManager for. */
	private static void onTop(Class<? extends Activity> a) {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(RuntimeEnvironment.getApplication(), a);
		// Replaces the whole task list with this single task, so only the latest call counts.
		shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
				.setTasks(Collections.singletonList(task));
	}

	private static MainActivity launch() {
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
		// Main is put in front before the app reaches it, so messages arriving during launch meet
		// main as the foreground.
		onTop(MainActivity.class);
		MainActivity main = (MainActivity) follow(splash);
		// Login runs on XmppTool's background thread; waiting for it means later sends reach an
		// app that is online.
		waitFor(() -> XmppTool.getConnection().isAuthenticated());
		return main;
	}

	/** The community tab, on its conversations page. */
	private static Activity conversations(MainActivity main) {
		main.mTabHost.setCurrentTabByTag("FriendList");
		// The tab's activity lives in main's private LocalActivityManager field, read by
		// reflection.
		return ((LocalActivityManager) ReflectionHelpers.getField(main, "lam")).getCurrentActivity();
	}

	/** Presses the first conversation's name for the given time, then lets go. */
	private static void pressName(Activity tab, long millis) {
		ViewGroup row = (ViewGroup) ((ListView) tab.findViewById(R.id.lv_conversations)).getChildAt(0);
		View nameView = row.findViewById(R.id.tv_conversation_name);
		Rect name = new Rect();
		nameView.getDrawingRect(name);
		// The name's rectangle is turned into row coordinates, because the touch events are
		// dispatched to the row.
		row.offsetDescendantRectToMyCoords(nameView, name);
		row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, name.centerX(), name.centerY(), 0));
		// Idling the main looper for the hold time lets timed callbacks fire: 1000 ms passes the
		// platform's long-press timeout, 0 ms does not.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
		row.dispatchTouchEvent(MotionEvent.obtain(0, millis, MotionEvent.ACTION_UP, name.centerX(), name.centerY(), 0));
		// Runs the click posted by the UP event.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps the first conversation's name: its chat opens. */
	private static ActivityController<ChatActivity> openChat(Activity tab) {
		pressName(tab, 0);
		// getNextStartedActivity consumes the intent, so a second call sees only later starts.
		Intent open = shadowOf(tab).getNextStartedActivity();
		assertNotNull("the tap opened no chat", open);
		// Built from the tap's own intent, so the chat receives whatever extras the list put in
		// it.
		ActivityController<ChatActivity> chat = Robolectric.buildActivity(ChatActivity.class, open).setup();
		onTop(ChatActivity.class);
		return chat;
	}

	private static String texts(Activity a) {
		return visibleTexts(a.getWindow().getDecorView());
	}

	/** The texts of the chat's messages, oldest first. */
	private static List<String> messages(ChatActivity chat) {
		ListView list = (ListView) chat.findViewById(R.id.lv_message_list);
		List<String> texts = new ArrayList<String>();
		// Reads the adapter's items, not its views, so rows scrolled out of sight still count.
		for (int i = 0; i < list.getCount(); i++)
			texts.add(((ChatMsgEntity) list.getItemAtPosition(i)).getText());
		return texts;
	}

	private static void type(Activity chat, String text) {
		((EditText) chat.findViewById(R.id.et_msg)).setText(text);
		chat.findViewById(R.id.btn_msg_send).performClick();
	}

	private static TextView badge() {
		return ReflectionHelpers.getStaticField(MainActivity.class, "tvBadge");
	}

	@Test
	public void membersExchangeTextAndStickersKeptWhenTheChatReopens() throws Exception {
		twoMembers();
		MainActivity main = launch();
		// Sent first; if it made a row, the count checked after the empty send would be more than
		// 1.
		Message typing = new Message(); // a chat-state notice, no text: it is no message
		typing.addExtension(new DefaultPacketExtension("composing", "http://jabber.org/protocol/chatstates"));
		mBeaConnection.getChatManager().createChat(mMe.get("mbr_identifier") + "@chat.example", null).sendMessage(typing);
		beaSends("Hello [smile]");
		Activity tab = conversations(main);
		waitFor(() -> texts(tab).contains("Bea"));
		ActivityController<ChatActivity> chat = openChat(tab);
		ListView messages = (ListView) chat.get().findViewById(R.id.lv_message_list);
		// Bea's sticker shows as its picture
		waitFor(() -> {
			CharSequence t = ((TextView) messages.getChildAt(0).findViewById(R.id.tv_chatcontent)).getText();
			// Exactly one ImageSpan means the single bracketed token in her text became one
			// picture.
			return t instanceof Spanned && ((Spanned) t).getSpans(0, t.length(), ImageSpan.class).length == 1;
		});
		type(chat.get(), "");
		// The empty send added no row, and neither did the chat-state notice.
		assertEquals(1, messages.getCount());
		type(chat.get(), "Hi Bea [wink]");
		// The app sends the text as typed, bracketed token included.
		assertEquals("Hi Bea [wink]", beaGets());
		beaSends("How are you?");
		// Three rows (hers, the reply, hers), and the conversation list shows the newest text.
		waitFor(() -> messages.getCount() == 3 && "How are you?".equals(Utils.getConversations(tab).get(0).text));
		chat.pause().resume();
		assertFalse("the chat stays open after a pause", chat.get().isFinishing());
		// Fully destroyed, so the reopened chat can only show what was stored.
		chat.pause().stop().destroy();
		onTop(MainActivity.class);

		// All three messages come back in order, oldest first.
		assertEquals("[Hello [smile], Hi Bea [wink], How are you?]", messages(openChat(tab).get()).toString());
	}

	@Test
	public void unreadMessagesRaiseTheBadgeUntilTheConversationIsOpened() throws Exception {
		twoMembers();
		MainActivity main = launch();
		assertEquals(View.GONE, badge().getVisibility());
		beaSends("first");
		beaSends("second");
		// Two messages from one member still read "1" on the badge.
		waitFor(() -> "1".equals(badge().getText().toString()) && badge().getVisibility() == View.VISIBLE);
		NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
		waitFor(() -> "second".equals(String.valueOf(
				shadowOf(nm).getAllNotifications().get(0).extras.getCharSequence(Notification.EXTRA_TEXT))));
		Activity tab = conversations(main);
		// The row shows the name, then the latest text.
		waitFor(() -> texts(tab).contains("Bea\nsecond\n"));

		assertEquals("[first, second]", messages(openChat(tab).get()).toString());
		// Opening the conversation clears the badge.
		assertEquals(View.GONE, badge().getVisibility());
	}

	@Test
	public void deletingAConversationRemovesItItsMessagesAndItsNotification() throws Exception {
		twoMembers();
		Store.Member cid = server.store.addMember();
		XMPPConnection cidConnection = ownDevice(cid);
		MainActivity main = launch();
		NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
		sends(cidConnection, "Cid", "to be kept");
		// Waiting for each notification fixes the arrival order: the third member's message comes
		// in before the one to be deleted.
		waitFor(() -> notifiedSenders(nm).equals("[Cid]"));
		beaSends("to be deleted");
		waitFor(() -> notifiedSenders(nm).equals("[Bea, Cid]"));
		Activity tab = conversations(main);
		waitFor(() -> texts(tab).contains("to be deleted") && texts(tab).contains("to be kept"));
		// A long press asks before it removes, and opens no chat
		pressName(tab, 1000);
		assertNull(shadowOf(tab).getNextStartedActivity());
		// The long press's dialog is declined with its negative button; the row is then removed by
		// swiping instead.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ListView list = (ListView) tab.findViewById(R.id.lv_conversations);
		ContextualUndoAdapter swipe = (ContextualUndoAdapter) list.getAdapter();
		// Row order is not fixed here: position 0 is swiped when the first conversation is Bea's,
		// otherwise position 1.
		swipe.swipeViewAtPosition("Bea".equals(Utils.getConversations(tab).get(0).mbr_name) ? 0 : 1);
		waitFor(() -> texts(tab).contains("Undo"));
		// Commits the pending removal at once instead of waiting for the undo to lapse.
		swipe.removePendingItem();
		waitFor(() -> list.getAdapter().getCount() == 1);
		assertEquals("Cid", Utils.getConversations(tab).get(0).mbr_name);
		// One stored message is left, the kept one, so the deleted conversation's message is gone
		// from the database too.
		assertEquals(1, DatabaseManager.sharedInstance(tab).getDaoSession().getMessageDao().count());
		assertEquals("[Cid]", notifiedSenders(nm));
		// The badge still reads 1 for the kept conversation's unread message.
		assertEquals("1", badge().getText().toString());
		// The row now built first is the kept conversation's
		assertTrue(visibleTexts(swipe.getDecoratedBaseAdapter().getView(0, null, list)).contains("to be kept"));
		// Its own connection is closed here, since signOutOfChat only closes Bea's.
		cidConnection.disconnect();
	}

	/** The senders whose notifications show, by name. */
	private static String notifiedSenders(NotificationManager nm) {
		List<String> names = new ArrayList<String>();
		for (Notification n : shadowOf(nm).getAllNotifications())
			names.add(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)));
		Collections.sort(names);
		// Sorted, so the result does not depend on notification order, for example "[Bea, Cid]".
		return names.toString();
	}

	@Test
	public void messagesSentWhileOfflineArriveAtTheNextConnect() throws Exception {
		twoMembers();
		// Sent before launch, while the app is offline: it can only arrive through the offline
		// messages read at login.
		beaSends("while you were away");
		MainActivity main = launch();
		Activity tab = conversations(main);
		waitFor(() -> texts(tab).contains("while you were away"));
		assertEquals("1", badge().getText().toString());
	}

	/** The app launched, Bea's "ping" in, and her chat opened from the conversations. */
	private ChatActivity chatWithBea() throws Exception {
		twoMembers();
		MainActivity main = launch();
		beaSends("ping");
		Activity tab = conversations(main);
		waitFor(() -> texts(tab).contains("ping"));
		return openChat(tab).get();
	}

	@Test
	public void aLostConnectionIsMadeAgainWhenTheMemberSends() throws Exception {
		ChatActivity chat = chatWithBea();
		// Disconnects without closeConnection, so the static keeps the same connection, now
		// neither connected nor logged in.
		XmppTool.getConnection().disconnect();

		type(chat, "pong");
		assertEquals("retrying connect to server", ShadowToast.getTextOfLatestToast());
		// The refused send is not added to the chat.
		assertEquals("[ping]", messages(chat).toString());
		// The connection logs in again by itself; the sent pong refused above does not let the
		// test continue until then.
		waitFor(() -> XmppTool.getConnection().isAuthenticated());
		type(chat, "pong");
		assertEquals("pong", beaGets());
		beaSends("back again");
		// Her reply arrives too, because XmppTool adds its packet listener again after each
		// connect.
		waitFor(() -> messages(chat).contains("back again") && "back again".equals(Utils.getConversations(chat).get(0).text));
	}

	@Test
	public void afterADroppedConnectionSmackMakesAgainTheOtherMembersMessagesArrive() throws Exception {
		ChatActivity chat = chatWithBea();
		// the connection drops under the app; Smack connects and logs in again by itself
		((Socket) ReflectionHelpers.getField(XmppTool.getConnection(), "socket")).close();
		waitFor(() -> !XmppTool.getConnection().isConnected());
		// After Smack logs in again, XmppTool's reconnection listener announces the member online,
		// so messages held meanwhile are delivered.
		waitFor(() -> XmppTool.getConnection().isAuthenticated());
		beaSends("still there?");
		waitFor(() -> messages(chat).contains("still there?") && "still there?".equals(Utils.getConversations(chat).get(0).text));
	}

	@Test
	public void blockMessagesReachTheOtherMemberAndHideTheConversationUntilUnblocked() throws Exception {
		twoMembers();
		MainActivity main = launch();
		// Her stored fields are turned into a Json_Member by writing them out as JSON and parsing
		// that.
		Json_Member bea = JSON.parseObject(JSON.toJSONString(mBea.fields), Json_Member.class);
		Utils.sendBlockMsg(main, bea);
		// The block notice is a fixed text body, checked here exactly as it arrives.
		assertEquals("abdlroicakn", beaGets());
		Utils.sendUnBlockMsg(main, bea);
		assertEquals("audnrbilaonck", beaGets());

		beaSends("hi");
		Activity tab = conversations(main);
		waitFor(() -> texts(tab).contains("Bea\nhi\n"));
		beaSends("abdlroicakn");
		ListView list = (ListView) tab.findViewById(R.id.lv_conversations);
		// The same fixed text coming in from her hides her conversation from the list.
		waitFor(() -> list.getAdapter().getCount() == 0);
		beaSends("audnrbilaonck");
		// The unblock text brings the conversation back, showing a readable line instead of the
		// raw body.
		waitFor(() -> texts(tab).contains("Bea\nYou have been unblocked.\n"));
	}
}
