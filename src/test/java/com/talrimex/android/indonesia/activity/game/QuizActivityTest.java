/*
 * Robolectric tests of the daily quiz, opened from the challenges tab. The answer helper plays the
 * quiz and reads the loaded quiz from the screen's private field to find an option that scores or
 * one that does not. It first clicks check with nothing picked, then picks that option and checks
 * again. It waits for the analytics log line that marks the answer as handled. The tests then read
 * the result dialog: a right answer adds 10 points and can be shared on Facebook, while a wrong
 * one scores nothing and marks the day's quiz as done.
 */
package com.talrimex.android.indonesia.activity.game;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.Session;
import com.talrimex.android.indonesia.R;
import com.talrimex.android.indonesia.json.Json_Quiz;
import com.talrimex.android.indonesia.json.Json_Result_Quiz;
import com.talrimex.android.indonesia.testing.AppTest;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import webstub.Store;

import static com.talrimex.android.indonesia.fragment.RankListFragmentTest.play;
import static com.talrimex.android.indonesia.fragment.RankListFragmentTest.tab;
import static org.junit.Assert.assertEquals;

public class QuizActivityTest extends AppTest {

	/** Opens today's quiz from the challenges tab, picks the right or a wrong option and checks it. */
	private static ActivityController<? extends Activity> answer(Activity tab, boolean right) {
		ActivityController<? extends Activity> c = play(tab, "quizz");
		QuizActivity quiz = (QuizActivity) c.get();
		waitFor(() -> quiz.findViewById(R.id.ll_game_quiz_content).getVisibility() == View.VISIBLE);
		// The loaded quiz holds each option's point value as a string, which tells the test which
		// options score.
		Json_Quiz q = ((Json_Result_Quiz) ReflectionHelpers.getField(quiz, "quiz")).result.row;
		String[] points = { q.quz_answer1_point, q.quz_answer2_point, q.quz_answer3_point };
		int choice = 0;
		// Stops at the first option whose value fits the wanted outcome. For a right answer it
		// skips options worth "0", and for a wrong one it skips options not worth "0". For
		// example, points {"0","10","0"} give choice 1 when right and choice 0 when wrong.
		while (points[choice].equals("0") == right)
			choice++;
		quiz.findViewById(R.id.btn_game_quiz_check).performClick(); // nothing picked yet: nothing is sent
		// The check button stays visible, so the empty click sent nothing.
		assertEquals(View.VISIBLE, quiz.findViewById(R.id.btn_game_quiz_check).getVisibility());
		((ViewGroup) quiz.findViewById(R.id.ll_quiz_options)).getChildAt(choice).performClick();
		quiz.findViewById(R.id.btn_game_quiz_check).performClick();
		// The analytics screen name quizz_successful is logged once the answer has been handled,
		// so it serves as the signal that checking is over.
		waitFor(() -> ShadowLog.getLogsForTag("Analytics").stream().anyMatch(l -> l.msg.equals("screen: quizz_successful")));
		return c;
	}

	@Test
	public void aRightAnswerScoresAndIsSharedOnFacebook() {
		Store.Member me = signedInMember("quiz@example.org");
		answer(tab(3), true);
		Dialog result = ShadowDialog.getLatestDialog();
		assertEquals(10, me.score);
		assertEquals("10", ((TextView) result.findViewById(R.id.tv_score)).getText().toString());
		// Gives the Facebook session a user to sign in as. The first share click only opens the
		// session, and the second one shares.
		Session.setUser("fb-quiz", "Quiz", "Player", "quiz@example.org", "female", "01/01/1990");
		result.findViewById(R.id.btn_share_to_facebook).performClick(); // signs in to Facebook first
		waitFor(() -> Session.getActiveSession().isOpened());
		result.findViewById(R.id.btn_share_to_facebook).performClick();
		waitFor(() -> ShadowLog.getLogsForTag("Analytics").stream().anyMatch(l -> l.msg.equals("screen: facebook_share")));
		// Closes the session and clears the user so later tests start signed out of Facebook.
		Session.getActiveSession().closeAndClearTokenInformation();
		Session.setUser(null, null, null, null, null, null);
	}

	@Test
	public void aWrongAnswerScoresNothingAndTheDaysQuizIsThenDone() {
		Store.Member me = signedInMember("wrong@example.org");
		Activity tab = tab(3);
		ActivityController<? extends Activity> quiz = answer(tab, false);
		// Closes the result dialog.
		ShadowDialog.getLatestDialog().findViewById(R.id.iv_close).performClick();
		assertEquals(0, me.score);
		// Takes the quiz activity through pause, stop and destroy, which brings the tab back to
		// the front.
		quiz.pause().stop().destroy();
		// Closing the quiz refreshes the challenge list: today's quiz is done.
		waitFor(() -> "Done".equals(((TextView) tab.findViewById(R.id.buttonA)).getText().toString()));
	}
}
