package com.talrimex.android.indonesia.chat;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.talrimex.android.indonesia.R;
import com.talrimex.android.indonesia.activity.MainActivity;
import com.talrimex.android.indonesia.activity.SplashActivity;
import com.talrimex.android.indonesia.chat.util.XmppTool;
import com.talrimex.android.indonesia.testing.AppTest;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import webstub.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ChatTest extends AppTest {

	private XMPPConnection mOther;

	@BeforeClass
	public static void startChatServer() throws Exception {
		Process p = new ProcessBuilder("bash", "stubs/prosody/start.sh", System.getProperty("stub.addr", "127.0.0.1"))
				.inheritIO().start();
		assertEquals(0, p.waitFor());
	}

	@After
	public void signOutOfChat() {
		XmppTool.closeConnection();
		if (mOther != null)
			mOther.disconnect();
	}

	/** The other member, chatting from his own device: a plain connection signed in as him. */
	private XMPPConnection signInOther(Store.Member m) throws Exception {
		ConnectionConfiguration config = new ConnectionConfiguration("chat.example", 5222, "oneninety-playboy");
		config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
		mOther = new XMPPConnection(config);
		mOther.connect();
		String user = m.get("mbr_identifier");
		mOther.login(user, user, "Android");
		return mOther;
	}

	/** A message as the app sends it: text and portrait as named bodies, the sender's name as subject. */
	private void send(Store.Member from, Store.Member to, String text) throws Exception {
		Message m = new Message();
		m.addBody("msg_text", text);
		m.addBody("msg_user_sender_portrait", "");
		m.setSubject(from.get("mbr_firstname"));
		mOther.getChatManager().createChat(to.get("mbr_identifier") + "@oneninety-playboy", null).sendMessage(m);
	}

	/** The system's foreground activity, as ChatHandler asks the ActivityManager. */
	private static void onTop(Activity a) {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = a.getComponentName();
		shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
				.setTasks(Collections.singletonList(task));
	}

	private static MainActivity launch() {
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
		System.out.println("T splashed " + System.currentTimeMillis());
		MainActivity main = (MainActivity) follow(splash);
		System.out.println("T main " + System.currentTimeMillis());
		onTop(main);
		waitFor(() -> XmppTool.getConnection().isAuthenticated());
		return main;
	}

	@Test
	public void membersExchangeTextAndStickers() throws Exception {
		System.out.println("T start " + System.currentTimeMillis());
		Store.Member me = signedInMember("me@example.org");
		System.out.println("T member " + System.currentTimeMillis());
		Store.Member bea = server.store.addMember();
		bea.fields.put("mbr_firstname", "Bea");
		signInOther(bea);
		PacketCollector toBea = mOther.createPacketCollector(new PacketTypeFilter(Message.class));
		System.out.println("T other " + System.currentTimeMillis());
		MainActivity main = launch();
		System.out.println("T launched " + System.currentTimeMillis());
		send(bea, me, "Hello from Bea");
		main.mTabHost.setCurrentTabByTag("FriendList");
		System.out.println("T sent " + System.currentTimeMillis());
		Activity tab = ((android.app.LocalActivityManager) org.robolectric.util.ReflectionHelpers.getField(main, "lam")).getCurrentActivity();
		try {
		waitFor(() -> visibleTexts(tab.getWindow().getDecorView()).contains("Hello from Bea"));
		} finally {
		ListView l = (ListView) tab.findViewById(R.id.lv_conversations);
		System.out.println("T " + System.currentTimeMillis() + " " + l.getAdapter() + " " + l.getChildCount() + " " + l.getHeight() + visibleTexts(tab.getWindow().getDecorView()));
		}
		System.out.println(visibleTexts(main.getWindow().getDecorView()));
		ListView rows = (ListView) tab.findViewById(R.id.lv_conversations);
		View row = rows.getChildAt(0);
		row.findViewById(R.id.ll_conversation).performClick();
		ChatActivity chat = (ChatActivity) follow(tab);
		onTop(chat);
		System.out.println(visibleTexts(chat.getWindow().getDecorView()));
		((EditText) chat.findViewById(R.id.et_msg)).setText("Hi Bea [s1]");
		chat.findViewById(R.id.btn_msg_send).performClick();
		Message got = (Message) toBea.nextResult(10000);
		assertEquals("Hi Bea [s1]", got.getBody("msg_text"));
		send(bea, me, "How are you?");
		waitFor(() -> visibleTexts(chat.getWindow().getDecorView()).contains("How are you?"));
		System.out.println(visibleTexts(chat.getWindow().getDecorView()));
	}
}
