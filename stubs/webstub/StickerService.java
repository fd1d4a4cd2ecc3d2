// Part of the web-service stand-in (stubs/webstub): the sticker catalogue (categories and stickers whose
// PNG images are drawn here and served back from the uploads) and the sticker list the main screen
// downloads.
package webstub;

import com.alibaba.fastjson.JSONObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

public class StickerService {

	/** Category name and its stickers' codes and colours. */
	static final Object[][] CATALOGUE = { { "Smiles", new String[] { "smile", "wink" }, new Color[] { Color.YELLOW, Color.ORANGE } },
			{ "Hearts", new String[] { "heart", "kiss" }, new Color[] { Color.RED, Color.PINK } } };

	public static void register() {
		// DownloadStickersTask: every sticker (Json_Sticker_Member) for a signed-in member.
		WebServiceStub.register("Stickers/GetStickersList.php", req -> {
			if (req.member() == null)
				return WebServiceStub.notSignedIn();
			catalogue(req.server);
			return WebServiceStub.rows(req.server.store.stickers);
		});
	}

	/** Fills the store's sticker catalogue once, drawing each image. */
	static void catalogue(WebServiceStub server) throws Exception {
		Store store = server.store;
		if (!store.stickerCategories.isEmpty())
			return;
		String now = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
		for (int c = 0; c < CATALOGUE.length; c++) {
			String[] codes = (String[]) CATALOGUE[c][1];
			Color[] colours = (Color[]) CATALOGUE[c][2];
			JSONObject cat = new JSONObject(true);
			cat.put("id", c + 1);
			cat.put("category_name", CATALOGUE[c][0]);
			cat.put("info", codes.length + " stickers");
			cat.put("thumb_src", server.keepUpload("category_" + (c + 1) + ".png", png(colours[0], 48)));
			cat.put("thumb_inactive_src", server.keepUpload("category_" + (c + 1) + "_off.png", png(Color.GRAY, 48)));
			cat.put("order", c + 1);
			cat.put("rule_id", 0);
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
