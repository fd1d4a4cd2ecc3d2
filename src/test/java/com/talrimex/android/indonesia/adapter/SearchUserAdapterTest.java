/*
 * Robolectric test of member search on the third tab. A part of a name finds the one matching
 * member, whose row shows name, a count, the follow button and age. Following that member turns
 * the button into Unfollow.
 */
package com.talrimex.android.indonesia.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.talrimex.android.indonesia.R;
import com.talrimex.android.indonesia.testing.AppTest;

import org.junit.Test;

import java.time.LocalDate;

import webstub.Store;

import static com.talrimex.android.indonesia.fragment.FriendListFragmentTest.*;
import static org.junit.Assert.assertEquals;

public class SearchUserAdapterTest extends AppTest {

	private static View row(ListView list) {
		return list.getAdapter().getView(0, null, list);
	}

	@Test
	public void searchingANameListsTheMembersAndFollowsOne() {
		Store.Member me = signedInMember("search@example.org");
		Store.Member zeb = member("Zebulon");
		zeb.fields.put("mbr_lastname", "Quill");
		// A birthday thirty years ago makes the row's age read 30 years.
		zeb.fields.put("mbr_birthday", LocalDate.now().minusYears(30).toString());
		member("Olga");
		member("Zeb");
		Activity home = tab(launch(), 2);
		home.findViewById(R.id.search).performClick();
		((EditText) home.findViewById(R.id.search_text)).setText("ebulo");
		ListView names = home.findViewById(R.id.name_list_view);
		waitFor(() -> names.getAdapter().getCount() == 1);
		// The row's visible texts, each followed by a newline.
		assertEquals("Zebulon Quill\n0\nFollow\n30 years\n", visibleTexts(row(names)));

		row(names).findViewById(R.id.btn_follow).performClick();
		// The follow is checked in the store before the button text.
		waitFor(() -> me.following.contains(zeb.id));
		waitFor(() -> visibleTexts(row(names)).contains("Unfollow"));
	}
}
