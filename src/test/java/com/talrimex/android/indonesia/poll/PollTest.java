/*
 * Tests the poll game reached from the challenges tab: searching, voting once, the my-polls
 * filter, deleting, paging through failed requests, creating each poll type and the editor's
 * refusals. Polls are seeded straight into the web service's store with PhotoContestService, whose
 * vote counts the tests read back. The list is read through the PollListAdapter inside its
 * HeaderViewListAdapter, and single rows are built fresh from that adapter. One test swaps the
 * list endpoint so that page 2 fails twice before it loads.
 */
package com.talrimex.android.indonesia.poll;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talrimex.android.indonesia.R;
import com.talrimex.android.indonesia.activity.tab.RankListActivity;
import com.talrimex.android.indonesia.json.JsonPollRow;
import com.talrimex.android.indonesia.testing.AppTest;
import com.talrimex.android.indonesia.widget.XListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import webstub.PhotoContestService;
import webstub.Store;
import webstub.WebServiceStub;

import static com.talrimex.android.indonesia.activity.game.PhotoContestTest.challengesTab;
import static com.talrimex.android.indonesia.activity.game.PhotoContestTest.openGame;
import static com.talrimex.android.indonesia.activity.game.PhotoContestTest.pickPicture;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PollTest extends AppTest {

	private static RankListActivity pollList() {
		RankListActivity tab = challengesTab();
		openGame(tab, "poll");
		// Either the NEW button showing or a first row appearing means the poll list has loaded.
		waitFor(() -> tab.findViewById(R.id.right_text).getVisibility() == View.VISIBLE || adapter(tab).getCount() > 0);
		return tab;
	}

	private static PollListAdapter adapter(RankListActivity tab) {
		return (PollListAdapter) ((HeaderViewListAdapter) ((ListView) tab.findViewById(R.id.poll_list)).getAdapter()).getWrappedAdapter();
	}

	private static List<String> questions(RankListActivity tab) {
		List<String> q = new ArrayList<String>();
		for (int i = 0; i < adapter(tab).getCount(); i++)
			q.add(((JsonPollRow) adapter(tab).getItem(i)).getQuestion());
		return q;
	}

	/** The list row of the poll with the question. */
	private static View row(RankListActivity tab, String question) {
		int i = questions(tab).indexOf(question);
		// A fresh view from the adapter, with no recycled view, is bound to that poll, so its
		// buttons act on it.
		return adapter(tab).getView(i, null, (ListView) tab.findViewById(R.id.poll_list));
	}

	private static String seed(Store.Member m, String title) {
		// Seeds a poll with a single image_src field and returns its id, which votes later takes.
		return PhotoContestService.poll(m, title, Collections.singletonMap("image_src", "http://api.example/uploads/none"));
	}

	@Test
	public void searchFilterVoteOnceAndDeleteOwnPoll() {
		Store.Member other = server.store.addMember();
		// A word unique to this run, so the search matches only the two polls made here and not
		// polls left by other tests.
		String word = "w" + System.nanoTime();
		String cats = seed(other, "Cats or dogs " + word + "?");
		seed(other, "Tea or coffee?");
		Store.Member me = signedInMember("poller@example.org");
		String mine = seed(me, "Pizza tonight " + word + "?");
		RankListActivity tab = pollList();

		tab.findViewById(R.id.search_button).performClick();
		EditText search = (EditText) tab.findViewById(R.id.search_view);
		search.setText(word);
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		waitFor(() -> questions(tab).size() == 2);
		assertTrue(questions(tab).contains("Cats or dogs " + word + "?"));

		row(tab, "Cats or dogs " + word + "?").findViewById(R.id.yes_button).performClick();
		// The yes vote shows up as the first count, "1/0".
		waitFor(() -> "1/0".equals(PhotoContestService.votes(cats)));
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		row(tab, "Cats or dogs " + word + "?").findViewById(R.id.no_button).performClick();
		waitFor(() -> true);
		// The no vote after it changed nothing: each member votes once.
		assertEquals("1/0", PhotoContestService.votes(cats));

		tab.findViewById(R.id.filter_button).performClick();
		ReflectionHelpers.<PopupWindow>getField(tab.getSupportFragmentManager().findFragmentById(R.id.simple_fragment), "mFilterPopupWindow")
				.getContentView().findViewById(R.id.my_polls_text).performClick();
		waitFor(() -> questions(tab).equals(Collections.singletonList("Pizza tonight " + word + "?")));
		row(tab, "Pizza tonight " + word + "?").findViewById(R.id.delete_button_2).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> questions(tab).isEmpty());
		// After the confirmed delete, the store has no votes entry for that poll.
		assertNull(PhotoContestService.votes(mine));
	}

	@Test
	public void aNextPageThatFailsIsAskedForAgainAfterTheRetryIsDismissed() {
		Store.Member other = server.store.addMember();
		for (int i = 0; i < 25; i++)
			seed(other, "Page poll " + i + "?");
		Map<String, WebServiceStub.Endpoint> endpoints = ReflectionHelpers.getStaticField(WebServiceStub.class, "ENDPOINTS");
		WebServiceStub.Endpoint getList = endpoints.get("poll/getList.php");
		AtomicInteger failures = new AtomicInteger(2);
		endpoints.put("poll/getList.php", req -> {
			// Only page 2 fails, and only for the first two requests, counted down from 2.
			if (req.getInt("page", 1) == 2 && failures.getAndDecrement() > 0)
				throw new IOException("no network");
			return getList.handle(req);
		});
		signedInMember("pager@example.org");
		RankListActivity tab = pollList();
		// The first page holds 20 of the 25 polls.
		waitFor(() -> adapter(tab).getCount() == 20);
		View loadMore = ((XListView) tab.findViewById(R.id.poll_list)).getFootView();
		loadMore.performClick();
		waitFor(() -> failures.get() == 1 && ShadowDialog.getLatestDialog().isShowing());
		// First failure: the retry dialog is cancelled.
		ShadowDialog.getLatestDialog().cancel();
		loadMore.performClick();
		// The next tap asks again, fails the second time, and the counter reaches 0.
		waitFor(() -> failures.get() == 0 && ShadowDialog.getLatestDialog().isShowing());
		// This retry reaches the original handler and loads the page.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_popup_retry).performClick();
		waitFor(() -> adapter(tab).getCount() > 20);
		// With 25 polls numbered 0 to 24 and the newest first, rows 0 to 19 are 24 down to 5, so
		// row 20 is poll 4.
		assertEquals("Page poll 4?", questions(tab).get(20));
		// No question shows twice, so the failed requests added no rows.
		assertEquals(adapter(tab).getCount(), new HashSet<String>(questions(tab)).size());
	}

	/** Opens the editor of the poll type from the list's NEW button and types the question. */
	private static Activity editor(RankListActivity tab, int typeButton, String question) {
		tab.findViewById(R.id.right_text).performClick();
		// The tab is nested in a parent activity, so the next screen is started through that
		// parent.
		Activity type = follow(tab.getParent());
		type.findViewById(typeButton).performClick();
		Activity edit = follow(type);
		((EditText) edit.findViewById(R.id.question_edit_text)).setText(question);
		return edit;
	}

	private static void addPicture(Activity edit, int image) throws Exception {
		edit.findViewById(image).performClick();
		// The picture is taken from the gallery choice in the editor's popup.
		ReflectionHelpers.<PopupWindow>getField(edit, "mPopupWindow").getContentView().findViewById(R.id.btn_from_gallery).performClick();
		pickPicture(edit);
	}

	/** Previews and confirms; the result screen that follows. */
	private static Activity confirm(Activity edit) {
		edit.findViewById(R.id.right_text).performClick();
		Activity preview = follow(edit);
		preview.findViewById(R.id.right_text).performClick();
		// The confirm uploads before the result screen starts, so the test waits for that start.
		waitFor(() -> shadowOf(preview).peekNextStartedActivity() != null);
		return follow(preview);
	}

	@Test
	public void createAPollOfEachTypeThenSeeItsResult() throws Exception {
		signedInMember("creator@example.org");
		RankListActivity tab = pollList();

		Activity edit = editor(tab, R.id.this_that_button, "Left or right?");
		addPicture(edit, R.id.image_1);
		// The this-or-that type needs two pictures.
		addPicture(edit, R.id.image_2);
		Activity result = confirm(edit);
		assertEquals("Left or right?", ((TextView) result.findViewById(R.id.tv_poll_result_question)).getText().toString());

		edit = editor(tab, R.id.yes_no_button, "Is this nice?");
		addPicture(edit, R.id.image);
		confirm(edit);

		// A yes-or-no poll also goes through with no picture at all.
		result = confirm(editor(tab, R.id.yes_no_button, "Text only?"));
		assertEquals("Text only?", ((TextView) result.findViewById(R.id.tv_poll_result_question)).getText().toString());
		result.findViewById(R.id.right_text).performClick();
		// The result screen's right button closes it.
		assertTrue(result.isFinishing());
	}

	@Test
	public void anEmptyQuestionOrAMissingPictureIsRefusedAndTheLimitStopsUploads() throws Exception {
		Store.Member me = signedInMember("limit@example.org");
		RankListActivity tab = pollList();
		Activity edit = editor(tab, R.id.yes_no_button, "");
		edit.findViewById(R.id.right_text).performClick();
		// An empty question starts no preview and shows a dialog instead.
		assertNull(shadowOf(edit).peekNextStartedActivity());
		assertTrue(visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Please enter a question."));

		edit = editor(tab, R.id.this_that_button, "One picture?");
		addPicture(edit, R.id.image_1);
		edit.findViewById(R.id.right_text).performClick();
		// A this-or-that poll with only one picture is refused too.
		assertTrue(visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Please upload the second image."));

		for (int i = 0; i < 3; i++)
			seed(me, "Poll " + i);
		edit = editor(tab, R.id.yes_no_button, "One too many?");
		edit.findViewById(R.id.right_text).performClick();
		Activity preview = follow(edit);
		preview.findViewById(R.id.right_text).performClick();
		// With three of the member's polls already stored, the next one gets through to the
		// preview, but its upload fails with a toast.
		waitFor(() -> "The poll could not be uploaded.".equals(ShadowToast.getTextOfLatestToast()));
	}
}
