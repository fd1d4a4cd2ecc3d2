/*
 * Robolectric test of the secret-code game, opened with PLAY from tab 3. send waits until the
 * content and a theme naming 50 points are shown, types the code, taps send and waits for the send
 * button to return. It then reads the error popup's message. The same code is sent twice: the
 * first time earns 50 points, and the second gets the failure text and leaves the score unchanged.
 */
package com.talrimex.android.indonesia.activity.game;

import android.app.Activity;
import android.text.Html;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.talrimex.android.indonesia.R;
import com.talrimex.android.indonesia.testing.AppTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import webstub.Store;

import static com.talrimex.android.indonesia.fragment.RankListFragmentTest.play;
import static com.talrimex.android.indonesia.fragment.RankListFragmentTest.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class BuyAndEarnActivityTest extends AppTest {

	/** PLAY on buy and earn, once its theme shows, then the code sent; the popup's message. */
	private static String send(Activity tab, String code) {
		BuyAndEarnActivity game = (BuyAndEarnActivity) play(tab, "secretcode").get();
		TextView theme = (TextView) game.findViewById(R.id.tv_secret_text);
		// Both the content and the theme text must be shown before the code is typed; the content
		// alone can show up before the theme arrives.
		waitFor(() -> game.findViewById(R.id.sl_content).getVisibility() == View.VISIBLE && theme.length() > 0);
		assertTrue(theme.getText().toString().contains("50 points"));
		((EditText) game.findViewById(R.id.et_enter_code)).setText(code);
		game.findViewById(R.id.btn_actionbar_send).performClick();
		// The send button hides while the request runs, so its return marks the server's reply.
		waitFor(() -> game.findViewById(R.id.btn_actionbar_send).getVisibility() == View.VISIBLE);
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_popup_error_message_content)).getText().toString();
	}

	@Test
	public void aSecretCodeEarnsTheGamesPointsOnce() {
		Store.Member me = signedInMember("buyer@example.org");
		Activity tab = tab(3);
		// Html.fromHtml strips the markup from the string resource so that it matches the plain
		// text in the popup.
		assertEquals(Html.fromHtml(tab.getString(R.string.popup_secret_code_success)).toString(), send(tab, "KOPI-7730"));
		assertEquals(50, me.score);
		// the same code again: used
		assertEquals(Html.fromHtml(tab.getString(R.string.popup_secret_code_failed)).toString(), send(tab, "KOPI-7730"));
		assertEquals(50, me.score);
	}
}
