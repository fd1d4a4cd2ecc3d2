/*
 * Opens the comment screen of a news item from the home feed and checks the web stub's stored
 * comments. A typed comment must be sent exactly as written, and an empty one must not be sent at
 * all.
 */
package com.talrimex.android.indonesia.activity;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.talrimex.android.indonesia.R;
import com.talrimex.android.indonesia.activity.tab.HomeActivity;
import com.talrimex.android.indonesia.testing.AppTest;

import org.junit.Test;

import webstub.HomeService;
import webstub.Store;

import static com.talrimex.android.indonesia.fragment.HomeFragmentTest.feed;
import static com.talrimex.android.indonesia.fragment.HomeFragmentTest.member;
import static com.talrimex.android.indonesia.fragment.HomeFragmentTest.openHome;
import static com.talrimex.android.indonesia.fragment.HomeFragmentTest.row;
import static org.junit.Assert.assertEquals;

public class CommentActivityTest extends AppTest {

	/** The comments of the news the web service holds, as "sender: content". */
	private String comments(String newsId) {
		// Each matching comment adds one line ending in a newline, in store order, so a news item
		// with no comments gives an empty string.
		StringBuilder sb = new StringBuilder();
		for (Object c : (java.util.List<?>) server.store.comments)
			if (newsId.equals(((java.util.Map<?, ?>) c).get("news_id")))
				sb.append(((java.util.Map<?, ?>) c).get("sender_id")).append(": ").append(((java.util.Map<?, ?>) c).get("content")).append('\n');
		return sb.toString();
	}

	@Test
	public void aCommentWithAStickerCodeIsSentAndShown() {
		Store.Member me = signedInMember("comment@example.org");
		// The news is posted under a member named Dewi, built against the signed-in member.
		String id = HomeService.addNews(server.store, member(server.store, "Dewi", me), "Comment me", null);
		HomeActivity home = openHome(true);
		feed(home);
		row(home, 0).findViewById(R.id.tv_comment).performClick();
		Activity comment = follow(home);
		// The no-result text shows once the comment list has loaded empty.
		waitFor(() -> comment.findViewById(R.id.tv_no_result).getVisibility() == View.VISIBLE);

		EditText message = (EditText) comment.findViewById(R.id.et_msg);
		// a sticker is written in the message as its code in brackets, as the sticker picker puts it
		String sent = "Nice [smile]";
		message.setText(sent);
		comment.findViewById(R.id.btn_msg_send).performClick();
		// The new row is expected to show the sender's name, Test, above the text exactly as sent,
		// sticker code included.
		waitFor(() -> visibleTexts(comment.findViewById(R.id.lv_comment)).contains("Test\n" + sent));
		assertEquals(me.id + ": " + sent + "\n", comments(id));
	}

	@Test
	public void anEmptyCommentIsNotSent() {
		Store.Member me = signedInMember("empty@example.org");
		String id = HomeService.addNews(server.store, me, "Say nothing", null);
		HomeActivity home = openHome(true);
		feed(home);
		row(home, 0).findViewById(R.id.tv_comment).performClick();
		Activity comment = follow(home);
		waitFor(() -> comment.findViewById(R.id.tv_no_result).getVisibility() == View.VISIBLE);
		comment.findViewById(R.id.btn_msg_send).performClick();
		// Checked right after the click: the waiting indicator stays hidden, so no send began.
		assertEquals(View.GONE, comment.findViewById(R.id.waiting).getVisibility());
		// A condition that holds at once, used only to pass through the waiting helper once before
		// the store is read.
		waitFor(() -> true);
		assertEquals("", comments(id));
	}
}
