// Part of the web-service stand-in (stubs/webstub): the home screen (upcoming events, members around,
// the news feed), likes, comments, deleting one's news, reporting a member, and the hashtag searches.
package webstub;

import static webstub.WebServiceStub.error;
import static webstub.WebServiceStub.notSignedIn;
import static webstub.WebServiceStub.page;
import static webstub.WebServiceStub.rows;
import static webstub.WebServiceStub.success;

import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import webstub.Store.Member;
import webstub.WebServiceStub.Request;

public class HomeService {

	/** A hashtag as the app's Regex.VALID_HASHTAG finds it. */
	static final Pattern HASHTAG = Pattern.compile("#([\\p{L}\\p{N}_]+)");
	/** The reports sent: reporter, reported member, where, type. */
	public static final List<String[]> REPORTS = new ArrayList<String[]>();

	public static void register() {
		// GetHomeInfoTask: upcoming events and the members around the given place; an unknown sso
		// gives events code "-1", on which the app signs out.
		WebServiceStub.register("Home/GetListWithLicence.php", req -> {
			Member m = req.member();
			JSONObject events = new JSONObject(true), home = new JSONObject(true), o = new JSONObject(true);
			home.put("events", events);
			o.put("result", home);
			if (m == null) {
				events.put("code", "-1");
				return o;
			}
			String now = now();
			List<JSONObject> upcoming = new ArrayList<JSONObject>();
			for (JSONObject e : req.server.store.events)
				if ((e.getString("evt_date_end") == null || e.getString("evt_date_end").compareTo(now) >= 0)
						&& EventService.maySee(m, e))
					upcoming.add(e);
			upcoming.sort((a, b) -> a.getString("evt_date_start").compareTo(b.getString("evt_date_start")));
			events.put("code", "1");
			events.put("row", upcoming);
			home.put("aroundme", around(req, m));
			return o;
		});
		// GetHomeNewsTask: the news of the member, of those it follows and of brands, newest first, 10 a page.
		WebServiceStub.register("Home/GetNewsList.php", req -> {
			Member m = req.member();
			if (m == null)
				return notSignedIn();
			Store store = req.server.store;
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject n : store.news) {
				Member author = store.memberById(n.getString("mbr_id"));
				if (author != null && (author == m || m.following.contains(author.id) || "brand".equals(author.get("mbr_type"))))
					list.add(0, view(store, n, m));
			}
			return rows(page(list, req.getInt("page", 1), 10));
		});
		WebServiceStub.register("News_like/addLikeWithNewsId.php", req -> like(req, true));
		WebServiceStub.register("News_like/removeLikeWithNewsId.php", req -> like(req, false));
		// GetLikeUsersTask: the members who like the news (JsonUser, with isfollow).
		WebServiceStub.register("News_like/getLikeWithNewsId.php", req -> {
			Member m = req.member();
			if (m == null)
				return notSignedIn();
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (int id : likers(req.server.store, req.get("nws_id")))
				list.add(req.server.store.memberById(String.valueOf(id)).json(m));
			return rows(list);
		});
		// GetCommentTask: the comments of a news, oldest first; code "-2" when it has none.
		WebServiceStub.register("Comment/GetListWithSSO.php", req -> {
			if (req.member() == null)
				return notSignedIn();
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject c : req.server.store.comments)
				if (c.getString("news_id").equals(req.get("news_id")))
					list.add(c);
			return list.isEmpty() ? error("-2", "no comment yet") : rows(list);
		});
		// PostCommentTask: a comment of the signed-in member to the news' author.
		WebServiceStub.register("Comment/InsertWithSSO.php", req -> {
			Member m = req.member();
			if (m == null)
				return notSignedIn();
			Store store = req.server.store;
			JSONObject n = news(store, req.get("news_id"));
			if (n == null)
				return error("-1", "no such news");
			if (req.get("content", "").trim().isEmpty())
				return error("-2", "the comment is empty");
			JSONObject c = new JSONObject(true);
			c.put("comment_id", String.valueOf(store.comments.size() + 1));
			c.put("comment_status", "online");
			SimpleDateFormat singapore = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			singapore.setTimeZone(java.util.TimeZone.getTimeZone("Asia/Singapore"));
			String time = singapore.format(new Date());
			c.put("comment_insert", time);
			c.put("comment_update", time);
			c.put("content", req.get("content"));
			c.put("sender", person(m));
			c.put("receiver", person(store.memberById(n.getString("mbr_id"))));
			c.put("sender_id", String.valueOf(m.id));
			c.put("receiver_id", n.getString("mbr_id"));
			c.put("news_id", n.getString("nws_id"));
			store.comments.add(c);
			n.put("commentCount", String.valueOf(Integer.parseInt(n.getString("commentCount") == null ? "0" : n.getString("commentCount")) + 1));
			return success();
		});
		// DeleteStatusPostTask: only the author deletes a news, with its likes and comments.
		WebServiceStub.register("News/DeleteWithSSO.php", req -> {
			Member m = req.member();
			if (m == null)
				return notSignedIn();
			Store store = req.server.store;
			JSONObject n = news(store, req.get("news_id"));
			if (n == null)
				return error("-1", "no such news");
			if (!String.valueOf(m.id).equals(n.getString("mbr_id")))
				return error("-2", "you can only delete your own news");
			store.news.remove(n);
			store.likes.remove(n.getString("nws_id"));
			store.comments.removeIf(c -> c.getString("news_id").equals(n.getString("nws_id")));
			return success();
		});
		// ReportTask: keeps the report of another member.
		WebServiceStub.register("Report/reportMember.php", req -> {
			Member m = req.member();
			if (m == null)
				return notSignedIn();
			Member reported = req.server.store.memberById(req.get("mbr_id"));
			if (reported == null)
				return error("-1", "no such member");
			if (reported == m)
				return error("-2", "you cannot report yourself");
			REPORTS.add(new String[] { String.valueOf(m.id), req.get("mbr_id"), req.get("content"), req.get("type") });
			return success();
		});
		// GetHashTagsTask: the news holding the hashtag, newest first (JsonHashTagNewsList).
		WebServiceStub.register("Search/searchNews.php", req -> {
			Member m = req.member();
			if (m == null)
				return notSignedIn();
			String tag = req.get("keyword", "").replace("#", "").trim();
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject n : req.server.store.news)
				if (req.server.store.memberById(n.getString("mbr_id")) != null
						&& tags(n.getString("nws_text")).contains(tag.toLowerCase(Locale.ROOT)))
					list.add(0, view(req.server.store, n, m));
			JSONObject row = new JSONObject(true);
			row.put("news", list);
			JSONObject o = success();
			o.getJSONObject("result").put("row", row);
			return o;
		});
		// GetSimilarTagsTask: the hashtags of the news that start with the keyword, without '#', in order.
		WebServiceStub.register("Search/searchTags.php", req -> {
			if (req.member() == null)
				return notSignedIn();
			String key = req.get("keyword", "").replace("#", "").trim().toLowerCase(Locale.ROOT);
			Set<String> found = new java.util.TreeSet<String>();
			for (JSONObject n : req.server.store.news)
				for (String t : tags(n.getString("nws_text")))
					if (!key.isEmpty() && t.startsWith(key))
						found.add(t);
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (String t : found) {
				JSONObject o = new JSONObject(true);
				o.put("tag", t);
				list.add(o);
			}
			return rows(list);
		});
	}

	/**
	 * Adds a news item of the author, as News/InsertWithSSO.php stores one (for tests and the start);
	 * picture, when not null, is the URL of its picture. Returns its nws_id.
	 */
	public static String addNews(Store store, Member author, String text, String picture) {
		int id = 1;
		for (JSONObject n : store.news)
			id = Math.max(id, n.getIntValue("nws_id") + 1);
		JSONObject n = new JSONObject(true);
		n.put("nws_id", String.valueOf(id));
		n.put("mbr_id", String.valueOf(author.id));
		n.put("nws_text", text);
		n.put("nws_like", "0");
		n.put("commentCount", "0");
		n.put("nws_date", now());
		if (picture != null) {
			JSONObject media = new JSONObject(true);
			media.put("med_id", String.valueOf(id));
			media.put("med_default_url", picture);
			media.put("med_large_url", picture);
			n.put("media", media);
		}
		store.news.add(n);
		return String.valueOf(id);
	}

	/** The news as the viewer sees it (Json_New): its author's current details and whether it likes it. */
	static JSONObject view(Store store, JSONObject n, Member viewer) {
		JSONObject o = new JSONObject(new LinkedHashMap<String, Object>(n));
		Member author = store.memberById(n.getString("mbr_id"));
		for (String f : new String[] { "mbr_logo", "mbr_firstname", "mbr_lastname" })
			o.put(f, author.get(f));
		o.put("mbr_type", author.get("mbr_type") == null ? "member" : author.get("mbr_type"));
		o.put("isliked", likers(store, n.getString("nws_id")).contains(viewer.id));
		return o;
	}

	static JSONObject like(Request req, boolean like) {
		Member m = req.member();
		if (m == null)
			return notSignedIn();
		Store store = req.server.store;
		JSONObject n = news(store, req.get("nws_id"));
		if (n == null)
			return error("-1", "no such news");
		Set<Integer> ids = store.likes.computeIfAbsent(n.getString("nws_id"), k -> new LinkedHashSet<Integer>());
		if (like ? !ids.add(m.id) : !ids.remove(m.id))
			return error("-2", like ? "already liked" : "not liked");
		n.put("nws_like", String.valueOf(ids.size()));
		return success();
	}

	static Set<Integer> likers(Store store, String newsId) {
		Set<Integer> ids = store.likes.get(newsId);
		return ids == null ? new HashSet<Integer>() : ids;
	}

	static JSONObject news(Store store, String id) {
		for (JSONObject n : store.news)
			if (n.getString("nws_id").equals(id))
				return n;
		return null;
	}

	/** The hashtags of a text, lower case, without '#'. */
	static Set<String> tags(String text) {
		Set<String> tags = new LinkedHashSet<String>();
		Matcher matcher = HASHTAG.matcher(text == null ? "" : text);
		while (matcher.find())
			tags.add(matcher.group(1).toLowerCase(Locale.ROOT));
		return tags;
	}

	/** Json_Sender_And_Receiver: id, first name and logo ("" when it has none). */
	static JSONObject person(Member m) {
		JSONObject o = new JSONObject(true);
		o.put("mbr_id", String.valueOf(m.id));
		o.put("mbr_firstname", m.get("mbr_firstname"));
		o.put("mbr_logo", m.get("mbr_logo") == null ? "" : m.get("mbr_logo"));
		return o;
	}

	/** Json_Around_Mes: the other members with a location, nearest first, with their distance in km. */
	static JSONObject around(Request req, Member m) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		try {
			double lat = Double.parseDouble(req.get("latitude")), lng = Double.parseDouble(req.get("longitude"));
			for (Member other : req.server.store.members) {
				if (other == m || other.get("mbr_latitude") == null || other.get("mbr_longitude") == null)
					continue;
				JSONObject o = other.json(m);
				double km = distance(lat, lng, Double.parseDouble(other.get("mbr_latitude")),
						Double.parseDouble(other.get("mbr_longitude")));
				o.put("distance", String.format(Locale.US, "%.1f", km));
				list.add(o);
			}
		} catch (RuntimeException e) {
			// no place given: nobody is around
		}
		list.sort((a, b) -> Double.compare(a.getDoubleValue("distance"), b.getDoubleValue("distance")));
		JSONObject o = new JSONObject(true);
		o.put("totalResults", list.size());
		o.put("row", list);
		return o;
	}

	/** Kilometres between two points (haversine). */
	static double distance(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
		double a = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
		return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
