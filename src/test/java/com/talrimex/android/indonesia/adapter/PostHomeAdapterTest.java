/*
 * Robolectric tests of the actions on a home-feed post: liking and unliking, listing who liked it,
 * reporting another member's post, deleting one's own and opening a picture full screen. Each test
 * seeds the stub server's store with news through HomeService.addNews and opens the home screen
 * with the HomeFragmentTest helpers. It clicks views in the feed rows, then checks both the rows
 * and the store.
 */
package com.talrimex.android.indonesia.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talrimex.android.indonesia.R;
import com.talrimex.android.indonesia.activity.PictureDetailActivity;
import com.talrimex.android.indonesia.activity.tab.HomeActivity;
import com.talrimex.android.indonesia.fragment.LikeListFragment;
import com.talrimex.android.indonesia.testing.AppTest;
import com.polites.android.GestureImageView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import webstub.HomeService;
import webstub.Store;

import static com.talrimex.android.indonesia.fragment.HomeFragmentTest.feed;
import static com.talrimex.android.indonesia.fragment.HomeFragmentTest.member;
import static com.talrimex.android.indonesia.fragment.HomeFragmentTest.openHome;
import static com.talrimex.android.indonesia.fragment.HomeFragmentTest.row;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class PostHomeAdapterTest extends AppTest {

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** The texts of the news the web service holds. */
	private java.util.List<Object> newsTexts() {
		// Each stored news item is a map, and its nws_text values are collected in store order.
		java.util.List<Object> texts = new java.util.ArrayList<Object>();
		for (Object n : (java.util.List<?>) server.store.news)
			texts.add(((java.util.Map<?, ?>) n).get("nws_text"));
		return texts;
	}

	@Test
	public void aPostIsLikedShowsWhoLikedItAndIsUnliked() {
		Store.Member me = signedInMember("like@example.org");
		me.fields.put("mbr_birthday", "1995-05-05 00:00:00");
		// addNews returns the news id, which is the key into the store's likes map below.
		String id = HomeService.addNews(server.store, member(server.store, "Dewi", me), "Like me", null);
		HomeActivity home = openHome(true);
		feed(home);
		row(home, 0).findViewById(R.id.tv_news_like).performClick();
		// The like count reads 1 once the server has answered. The row is fetched again on each
		// check so the current view is read.
		waitFor(() -> "1".equals(text(row(home, 0), R.id.tv_news_like_count)));
		assertTrue(server.store.likes.get(id).contains(me.id));

		row(home, 0).findViewById(R.id.tv_news_like_count).performClick();
		// Tapping the count puts the list of likers in the simple_fragment container.
		waitFor(() -> home.getSupportFragmentManager().findFragmentById(R.id.simple_fragment) instanceof LikeListFragment);
		View likers = home.getSupportFragmentManager().findFragmentById(R.id.simple_fragment).getView();
		// The likers list shows the signed-in member's name.
		waitFor(() -> visibleTexts(likers).contains("Test Member"));

		// A second tap on like removes the like.
		row(home, 0).findViewById(R.id.tv_news_like).performClick();
		waitFor(() -> "0".equals(text(row(home, 0), R.id.tv_news_like_count)));
		assertTrue(server.store.likes.get(id).isEmpty());
	}

	@Test
	public void onlyOwnPostsCanBeDeletedAndOnlyOthersReported() {
		Store.Member me = signedInMember("delete@example.org");
		Store.Member dewi = member(server.store, "Dewi", me);
		HomeService.addNews(server.store, dewi, "Theirs", null);
		HomeService.addNews(server.store, me, "Mine", null);
		HomeActivity home = openHome(true);
		assertEquals(2, feed(home).getCount());
		// Mine was added after Theirs and appears as row 0, above it.
		View mine = row(home, 0), theirs = row(home, 1);
		// A member's own post hides the report icon, and another member's post hides the delete
		// icon.
		assertEquals(View.GONE, mine.findViewById(R.id.iv_report).getVisibility());
		assertEquals(View.GONE, theirs.findViewById(R.id.iv_delete).getVisibility());

		theirs.findViewById(R.id.iv_report).performClick();
		Dialog report = ShadowDialog.getLatestDialog();
		assertTrue(visibleTexts(report.getWindow().getDecorView()).contains("Dewi Tester"));
		report.findViewById(R.id.rb_report_fake).performClick();
		report.findViewById(R.id.btn_popup_report_confirm).performClick();
		waitFor(() -> !HomeService.REPORTS.isEmpty());
		// Each report is stored as reporter id, reported member id, the screen it came from and
		// the chosen reason.
		assertArrayEquals(new String[] { String.valueOf(me.id), String.valueOf(dewi.id), "News Feed", "fake" },
				HomeService.REPORTS.get(HomeService.REPORTS.size() - 1));

		row(home, 0).findViewById(R.id.iv_delete).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The row leaves the feed at once, but the store only loses the item after the request,
		// hence the wait.
		assertEquals(1, feed(home).getCount());
		waitFor(() -> !newsTexts().contains("Mine"));
		assertTrue(newsTexts().contains("Theirs"));
	}

	@Test
	public void aPostsPictureOpensFullScreen() throws Exception {
		Store.Member me = signedInMember("picture@example.org");
		// Builds a 40 by 30 image with the JDK's ImageIO. The stub server keeps the upload and
		// returns its URL for the post.
		java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(40, 30, java.awt.image.BufferedImage.TYPE_INT_RGB);
		java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
		javax.imageio.ImageIO.write(image, "png", png);
		String url = server.keepUpload("sea.png", png.toByteArray());
		HomeService.addNews(server.store, me, "Look", url);
		HomeActivity home = openHome(true);
		feed(home);
		row(home, 0).findViewById(R.id.iv_news_content_picture).performClick();
		Activity picture = follow(home);
		assertTrue(picture instanceof PictureDetailActivity);
		ViewGroup main = (ViewGroup) picture.findViewById(R.id.main);
		// The full-screen picture is shown once a GestureImageView is the last child of the main
		// container.
		waitFor(() -> main.getChildAt(main.getChildCount() - 1) instanceof GestureImageView);
	}
}
