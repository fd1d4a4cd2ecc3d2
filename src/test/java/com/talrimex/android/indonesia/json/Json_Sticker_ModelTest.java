/*
 * Saves a list of stickers twice through Json_Sticker_Model and reads them back with FinalDb and
 * StickerUtils. The second save changes one sticker's image under the same id. The table then has
 * to hold two rows, with the new image, and a lookup by file name has to match only on both the
 * code and the category.
 */
package com.talrimex.android.indonesia.json;

import android.app.Activity;

import com.talrimex.android.indonesia.testing.AppTest;
import com.talrimex.android.indonesia.util.StickerUtils;

import net.tsz.afinal.FinalDb;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Stickers kept through FinalDb as the sticker download keeps them, and found as StickerUtils finds them. */
public class Json_Sticker_ModelTest extends AppTest {

	private static Json_Sticker sticker(int id, String code, String src) {
		Json_Sticker s = new Json_Sticker();
		s.id = id;
		s.stickers_code = code;
		// Every sticker gets category 3, so the lookups below with 3 and with 4 test the category
		// match.
		s.stickers_category = 3;
		s.stickers_src = src;
		return s;
	}

	@Test
	public void savedStickersAreUpdatedByIdAndFoundByCode() {
		Activity activity = Robolectric.buildActivity(Activity.class).get();
		ArrayList<Json_Sticker> list = new ArrayList<>();
		list.add(sticker(11, "smile", "a.png"));
		list.add(sticker(12, "wink", "b.png"));
		new Json_Sticker_Model().saveStickers(list, activity);
		// Same id 11 and code, new src: the second save has to update this row instead of adding a
		// third one.
		list.set(0, sticker(11, "smile", "c.png"));
		new Json_Sticker_Model().saveStickers(list, activity);

		java.util.List<Json_Sticker_Model> stored = FinalDb.create(activity).findAll(Json_Sticker_Model.class);
		assertEquals(2, stored.size());
		// Expects findAll to return the id 11 row first, with the src from the second save.
		assertEquals("c.png", stored.get(0).getStickers_src());
		assertTrue(StickerUtils.isStickerFile(activity, "wink.png", 3));
		// "wink.png" matches the code "wink" with ".png" added only in category 3; with category 4
		// and with an unknown code there is no match.
		assertFalse(StickerUtils.isStickerFile(activity, "wink.png", 4));
		assertFalse(StickerUtils.isStickerFile(activity, "frown.png", 3));
	}
}
