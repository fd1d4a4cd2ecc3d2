/*
 * Seeds game points on the web stub for a signed-in member, opens the achievements screen from the
 * profile tab, and checks both lists it fills: the ranks reached and the points per game.
 */
package com.talrimex.android.indonesia.activity;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.talrimex.android.indonesia.R;
import com.talrimex.android.indonesia.adapter.MyRankAdapter;
import com.talrimex.android.indonesia.adapter.MyScoreAdapter;
import com.talrimex.android.indonesia.json.Json_Rank;
import com.talrimex.android.indonesia.json.Json_Score;
import com.talrimex.android.indonesia.testing.AppTest;

import org.junit.Test;

import java.util.List;
import java.util.stream.Collectors;

import webstub.GameService;
import webstub.Store;

import static com.talrimex.android.indonesia.fragment.RankListFragmentTest.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class AchievementsActivityTest extends AppTest {

	@Test
	public void theAchievementsShowTheRanksReachedAndThePointsOfEachGame() {
		Store.Member me = signedInMember("achiever@example.org");
		// The points total 10 + 20 + 100 = 130, the academy score expected on screen.
		GameService.earn(me, "quizz", 10);
		GameService.earn(me, "checkin", 20);
		GameService.earn(me, "secretcode", 100);
		Activity profile = tab(4);
		profile.findViewById(R.id.tv_achievements).performClick();
		Activity achievements = follow(profile);
		// The test waits until both list views are shown before reading their adapters.
		waitFor(() -> achievements.findViewById(R.id.lv_ranking).getVisibility() == View.VISIBLE
				&& achievements.findViewById(R.id.lv_score_board).getVisibility() == View.VISIBLE);
		String texts = visibleTexts(achievements.getWindow().getDecorView());
		assertTrue(texts.contains("Academy score: 130 points") && texts.contains("The Inbetweener"));
		List<Json_Rank> ranks = ((MyRankAdapter) ((ListView) achievements.findViewById(R.id.lv_ranking)).getAdapter()).getList();
		// The rank named in the screen text is also the last entry of the rank list.
		assertEquals("The Inbetweener", ranks.get(ranks.size() - 1).rak_title);
		List<Json_Score> scores = ((MyScoreAdapter) ((ListView) achievements.findViewById(R.id.lv_score_board)).getAdapter()).getList();
		// The first four score rows come in a fixed game order; guess was never earned and shows
		// 0.
		assertEquals("quizz 10, guess 0, checkin 20, secretcode 100", scores.subList(0, 4).stream()
				.map(s -> s.gam_type + " " + s.gac_score).collect(Collectors.joining(", ")));
	}
}
