/*
 * Robolectric tests of the word-guessing game. spell taps the offered letter tiles of the game's
 * adapter in the order of a word, and popup reads a text from the newest dialog. One test spells
 * game.answer and waits for the stub to credit 10 points. The other spells the answer reversed,
 * expects "Wrong answer" with no points, then marks the game as earned and reopens it to get the
 * once-a-day message.
 */
package com.talrimex.android.indonesia.activity.game;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.talrimex.android.indonesia.R;
import com.talrimex.android.indonesia.testing.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import webstub.GameService;
import webstub.Store;

import static com.talrimex.android.indonesia.fragment.RankListFragmentTest.play;
import static com.talrimex.android.indonesia.fragment.RankListFragmentTest.tab;
import static org.junit.Assert.assertEquals;

public class GuessGameActivityTest extends AppTest {

	/** Taps the offered letters that spell the word. */
	private static void spell(GuessGameActivity game, String word) {
		// For each letter, the first tile with that name and visible == 0 is clicked and the
		// search stops. For example, "AA" clicks two different A tiles, as long as a clicked tile
		// no longer has visible 0. A letter with no matching tile is skipped.
		for (char letter : word.toCharArray())
			for (int i = 0; i < game.mOptionAdapter.getCount(); i++)
				if (game.mOptionAdapter.getItem(i).name.equals(String.valueOf(letter)) && game.mOptionAdapter.getItem(i).visible == 0) {
					game.gvOptions.performItemClick(game.mOptionAdapter.getView(i, null, game.gvOptions), i, i);
					break;
				}
	}

	private static String popup(int id) {
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
	}

	@Test
	public void findingTheWordScores() {
		Store.Member me = signedInMember("guess@example.org");
		GuessGameActivity game = (GuessGameActivity) play(tab(3), "guess").get();
		waitFor(() -> game.gvOptions != null);
		spell(game, game.answer);
		assertEquals("Awesome!", popup(R.id.tv_evaluate));
		// The score is credited after the server replies, so the test waits for it rather than
		// asserting it at once.
		waitFor(() -> me.score == 10);
	}

	@Test
	public void aWrongWordScoresNothingAndTheDayIsPlayedOnce() {
		Store.Member me = signedInMember("wrongword@example.org");
		// The game id is passed as an extra instead of going through the challenges tab; the same
		// intent is used again to reopen the game.
		Intent open = new Intent(RuntimeEnvironment.getApplication(), GuessGameActivity.class).putExtra("gam_id", "2");
		GuessGameActivity game = Robolectric.buildActivity(GuessGameActivity.class, open).setup().get();
		waitFor(() -> game.gvOptions != null);
		spell(game, new StringBuilder(game.answer).reverse().toString());
		assertEquals("Wrong answer", popup(R.id.tv_evaluate));
		assertEquals(0, me.score);
		// Records points for the guess game directly on the stub, so that reopening the game finds
		// it already played today.
		GameService.earn(me, "guess", 10);
		GuessGameActivity again = Robolectric.buildActivity(GuessGameActivity.class, open).setup().get();
		waitFor(() -> ShadowDialog.getLatestDialog().isShowing() && again.findViewById(R.id.waiting).getVisibility() != View.VISIBLE);
		assertEquals("You have already played today.", popup(R.id.tv_popup_error_message_content));
	}
}
