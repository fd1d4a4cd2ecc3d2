/*
 * Checks the profile tab for a member with full details. The about page has to show the name,
 * country, bio, interests and what the member looks for. The activity and followers pages have to
 * show a post and a follower taken from the store. The QR card has to hold a bitmap. The edit and
 * settings buttons have to start their screens. withDetails writes the details both to the
 * service's member and to the device's saved login, so the two agree before the tab loads.
 */
package com.talrimex.android.indonesia.fragment;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.talrimex.android.indonesia.R;
import com.talrimex.android.indonesia.activity.MainActivityTest;
import com.talrimex.android.indonesia.activity.ProfileInformationActivity;
import com.talrimex.android.indonesia.activity.SettingsActivity;
import com.talrimex.android.indonesia.activity.tab.ProfileActivity;
import com.talrimex.android.indonesia.json.Json_Member;
import com.talrimex.android.indonesia.preference.LoginInfos;
import com.talrimex.android.indonesia.testing.AppTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.Map;

import webstub.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** On a phone's screen height, so that the profile's pages show their rows. */
@Config(qualifiers = "h640dp")
public class ProfileFragmentTest extends AppTest {

	/** The member with these details (field, value, ...), on the service and as signed in on the device. */
	public static Store.Member withDetails(Store.Member m, String... details) {
		// details are read as pairs of name and value; an odd count throws
		// ArrayIndexOutOfBoundsException at details[i + 1].
		for (int i = 0; i < details.length; i += 2)
			m.fields.put(details[i], details[i + 1]);
		// A fastjson round trip turns the member's fields into the Json_Member saved as the login.
		// The sso value is not among the fields, so it is copied in by hand.
		Json_Member me = JSON.parseObject(JSON.toJSONString(m.fields), Json_Member.class);
		me.sso_value = m.sso;
		LoginInfos.get(RuntimeEnvironment.getApplication()).setLoginInfo(me);
		return m;
	}

	@Test
	@SuppressWarnings("unchecked")
	public void theProfileTabShowsTheMembersDetailsNewsFollowersAndQrCode() throws Exception {
		// The codes given for country, interests and looking for are only checked through the
		// texts that the about page shows for them below.
		Store.Member me = withDetails(signedInMember("profile@example.org"), "mbr_firstname", "Rina", "cty_id", "100", "mbr_bio",
				"Jazz and coffee", "mbr_interests", "1,3", "mbr_looking_for", "2", "mbr_gender", "female",
				"mbr_birthday", "1990-05-17");
		// a JSONObject of the stand-in's own class loader
		Map<String, Object> news = (Map<String, Object>) server.getClass().getClassLoader()
				.loadClass("com.alibaba.fastjson.JSONObject").getConstructor().newInstance();
		// The news map is created through the server's class loader. AppTestRunner keeps the
		// webstub package out of Robolectric's loader, so store.news holds JSONObjects of that
		// plain loader. The keys follow the store's news rows, and mbr_id ties the post to this
		// member.
		news.put("nws_id", "1");
		news.put("mbr_id", String.valueOf(me.id));
		news.put("mbr_type", "member");
		news.put("nws_text", "My first post");
		news.put("nws_date", "2020-01-02 10:00:00");
		((List<Object>) (List<?>) server.store.news).add(news);
		// A member who follows this one should appear on the followers page as Budi.
		Store.Member fan = server.store.addMember();
		fan.fields.put("mbr_firstname", "Budi");
		fan.following.add(me.id);

		Activity tab = MainActivityTest.profileTab();
		assertTrue(tab instanceof ProfileActivity);
		View profile = tab.findViewById(R.id.simple_fragment);
		String about = visibleTexts(profile);
		// Each failing check prints the whole page text, so a missing value can be seen in
		// context.
		for (String shown : new String[] { "Rina", "Indonesia", "Jazz and coffee", "Music, Travel", "Dating" })
			assertTrue(shown + " in\n" + about, about.contains(shown));

		tab.findViewById(R.id.tv_activity).performClick();
		// The post and the follower load in the background, so each page is waited for after its
		// tab is tapped.
		waitFor(() -> visibleTexts(profile).contains("My first post"));
		tab.findViewById(R.id.tv_followers).performClick();
		waitFor(() -> visibleTexts(profile).contains("Budi"));

		tab.findViewById(R.id.btn_my_qr_code).performClick();
		// The QR card replaces the profile card, so one is VISIBLE and the other GONE.
		assertEquals(View.VISIBLE, tab.findViewById(R.id.ll_profile_qr_code_card).getVisibility());
		assertEquals(View.GONE, tab.findViewById(R.id.rl_profile_card).getVisibility());
		ImageView qr = (ImageView) tab.findViewById(R.id.iv_profile_qr_code);
		assertNotNull(((BitmapDrawable) qr.getDrawable()).getBitmap());

		tab.findViewById(R.id.btn_edit_my_profile).performClick();
		// getNextStartedActivity consumes the intent it returns, so the settings check below sees
		// only the intent started by the settings button.
		assertEquals(ProfileInformationActivity.class.getName(), shadowOf(tab).getNextStartedActivity().getComponent().getClassName());
		tab.findViewById(R.id.btn_actionbar_settings).performClick();
		assertEquals(SettingsActivity.class.getName(), shadowOf(tab).getNextStartedActivity().getComponent().getClassName());
	}
}
