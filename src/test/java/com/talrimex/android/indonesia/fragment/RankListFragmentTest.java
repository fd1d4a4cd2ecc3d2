/*
 * Checks the challenges tab: its game list, the member's points, the terms dialog and the leader
 * board, plus a game that shows as done once it has been played. Points come from GameService.earn
 * on the store before the tab is opened. The helpers tab, games, playButton and play are shared.
 * tab goes through the splash screen and the main screen, and playButton and play find a game's
 * row by its gam_type in the loaded list.
 */
package com.talrimex.android.indonesia.fragment;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.talrimex.android.indonesia.R;
import com.talrimex.android.indonesia.activity.MainActivity;
import com.talrimex.android.indonesia.activity.SplashActivity;
import com.talrimex.android.indonesia.adapter.ChallengeListAdapter;
import com.talrimex.android.indonesia.adapter.LeaderBoardAdapter;
import com.talrimex.android.indonesia.json.Json_Game;
import com.talrimex.android.indonesia.json.Json_Leader_Board;
import com.talrimex.android.indonesia.testing.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import webstub.GameService;
import webstub.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RankListFragmentTest extends AppTest {

	/** The signed-in member's main screen with a tab chosen (3: challenges, 4: profile): that tab's activity. */
	public static Activity tab(int index) {
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
		MainActivity main = (MainActivity) follow(splash);
		// The tab is chosen with setCurrentTab, not with a click as in FriendListFragmentTest.tab,
		// and the shadowed LocalActivityManager then holds its activity.
		main.mTabHost.setCurrentTab(index);
		return ((LocalActivityManager) ReflectionHelpers.getField(main, "lam")).getCurrentActivity();
	}

	/** The challenge list once loaded, and its games. */
	static List<Json_Game> games(Activity tab) {
		// The challenge list only becomes VISIBLE once its games have loaded, so its visibility
		// marks the end of loading.
		waitFor(() -> tab.findViewById(R.id.lv_challenge_list).getVisibility() == View.VISIBLE);
		ListView lv = (ListView) tab.findViewById(R.id.lv_challenge_list);
		// The list view's adapter is a HeaderViewListAdapter, so the ChallengeListAdapter inside
		// it is unwrapped to read its games.
		return ((ChallengeListAdapter) ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter()).getList();
	}

	/** The PLAY button of the game of that type on the challenge list. */
	public static Button playButton(Activity tab, String type) {
		List<Json_Game> games = games(tab);
		ListView lv = (ListView) tab.findViewById(R.id.lv_challenge_list);
		for (int i = 0; i < games.size(); i++)
			if (type.equals(games.get(i).gam_type))
				return (Button) lv.getAdapter().getView(i, null, lv).findViewById(R.id.buttonA);
		throw new AssertionError("no game " + type);
	}

	/** Taps PLAY on the game of that type and starts the game's screen, as the system would. */
	public static ActivityController<? extends Activity> play(Activity tab, String type) {
		playButton(tab, type).performClick();
		// The PLAY tap only records an intent. The game's activity is built from that intent's
		// component, as the system would start it.
		Intent next = shadowOf(tab).getNextStartedActivity();
		try {
			return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class),
					next).setup();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void theChallengesTabShowsTheGamesTheMembersPointsAndTheTerms() {
		Store.Member me = signedInMember("challenges@example.org");
		// Twenty check-in points should show as "My points: 20".
		GameService.earn(me, "checkin", 20);
		Activity tab = tab(3);
		List<Json_Game> games = games(tab);
		assertEquals("quizz", games.get(0).gam_type);
		// The poll game for tests (until 2014-08-28) is not added: the poll row is the web service's.
		for (Json_Game g : games)
			assertFalse(g.gam_id.equals("-9998"));
		assertTrue(visibleTexts(tab.getWindow().getDecorView()).contains("My points: 20"));
		// The terms button is shown later than the list, so its visibility is awaited before the
		// click.
		waitFor(() -> tab.findViewById(R.id.btn_actionbar_term_and_conditions).getVisibility() == View.VISIBLE);
		tab.findViewById(R.id.btn_actionbar_term_and_conditions).performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void theLeaderBoardRanksTheMembersByTheirPoints() {
		Store.Member me = signedInMember("leader@example.org");
		Store.Member best = server.store.addMember();
		best.fields.put("mbr_firstname", "Ayu");
		// One million points keep Ayu above every other member, so her id has to be the first row.
		GameService.earn(best, "secretcode", 1000000);
		GameService.earn(me, "quizz", 10);
		Activity tab = tab(3);
		tab.findViewById(R.id.tv_leader_board).performClick();
		ListView lv = (ListView) tab.findViewById(R.id.lv_leader_board);
		waitFor(() -> lv.getVisibility() == View.VISIBLE);
		List<Json_Leader_Board> rows = ((LeaderBoardAdapter) lv.getAdapter()).getList();
		assertEquals(String.valueOf(best.id), rows.get(0).mbr_id);
		Json_Leader_Board mine = null;
		for (Json_Leader_Board r : rows)
			if (r.mbr_id.equals(String.valueOf(me.id)))
				mine = r;
		// The member's ten quiz points come back as the string "10", and the rank has to come
		// after Ayu's.
		assertEquals("10", mine.gsl_score);
		assertTrue(Integer.parseInt(mine.rank) > 1);
	}

	@Test
	public void aGamePlayedAsOftenAsItsDayAllowsIsDone() {
		Store.Member me = signedInMember("done@example.org");
		// After one play that earned points today, the guess game's button reads "Done" and is
		// disabled, while quizz, which was not played, stays enabled.
		GameService.earn(me, "guess", 10);
		Activity tab = tab(3);
		Button guess = playButton(tab, "guess");
		assertEquals("Done", guess.getText().toString());
		assertFalse(guess.isEnabled());
		assertTrue(playButton(tab, "quizz").isEnabled());
	}
}
