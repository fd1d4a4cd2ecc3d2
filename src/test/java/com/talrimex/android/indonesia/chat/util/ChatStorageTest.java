/*
 * Runs the static chat helpers against the app's database and sticker folder under Robolectric.
 * The message helper builds an incoming or outgoing entity with the peer as sender or recipient.
 * The first test saves four messages, lists the conversations and deletes one. The second writes
 * one sticker image and checks which codes in a text become image spans.
 */
package com.talrimex.android.indonesia.chat.util;

import android.app.Application;
import android.graphics.Bitmap;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import com.talrimex.android.indonesia.json.Json_Conversation;
import com.talrimex.android.indonesia.testing.AppTest;
import com.talrimex.android.indonesia.util.StickerUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** Conversations kept in the chat database the way chat.util.Utils keeps them; sticker codes in a text. */
public class ChatStorageTest extends AppTest {

	/**
	 * Incoming messages carry the peer as sender and outgoing ones as recipient, with a name built
	 * from the peer id.
	 */
	private static ChatMsgEntity message(boolean incoming, String peer, String text) {
		ChatMsgEntity e = new ChatMsgEntity();
		e.setMsgType(incoming);
		e.setText(text);
		if (incoming) {
			e.setIdentifier(peer);
			e.setName(peer + " name");
		} else {
			e.setSendToIdentifier(peer);
			e.setSendToUsername(peer + " name");
		}
		return e;
	}

	@Test
	public void conversationsAreSavedListedAndDeleted() {
		Application app = RuntimeEnvironment.getApplication();
		signedInMember("chat-store@example.org");
		Utils.saveMyInfoToDB(app);
		Utils.saveToDB(app, message(true, "peer1", "hello"), false);
		Utils.saveToDB(app, message(false, "peer2", "hi there"), false);
		Utils.saveToDB(app, message(true, "peer1", "again"), false);
		// With the last argument true, peer3's message starts no listed conversation, so only two
		// are listed.
		Utils.saveToDB(app, message(true, "peer3", "blocked"), true);

		List<Json_Conversation> conversations = Utils.getConversations(app);
		// There is one conversation per peer: peer1's two messages make a single one.
		assertEquals(2, conversations.size());
		// The list's order is not relied on, so peer1 is found by identifier.
		Json_Conversation peer1 = conversations.get(0).mbr_identifier.equals("peer1") ? conversations.get(0) : conversations.get(1);
		// A conversation's text is its latest message.
		assertEquals("again", peer1.text);

		Utils.deleteConversation(app, peer1);
		conversations = Utils.getConversations(app);
		assertEquals(1, conversations.size());
		assertEquals("hi there", conversations.get(0).text);
	}

	@Test
	public void stickerCodesWithAnImageBecomeImages() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		File folder = new File(StickerUtils.getDownloadedStickersFolder(app));
		folder.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(folder, "f001"))) {
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// Matches codes f000 to f099 and f100 to f107.
		String regex = "f0[0-9]{2}|f10[0-7]";
		SpannableString text = ExpressionUtil.getExpressionString(app, "hi f001 and f002", regex);
		ImageSpan[] spans = text.getSpans(0, text.length(), ImageSpan.class);
		// Both f001 and f002 match, but only f001 has an image file, so only one span is made. It
		// starts at index 3, where f001 begins in "hi f001".
		assertEquals(1, spans.length);
		assertEquals(3, text.getSpanStart(spans[0]));
		SpannableString plain = ExpressionUtil.getExpressionString(app, "no codes here", regex);
		assertEquals(0, plain.getSpans(0, plain.length(), ImageSpan.class).length);
	}
}
