/*
 * Robolectric tests of the sticker store, opened with PLAY on the stickers row of tab 3, and of
 * the sticker picker in the comment screen. The first test waits until the local FinalDb database
 * holds two stickers of category 1. It then downloads the first category, which is open while the
 * second is locked, and checks that a comment box's picker offers that category and inserts a
 * bracketed sticker code. The second test checks that a member with score 30 finds the second
 * category open.
 */
package com.talrimex.android.indonesia.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.talrimex.android.indonesia.R;
import com.talrimex.android.indonesia.json.Json_Sticker_Model;
import com.talrimex.android.indonesia.testing.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Collections;

import net.tsz.afinal.FinalDb;
import webstub.StickerService;
import webstub.Store;

import static com.talrimex.android.indonesia.fragment.RankListFragmentTest.play;
import static com.talrimex.android.indonesia.fragment.RankListFragmentTest.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class StickerCategoryListActivityTest extends AppTest {

	/** The sticker store, opened by PLAY on the stickers row of the challenges tab. */
	private static ListView openStore(Activity tab) {
		// Waits for the adapter because the store fills its list only after the server replies.
		Activity store = play(tab, "stickers").get();
		ListView list = (ListView) store.findViewById(R.id.sticker_list);
		waitFor(() -> list.getAdapter() != null);
		return list;
	}

	private static Button button(ListView list, int row) {
		// A null convertView makes the adapter build a fresh row, so the button shows the
		// adapter's current state for that row.
		return (Button) list.getAdapter().getView(row, null, list).findViewById(R.id.download_button);
	}

	@Test
	public void downloadsAnOpenCategoryAndOffersItInTheStickerPicker() {
		Store.Member me = signedInMember("stickers@example.org");
		Activity tab = tab(3);
		// the main screen's start keeps the sticker list
		waitFor(() -> FinalDb.create(tab).findAllByWhere(Json_Sticker_Model.class, "stickers_category = 1").size() == 2);

		ListView list = openStore(tab);
		Button smiles = button(list, 0);
		assertEquals("Start", smiles.getText().toString());
		assertEquals("Locked", button(list, 1).getText().toString());
		smiles.performClick();
		// Waits on the button held from before the click; a fresh row is read afterwards to check
		// that the adapter kept the state.
		waitFor(() -> "Completed".equals(smiles.getText().toString()));
		// The stub server must record the unlock for this member under the key checked here.
		waitFor(() -> StickerService.UNLOCKED.getOrDefault(me.id, Collections.emptySet()).contains("-9999:1"));
		assertEquals("Completed", button(list, 0).getText().toString());

		// the sticker picker of a comment box offers the downloaded category
		Activity comment = Robolectric.buildActivity(CommentActivity.class,
				new Intent(tab, CommentActivity.class).putExtra("news_id", "1")).setup().get();
		comment.findViewById(R.id.sticker_layout_button).performClick();
		ViewPager pager = (ViewPager) comment.findViewById(R.id.sticker_layout_pager);
		assertEquals(View.VISIBLE, pager.getVisibility());
		// Only one category was downloaded, so the pager has a single page, and its grid holds
		// that category's two stickers.
		assertEquals(1, pager.getAdapter().getCount());
		GridView grid = (GridView) ((View) pager.getAdapter().instantiateItem(pager, 0)).findViewById(R.id.sticker_grid);
		assertEquals(2, grid.getAdapter().getCount());
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.iv_sticker).performClick();
		String msg = ((EditText) comment.findViewById(R.id.et_msg)).getText().toString();
		// The tapped sticker inserts its code in brackets into the message field.
		assertTrue(msg, msg.matches("\\[(smile|wink)\\]"));
	}

	@Test
	public void aCategoryOpensOnceTheMemberReachesTheRankItsRuleNames() {
		Store.Member me = signedInMember("rank@example.org");
		me.score = 30;
		// At score 30 the second row reads Start, where the first test, with no score set, saw
		// Locked.
		assertEquals("Start", button(openStore(tab(3)), 1).getText().toString());
	}
}
