/*
 * Checks the hashtag flow from three sides. Tapping a hashtag in a home feed post fills the search
 * pager's tag page with matching tags, and choosing a tag lists its posts. The tag cloud screen
 * finishes with the tapped tag as its result. A content link for a tag resolves to
 * HashTagListActivity, which shows the tag and its list. Posts come from HomeService in the shared
 * store, and the home screen helpers are imported from HomeFragmentTest.
 */
package com.talrimex.android.indonesia.fragment;

import android.content.Intent;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.ListView;
import android.widget.TextView;

import com.talrimex.android.indonesia.R;
import com.talrimex.android.indonesia.activity.HashTagListActivity;
import com.talrimex.android.indonesia.activity.TagCloudActivity;
import com.talrimex.android.indonesia.activity.tab.HomeActivity;
import com.talrimex.android.indonesia.testing.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import webstub.HomeService;
import webstub.Store;

import static com.talrimex.android.indonesia.fragment.HomeFragmentTest.feed;
import static com.talrimex.android.indonesia.fragment.HomeFragmentTest.member;
import static com.talrimex.android.indonesia.fragment.HomeFragmentTest.openHome;
import static com.talrimex.android.indonesia.fragment.HomeFragmentTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HashTagSearchListFragmentTest extends AppTest {

	/** The tag page's list in the home screen's search pager. */
	private static ListView tags(HomeActivity home) {
		// The tag list is looked up inside the pager, so only a view in the search pager's pages
		// is found.
		return (ListView) home.findViewById(R.id.pager).findViewById(R.id.tag_list_view);
	}

	@Test
	public void aHashtagInAPostFindsSimilarTagsAndTheTagsPosts() {
		Store.Member me = signedInMember("tags@example.org");
		Store.Member budi = member(server.store, "Budi", null);
		// There are three posts. Two of them contain "#beach" exactly and one contains
		// "#Beachbar", so the tag search should find two tags and the tag "beach" two posts.
		HomeService.addNews(server.store, budi, "#Beachbar tonight", null);
		HomeService.addNews(server.store, budi, "Volley on the #beach", null);
		HomeService.addNews(server.store, member(server.store, "Dewi", me), "Sunny #beach day", null);
		HomeActivity home = openHome(true);
		feed(home);
		TextView content = (TextView) row(home, 0).findViewById(R.id.tv_news_content);
		Spanned text = (Spanned) content.getText();
		// Calls onClick on the first clickable span in row 0's text, the way a tap on a hashtag
		// link would.
		text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(content);

		// The two expected tags arrive lowercased and in this order: "beach" first, then
		// "beachbar", built from "#Beachbar".
		waitFor(() -> tags(home).getAdapter().getCount() == 2);
		ListView tags = tags(home);
		assertEquals("beach", tags.getAdapter().getItem(0));
		assertEquals("beachbar", tags.getAdapter().getItem(1));
		// performItemClick needs a row view, so one is built from the adapter for position 0,
		// which is the tag "beach".
		tags.performItemClick(tags.getAdapter().getView(0, null, tags), 0, 0);
		waitFor(() -> home.getSupportFragmentManager().findFragmentById(R.id.simple_fragment) instanceof HashTagSearchListFragment);
		ListView news = (ListView) home.getSupportFragmentManager().findFragmentById(R.id.simple_fragment).getView()
				.findViewById(R.id.hash_tag_list_view);
		// The "#Beachbar tonight" post must not be among the results, so exactly the two "#beach"
		// posts are counted.
		waitFor(() -> news.getAdapter().getCount() == 2);
		String texts = visibleTexts(news);
		assertTrue(texts, texts.contains("Sunny #beach day") && texts.contains("Volley on the #beach"));
	}

	@Test
	public void theTagCloudHandsBackTheTappedTag() {
		ActivityController<TagCloudActivity> controller = Robolectric.buildActivity(TagCloudActivity.class).setup();
		// The keyword views are added after setup returns, so the looper is run until the cloud
		// has at least one child.
		waitFor(() -> ((android.view.ViewGroup) controller.get().findViewById(R.id.keywordsflow)).getChildCount() > 0);
		TextView tag = (TextView) ((android.view.ViewGroup) controller.get().findViewById(R.id.keywordsflow)).getChildAt(0);
		tag.performClick();
		assertTrue(controller.get().isFinishing());
		// The result code and the "tag" extra are what a caller reading this screen's result
		// receives; the extra has to equal the text of the tapped view.
		assertEquals(102, shadowOf(controller.get()).getResultCode());
		assertEquals(tag.getText().toString(), shadowOf(controller.get()).getResultIntent().getStringExtra("tag"));
	}

	@Test
	public void aTagLinkOpensTheTagList() {
		// resolveActivity checks the manifest's intent filter: a view intent for this content
		// authority and path must pick HashTagListActivity.
		Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("content://com.talrimex.android.indonesia.activity.hashtaglistactivity/beach"));
		assertEquals(HashTagListActivity.class.getName(),
				view.resolveActivity(RuntimeEnvironment.getApplication().getPackageManager()).getClassName());
		HashTagListActivity list = Robolectric.buildActivity(HashTagListActivity.class, view).setup().get();
		// The last path segment, "beach", becomes the tag shown.
		assertEquals("beach", ((TextView) list.findViewById(R.id.tag_text)).getText().toString());
		// No waitFor comes before this count, so the ten rows have to be in the list once setup
		// has returned.
		assertEquals(10, ((ListView) list.findViewById(R.id.tag_list)).getAdapter().getCount());
	}
}
