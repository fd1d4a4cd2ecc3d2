/*
 * Robolectric tests of the photo contest on the challenges tab, plus public helpers that other
 * tests reuse. challengesTab starts from the splash screen and returns the tab's activity.
 * openGame taps PLAY and waits for the game's fragment, and picture and pickPicture feed a
 * temporary PNG through the gallery, crop and editor screens. contest opens the contest, picks a
 * filter and waits for its theme. The tests then enter, list and delete the member's own photo,
 * and like, report and share another member's photo, checking counts kept by the stub's
 * PhotoContestService.
 */
package com.talrimex.android.indonesia.activity.game;

import android.app.Activity;
import android.app.Dialog;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import com.facebook.Session;
import com.talrimex.android.indonesia.R;
import com.talrimex.android.indonesia.activity.MainActivity;
import com.talrimex.android.indonesia.activity.SplashActivity;
import com.talrimex.android.indonesia.activity.tab.RankListActivity;
import com.talrimex.android.indonesia.fragment.RankListFragmentTest;
import com.talrimex.android.indonesia.testing.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;

import javax.imageio.ImageIO;

import webstub.PhotoContestService;
import webstub.Store;
import webstub.WebServiceStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PhotoContestTest extends AppTest {

	/** The challenges tab of the main screen, reached from the start. */
	public static RankListActivity challengesTab() {
		// The challenges tab's terms come with its own issue (13); until then none are online.
		ReflectionHelpers.<java.util.Map<String, WebServiceStub.Endpoint>>getStaticField(WebServiceStub.class, "ENDPOINTS")
				.putIfAbsent("Terms/GetTermsWithSso.php", req -> "{\"result\":{\"row\":[]}}");
		// Starts from the splash screen and follows the screen it starts, which must be
		// MainActivity.
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
		MainActivity main = (MainActivity) follow(splash);
		main.mTabHost.setCurrentTab(3);
		// Tab 3 holds the challenges list. Its activity is read from the LocalActivityManager in
		// MainActivity's lam field.
		return (RankListActivity) ReflectionHelpers.<LocalActivityManager>getField(main, "lam").getCurrentActivity();
	}

	/** Taps PLAY on the challenge of the given type on the challenge list. */
	public static void openGame(RankListActivity tab, String type) {
		RankListFragmentTest.playButton(tab, type).performClick();
		// The game has opened once a fragment sits in the simple_fragment container.
		waitFor(() -> tab.getSupportFragmentManager().findFragmentById(R.id.simple_fragment) != null);
	}

	/** A small PNG file, as a picture picked on the phone. */
	public static Uri picture() throws Exception {
		File f = File.createTempFile("pick", ".png");
		// Writes an 8 by 8 RGB image with the JVM's ImageIO, so a real, readable file stands
		// behind the Uri.
		ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", f);
		return Uri.fromFile(f);
	}

	/** Picks a picture from the gallery after the button was tapped: gallery, crop, then the editor. */
	public static void pickPicture(Activity a) throws Exception {
		ShadowActivity s = shadowOf(a);
		Uri picked = picture();
		// The order must match the app's flow: the first started intent gets the picked file as
		// the gallery result, and the second gets it as the crop result.
		s.receiveResult(s.getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(picked));
		s.receiveResult(s.getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(picked));
		Intent editor = s.peekNextStartedActivity();
		Activity feather = follow(a);
		// The editor's intent is peeked before follow, so its result can be handed back against
		// the request that started it.
		s.receiveResult(editor, shadowOf(feather).getResultCode(), shadowOf(feather).getResultIntent());
	}

	private static RankListActivity contest(String filter) {
		RankListActivity tab = challengesTab();
		openGame(tab, "photocontest");
		Spinner spinner = (Spinner) tab.findViewById(R.id.sp_photo_contest_filter);
		// The filter names must follow the spinner's entry order; "Mine" selects index 4, and a
		// name not in the list gives -1.
		spinner.setSelection(Arrays.asList("Random", "MostRecent", "MostLiked", "Ifollow", "Mine").indexOf(filter));
		waitFor(() -> tab.findViewById(R.id.waiting).getVisibility() == View.GONE
				&& "Summer nights".equals(((TextView) tab.findViewById(R.id.tv_party_theme)).getText().toString()));
		return tab;
	}

	private static int photos(RankListActivity tab) {
		GridView grid = (GridView) tab.findViewById(R.id.grid_view);
		// With no adapter yet, the grid counts as empty.
		return grid.getAdapter() == null ? 0 : grid.getAdapter().getCount();
	}

	/** Shows the first photo of the grid in the pager, and returns the pager. */
	private static View pager(RankListActivity tab) {
		GridView grid = (GridView) tab.findViewById(R.id.grid_view);
		// Clicks the first grid item without a view, which shows the photo in the pager.
		grid.performItemClick(null, 0, 0);
		waitFor(() -> tab.findViewById(R.id.iv_picture_be_taken) != null);
		return tab.findViewById(R.id.pager);
	}

	/** Opens the page of the first photo in the grid. */
	private static Fragment openFirstPhoto(RankListActivity tab) {
		pager(tab).findViewById(R.id.iv_picture_be_taken).performClick();
		waitFor(() -> tab.findViewById(R.id.btn_detail_like) != null);
		return tab.getSupportFragmentManager().findFragmentById(R.id.simple_fragment);
	}

	@Test
	public void enterAPictureThenItIsAmongMinesAndCanBeDeleted() throws Exception {
		signedInMember("contest@example.org");
		RankListActivity tab = contest("Mine");
		assertEquals(0, photos(tab));

		tab.findViewById(R.id.btn_actionbar_upload).performClick();
		Activity mine = follow(tab);
		mine.findViewById(R.id.btn_from_gallery).performClick();
		pickPicture(mine);
		((android.widget.CheckBox) mine.findViewById(R.id.cb_copyright)).setChecked(true);
		mine.findViewById(R.id.btn_actionbar_post).performClick();
		assertTrue(visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Please agree to the contest conditions first."));
		((android.widget.CheckBox) mine.findViewById(R.id.cb_terms_and_conditions)).setChecked(true);
		mine.findViewById(R.id.btn_actionbar_post).performClick();
		waitFor(mine::isFinishing);

		// The contest is opened again so that the list is reloaded from the server.
		tab = contest("Mine");
		assertEquals(1, photos(tab));
		openFirstPhoto(tab);
		// The member's own photo offers delete but no report.
		assertEquals(View.GONE, tab.findViewById(R.id.iv_report_photo).getVisibility());
		tab.findViewById(R.id.iv_delete_photo).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_popup_confirm).performClick();
		// The delete is done once PhotoContestFragment's static isDelete flag turns true.
		waitFor(() -> PhotoContestFragment.isDelete);
		assertEquals(0, photos(contest("Mine")));
	}

	@Test
	public void aPhotoIsLikedOnceReportedAndShared() throws Exception {
		Store.Member other = server.store.addMember();
		other.fields.put("mbr_firstname", "Ann");
		other.fields.put("mbr_lastname", "Other");
		// Enters a photo for another member through the stub, using an empty uploaded file.
		String id = PhotoContestService.enter(other, server.keepUpload("a.png", new byte[0]));
		// Following that member makes the photo appear under the Ifollow filter.
		signedInMember("liker@example.org").following.add(other.id);
		RankListActivity tab = contest("Ifollow");
		assertEquals(1, photos(tab));
		TextView like = (TextView) pager(tab).findViewById(R.id.btn_detail_like);
		like.performClick();
		like.performClick();
		// The second tap on like must not count twice, so the count stays at 1.
		assertEquals("1", like.getText().toString());
		// The stub's counts string moves its first number with likes here and its second with the
		// report below.
		waitFor(() -> "1/0".equals(PhotoContestService.counts(id)));
		View page = openFirstPhoto(tab).getView();
		assertTrue(visibleTexts(page.findViewById(R.id.tv_fullname)).contains("Ann Other"));
		page.findViewById(R.id.btn_detail_like).performClick();
		// Liking again on the photo's page also leaves the count at 1.
		assertEquals("1", ((TextView) page.findViewById(R.id.btn_detail_like)).getText().toString());

		page.findViewById(R.id.iv_report_photo).performClick();
		Dialog report = ShadowDialog.getLatestDialog();
		report.findViewById(R.id.btn_popup_report_confirm).performClick();
		waitFor(() -> "1/1".equals(PhotoContestService.counts(id)));

		Session.setUser("fb1", "Liker", "Member", "liker@example.org", "male", null);
		Session.openActiveSession(tab, true, null);
		// A Facebook session must be open before share is tapped.
		waitFor(() -> Session.getActiveSession().isOpened());
		page.findViewById(R.id.btn_detail_share).performClick();
		// The share succeeded once a "Success!" message is logged under the Activity tag.
		waitFor(() -> ShadowLog.getLogsForTag("Activity").stream().anyMatch(l -> "Success!".equals(l.msg)));
	}
}
