// Part of the web-service stand-in (stubs/webstub): the sticker catalogue (categories and stickers whose
// PNG images are drawn here and served back from the uploads), the sticker list the main screen
// downloads, and the sticker store: a category is open once the member's score reaches the rank its
// rule names (rule_id: a rank's number, 0 for none); unlocking it is recorded per member.
package webstub;

import com.alibaba.fastjson.JSONObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

import webstub.Store.Member;

public class StickerService {

	/** Category name, its stickers' codes and colours, and the rank (rule_id) that opens it. */
	static final Object[][] CATALOGUE = { { "Smiles", new String[] { "smile", "wink" }, new Color[] { Color.YELLOW, Color.ORANGE }, 0 },
			{ "Hearts", new String[] { "heart", "kiss" }, new Color[] { Color.RED, Color.PINK }, 2 } };

	/** Member id to the "game_id:category id" of the categories it unlocked. */
	public static final Map<Integer, Set<String>> UNLOCKED = new HashMap<Integer, Set<String>>();

	public static void register() {
		// DownloadStickersTask: every sticker (Json_Sticker_Member) for a signed-in member.
		WebServiceStub.register("Stickers/GetStickersList.php", req -> {
			if (req.member() == null)
				return WebServiceStub.notSignedIn();
			catalogue(req.server);
			return WebServiceStub.rows(req.server.store.stickers);
		});
		// GetStickerCategoriesTask: the categories (Json_Sticker_Category), each "open" or "locked" for the member.
		WebServiceStub.register("Stickers/GetCategoryListBySSO.php", req -> {
			Member m = req.member();
			if (m == null)
				return WebServiceStub.notSignedIn();
			catalogue(req.server);
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject c : req.server.store.stickerCategories) {
				JSONObject o = new JSONObject(new LinkedHashMap<String, Object>(c));
				o.put("lock_status", isOpen(m, c) ? "open" : "locked");
				rows.add(o);
			}
			return WebServiceStub.rows(rows);
		});
		// AddStickerUnlockHistoryTask: records that the member unlocked an open category in the game.
		WebServiceStub.register("Stickers/addUnlockHistory.php", req -> {
			Member m = req.member();
			if (m == null)
				return WebServiceStub.notSignedIn();
			for (JSONObject c : req.server.store.stickerCategories)
				if (c.getString("id").equals(req.get("stickers_category_id"))) {
					if (!isOpen(m, c))
						return WebServiceStub.error("-2", "category locked");
					UNLOCKED.computeIfAbsent(m.id, k -> new HashSet<String>()).add(req.get("game_id") + ":" + c.getString("id"));
					return WebServiceStub.success();
				}
			return WebServiceStub.error("-1", "no such category");
		});
	}

	/** Fills the store's sticker catalogue once, drawing each image. */
	static void catalogue(WebServiceStub server) throws Exception {
		Store store = server.store;
		if (!store.stickerCategories.isEmpty())
			return;
		String now = HomeService.now();
		for (int c = 0; c < CATALOGUE.length; c++) {
			String[] codes = (String[]) CATALOGUE[c][1];
			Color[] colours = (Color[]) CATALOGUE[c][2];
			JSONObject cat = new JSONObject(true);
			cat.put("id", c + 1);
			cat.put("category_name", CATALOGUE[c][0]);
			cat.put("info", codes.length + " stickers");
			cat.put("thumb_src", server.keepUpload("category_" + (c + 1) + ".png", png(colours[0], 48)));
			cat.put("icon", cat.get("thumb_src"));
			cat.put("thumb_inactive_src", server.keepUpload("category_" + (c + 1) + "_off.png", png(Color.GRAY, 48)));
			cat.put("order", c + 1);
			cat.put("rule_id", CATALOGUE[c][3]);
			cat.put("category_status", "online");
			cat.put("lock_status", "unlocked");
			cat.put("create_time", now);
			cat.put("update_time", now);
			cat.put("publish_time", now);
			store.stickerCategories.add(cat);
			for (int i = 0; i < codes.length; i++) {
				JSONObject s = new JSONObject(true);
				s.put("id", store.stickers.size() + 1);
				s.put("stickers_code", codes[i]);
				s.put("stickers_category", c + 1);
				s.put("stickers_src", server.keepUpload(codes[i] + ".png", png(colours[i], 96)));
				s.put("order", i + 1);
				s.put("create_time", now);
				store.stickers.add(s);
			}
		}
	}

	/** Whether the member's score reaches the rank the category's rule names. */
	static boolean isOpen(Member m, JSONObject category) {
		int rank = category.getIntValue("rule_id");
		return rank == 0 || m.score >= (Integer) Store.RANKS[rank - 1][0];
	}

	/** A size x size PNG: a disc of the colour on a transparent ground. */
	static byte[] png(Color colour, int size) throws Exception {
		BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = image.createGraphics();
		g.setColor(colour);
		g.fillOval(2, 2, size - 4, size - 4);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}
}
