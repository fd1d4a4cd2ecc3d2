// Part of the web-service stand-in (stubs/webstub): posting a status (text, hashtags, picture, place, tagged
// members) into the store's news, and the maps.googleapis.com place searches, answered from a small list of
// places it holds.
package webstub;

import static webstub.WebServiceStub.error;
import static webstub.WebServiceStub.notSignedIn;
import static webstub.WebServiceStub.success;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Locale;

import webstub.Store.Member;
import webstub.WebServiceStub.Request;

/**
 * Stores status posts in the store's news and answers the Places nearby and text searches from the
 * four fixed entries in PLACES instead of Google's data, without checking any API key.
 */
public class PostService {

	/** Name, address, latitude and longitude of the places the search knows. */
	static final Object[][] PLACES = { { "Kopi Kenangan", "Jl. Sudirman 12, Jakarta, Indonesia", -6.2146, 106.8227 },
			{ "Grand Indonesia Mall", "Jl. M.H. Thamrin 1, Jakarta, Indonesia", -6.1951, 106.8208 },
			{ "Monas", "Gambir, Jakarta, Indonesia", -6.1754, 106.8272 },
			{ "Potato Head Beach Club", "Jl. Petitenget, Seminyak, Bali, Indonesia", -8.6804, 115.1526 } };

	public static void register() {
		// UpdateStatusTask: stores a news item of the signed-in member; "-1" when it has neither text nor picture.
		WebServiceStub.register("News/InsertWithSSO.php", req -> {
			Member m = req.member();
			if (m == null)
				return notSignedIn();
			String text = req.get("nws_text", "");
			if (text.trim().isEmpty() && !req.files.containsKey("pic"))
				return error("-1", "the status is empty");
			Store store = req.server.store;
			int id = 1;
			for (JSONObject n : store.news)
				id = Math.max(id, n.getIntValue("nws_id") + 1);
			JSONObject n = new JSONObject(true);
			n.put("nws_id", String.valueOf(id));
			n.put("mbr_id", String.valueOf(m.id));
			n.put("mbr_type", m.get("mbr_type") != null ? m.get("mbr_type") : "member");
			for (String f : new String[] { "mbr_logo", "mbr_firstname", "mbr_lastname" })
				n.put(f, m.get(f));
			n.put("nws_text", text);
			n.put("hashtags", req.get("hashtags", ""));
			n.put("nws_address", req.get("nws_address"));
			n.put("nws_latitude", req.get("nws_latitude"));
			n.put("nws_longitude", req.get("nws_longitude"));
			n.put("nws_like", "0");
			n.put("commentCount", "0");
			n.put("isliked", false);
			n.put("nws_date", HomeService.now());
			JSONArray with = new JSONArray();
			for (String mbrId : req.get("mbr_ids", "").split("\\|")) {
				Member f = store.memberById(mbrId);
				if (f != null)
					with.add(f.json(m));
			}
			n.put("with", with);
			if (req.files.containsKey("pic")) {
				String url = req.server.keepUpload(req.fileNames.get("pic"), req.files.get("pic"));
				JSONObject media = new JSONObject(true);
				media.put("med_id", String.valueOf(id));
				media.put("med_type", "image");
				for (String size : new String[] { "default", "small", "large" }) {
					media.put("med_" + size + "_url", url);
					media.put("med_name_" + size, req.fileNames.get("pic"));
				}
				n.put("med_id", String.valueOf(id));
				n.put("media", media);
			}
			store.news.add(n);
			return success();
		});
		WebServiceStub.register("maps/api/place/nearbysearch/json", PostService::searchPlaces);
		WebServiceStub.register("maps/api/place/textsearch/json", PostService::searchPlaces);
	}

	/**
	 * Nearby search: the places within radius metres of location whose name holds the keyword; text
	 * search: the places whose name and address hold every word of the query ("cafe+in+Indonesia").
	 */
	static JSONObject searchPlaces(Request req) {
		JSONObject answer = new JSONObject(true);
		JSONArray results = new JSONArray();
		answer.put("results", results);
		double lat = 0, lng = 0, radius = 0;
		String location = req.get("location");
		if (location != null) {
			try {
				String[] ll = location.split(",");
				lat = Double.parseDouble(ll[0]);
				lng = Double.parseDouble(ll[1]);
				// A missing radius falls back to 50000 metres here, while the real Nearby Search
				// answers INVALID_REQUEST when neither radius nor rankby=distance is given.
				radius = Double.parseDouble(req.get("radius", "50000"));
			} catch (RuntimeException e) {
				answer.put("status", "INVALID_REQUEST");
				return answer;
			}
		}
		String[] words = (location != null ? req.get("keyword", "") : req.get("query", "")).toLowerCase(Locale.US)
				.split("[+\\s]+");
		for (int i = 0; i < PLACES.length; i++) {
			String name = (String) PLACES[i][0], address = (String) PLACES[i][1];
			double pLat = (Double) PLACES[i][2], pLng = (Double) PLACES[i][3];
			if (location != null && HomeService.distance(lat, lng, pLat, pLng) * 1000 > radius)
				continue;
			String haystack = (location != null ? name : name + " " + address).toLowerCase(Locale.US);
			boolean match = true;
			for (String w : words)
				match &= w.isEmpty() || w.equals("in") || haystack.contains(w);
			if (!match)
				continue;
			JSONObject p = new JSONObject(true);
			JSONObject loc = new JSONObject(true);
			loc.put("lat", pLat);
			loc.put("lng", pLng);
			JSONObject geometry = new JSONObject(true);
			geometry.put("location", loc);
			p.put("geometry", geometry);
			p.put("id", "place" + (i + 1));
			p.put("name", name);
			p.put(location != null ? "vicinity" : "formatted_address", address);
			results.add(p);
		}
		answer.put("status", results.isEmpty() ? "ZERO_RESULTS" : "OK");
		return answer;
	}

}
