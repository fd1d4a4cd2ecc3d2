// Part of the web-service stand-in (stubs/webstub): the photo contest (entries with their pictures, likes
// once per member, reports, deleting one's own) and polls (text or picture questions, one vote per
// member, search and filters, deleting one's own).
package webstub;

import static webstub.WebServiceStub.error;
import static webstub.WebServiceStub.page;
import static webstub.WebServiceStub.success;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import webstub.Store.Member;

public class PhotoContestService {

	/** The running contest's theme. */
	static final String THEME = "Summer nights";
	/** Pictures a member may have in the contest; polls a member may have online. */
	static final int PHOTO_LIMIT = 5, POLL_LIMIT = 3;

	/** An entry: its Json_Photocontest fields (without the member's) and who liked or reported it. */
	static class Photo {
		final JSONObject fields = new JSONObject(true);
		final Set<Integer> likes = new HashSet<Integer>(), reports = new HashSet<Integer>();
		int owner;
	}

	/** A poll: its JsonPollRow fields (without the member's) and each voter's answer. */
	static class Poll {
		final JSONObject fields = new JSONObject(true);
		final Map<Integer, String> votes = new HashMap<Integer, String>();
		int owner;
	}

	static final List<Photo> PHOTOS = new ArrayList<Photo>();
	static final List<Poll> POLLS = new ArrayList<Poll>();
	static int sNextId = 1;

	static Photo photo(String id) {
		for (Photo p : PHOTOS)
			if (p.fields.getString("phc_id").equals(id))
				return p;
		return null;
	}

	static Poll poll(String id) {
		for (Poll p : POLLS)
			if (p.fields.getString("id").equals(id))
				return p;
		return null;
	}

	static int pollsOf(Member m) {
		int n = 0;
		for (Poll p : POLLS)
			n += p.owner == m.id ? 1 : 0;
		return n;
	}

	/** The picture sent under name, kept and served back; its URL, or null when none was sent. */
	static String keep(WebServiceStub.Request req, String name) {
		return req.files.containsKey(name) ? req.server.keepUpload(req.fileNames.get(name), req.files.get(name)) : null;
	}

	/** Enters the picture at url for member m; returns the entry's id. */
	public static String enter(Member m, String url) {
		Photo p = new Photo();
		p.owner = m.id;
		String id = String.valueOf(sNextId++);
		p.fields.put("phc_id", id);
		p.fields.put("phc_date", HomeService.now());
		p.fields.put("med_id", id);
		p.fields.put("mbr_id", String.valueOf(m.id));
		JSONObject media = new JSONObject(true);
		media.put("med_id", id);
		media.put("med_type", "image");
		for (String size : new String[] { "default", "small", "large" })
			media.put("med_" + size + "_url", url);
		p.fields.put("media", media);
		PHOTOS.add(p);
		return id;
	}

	/** Puts online member m's poll with the question title and its pictures' URLs (image_first and
	 * image_second: a poll of two pictures; image_src: of one); returns its id. */
	public static String poll(Member m, String title, Map<String, Object> images) {
		Poll p = new Poll();
		p.owner = m.id;
		String id = String.valueOf(sNextId++);
		p.fields.put("id", id);
		p.fields.put("poll_title", title);
		p.fields.put("poll_type", images.containsKey("image_first") ? "images" : "word");
		p.fields.putAll(images);
		p.fields.put("create_time", HomeService.now());
		p.fields.put("create_member_id", String.valueOf(m.id));
		p.fields.put("poll_status", "online");
		POLLS.add(p);
		return id;
	}

	/** The poll's answers as "first/second"; null once it is gone. */
	public static String votes(String id) {
		Poll p = poll(id);
		return p == null ? null : Collections.frequency(p.votes.values(), "first") + "/"
				+ Collections.frequency(p.votes.values(), "second");
	}

	/** The entry's likes and reports, as "likes/reports"; null once it is gone. */
	public static String counts(String id) {
		Photo p = photo(id);
		return p == null ? null : p.likes.size() + "/" + p.reports.size();
	}

	public static void register() {
		// GetPhotoContestListTask: the theme and the entries in the order or selection searchType asks.
		WebServiceStub.register("Photocontest/getListWithSSO.php", req -> {
			Member viewer = req.member();
			JSONObject o = viewer == null ? error("-1", "invalid sso") : success();
			JSONObject result = o.getJSONObject("result");
			result.put("theme", THEME);
			List<Photo> list = new ArrayList<Photo>();
			String type = req.get("searchType", "Random");
			for (Photo p : PHOTOS)
				if (viewer != null && (!"Mine".equals(type) || p.owner == viewer.id)
						&& (!"Ifollow".equals(type) || viewer.following.contains(p.owner)))
					list.add(p);
			if ("Random".equals(type))
				Collections.shuffle(list);
			else if ("MostLiked".equals(type))
				list.sort(Comparator.comparingInt((Photo p) -> -p.likes.size()));
			else
				Collections.reverse(list);
			JSONArray rows = new JSONArray();
			for (Photo p : list) {
				JSONObject row = new JSONObject(p.fields);
				Member m = req.server.store.memberById(String.valueOf(p.owner));
				for (String f : new String[] { "mbr_logo", "mbr_firstname", "mbr_lastname" })
					row.put(f, m.get(f));
				row.put("phc_vote", String.valueOf(p.likes.size()));
				row.put("voted", p.likes.contains(viewer.id));
				rows.add(row);
			}
			result.put("rows", rows);
			return o;
		});
		// CreatePhotoContestTask: one picture ("pic") entered by the member, up to PHOTO_LIMIT.
		WebServiceStub.register("Photocontest/InsertWithSSO.php", req -> {
			Member m = req.member();
			if (m == null)
				return error("-1", "invalid sso");
			int mine = 0;
			for (Photo p : PHOTOS)
				mine += p.owner == m.id ? 1 : 0;
			if (mine >= PHOTO_LIMIT)
				return error("-2", "picture limit reached");
			String url = keep(req, "pic");
			if (url == null)
				return error("-3", "no picture sent");
			enter(m, url);
			return success();
		});
		// DeletePhotoTask: only the member's own entry.
		WebServiceStub.register("Photocontest/deleteWithSSO.php", req -> {
			Member m = req.member();
			Photo p = photo(req.get("photocontest_id", ""));
			if (m == null)
				return error("-1", "invalid sso");
			if (p == null || p.owner != m.id)
				return error("-2", "You can only delete your own picture.");
			PHOTOS.remove(p);
			return success();
		});
		// PhotoContestLikeTask: a member likes an entry once.
		WebServiceStub.register("Photocontest/likeWithSSO.php", req -> {
			Member m = req.member();
			Photo p = photo(req.get("photocontest_id", ""));
			if (m == null)
				return error("-1", "invalid sso");
			if (p == null)
				return error("-2", "no such picture");
			return p.likes.add(m.id) ? success() : error("-3", "You already like this picture.");
		});
		// ReportPhotoTask: a member reports another's entry once, with the reason in type.
		WebServiceStub.register("Photocontest/reportPhotoWithSSO.php", req -> {
			Member m = req.member();
			Photo p = photo(req.get("photocontest_id", ""));
			if (m == null)
				return error("-1", "invalid sso");
			if (p == null)
				return error("-2", "no such picture");
			return p.reports.add(m.id) ? success() : error("-3", "You have already reported this picture.");
		});

		// PollListFragment: a page of polls (padding a page) matching the key words and the filter
		// (1 mine, 2 most voted, 3 answered by the member, 4 newest; none: newest), and whether the
		// member has as many polls online as allowed.
		WebServiceStub.register("poll/getList.php", req -> {
			Member viewer = req.member();
			if (viewer == null)
				return error("-1", "invalid sso");
			String words = req.get("search_key_words", "").trim().toLowerCase();
			int filter = req.getInt("filter", 0);
			List<Poll> list = new ArrayList<Poll>();
			for (Poll p : POLLS)
				if (p.fields.getString("poll_title").toLowerCase().contains(words) && (filter != 1 || p.owner == viewer.id)
						&& (filter != 3 || p.votes.containsKey(viewer.id)))
					list.add(p);
			Collections.reverse(list);
			if (filter == 2)
				list.sort(Comparator.comparingInt((Poll p) -> -p.votes.size()));
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (Poll p : page(list, req.getInt("page", 1), req.getInt("padding", 20)))
				rows.add(pollRow(req.server.store, p, viewer));
			JSONObject o = WebServiceStub.rows(rows);
			o.getJSONObject("result").put("reachLimit", pollsOf(viewer) >= POLL_LIMIT);
			return o;
		});
		// PollItTask: the member's answer ("first" or "second"), once a poll, never on its own poll.
		WebServiceStub.register("poll/pollit.php", req -> {
			Member m = req.member();
			Poll p = poll(req.get("id", ""));
			String answer = req.get("answer", "");
			JSONObject o;
			if (m == null)
				o = error("-1", "invalid sso");
			else if (p == null || p.owner == m.id || !(answer.equals("first") || answer.equals("second")))
				o = error("-2", "cannot vote on this poll");
			else if (p.votes.containsKey(m.id))
				o = error("-3", "already voted");
			else {
				p.votes.put(m.id, answer);
				o = success();
			}
			o.put("reachLimit", m != null && pollsOf(m) >= POLL_LIMIT);
			return o;
		});
		// DeletePollTask: only the member's own poll.
		WebServiceStub.register("poll/deletePoll.php", req -> {
			Member m = req.member();
			Poll p = poll(req.get("id", ""));
			if (m == null)
				return error("-1", "invalid sso");
			if (p == null || p.owner != m.id)
				return error("-2", "not your poll");
			POLLS.remove(p);
			return success();
		});
		// UploadPollTask: a question with two pictures ("images") or one ("word"); answers the kept
		// pictures' URLs and whether the poll went to the top (no poll had more votes).
		WebServiceStub.register("poll/createPoll.php", req -> {
			Member m = req.member();
			if (m == null)
				return error("-1", "invalid sso");
			String title = req.get("poll_title", "").trim(), type = req.get("poll_type", "");
			if (title.isEmpty())
				return error("-2", "empty question");
			if (pollsOf(m) >= POLL_LIMIT)
				return error("-3", "poll limit reached");
			JSONObject images = new JSONObject(true);
			for (String name : "images".equals(type) ? new String[] { "image_first", "image_second" } : new String[] { "image_src" }) {
				String url = keep(req, name);
				if (url == null)
					return error("-4", "no picture sent");
				images.put(name, url);
			}
			boolean top = true;
			for (Poll other : POLLS)
				top &= other.votes.isEmpty();
			poll(m, title, images);
			JSONObject o = success();
			o.getJSONObject("result").put("row", images);
			o.getJSONObject("result").put("reachTop", top);
			return o;
		});
	}

	/** The poll as JsonPollRow, with its counts and the viewer's own answer. */
	static JSONObject pollRow(Store store, Poll p, Member viewer) {
		JSONObject row = new JSONObject(p.fields);
		Member m = store.memberById(String.valueOf(p.owner));
		for (String f : new String[] { "mbr_logo", "mbr_firstname", "mbr_lastname" })
			row.put(f, m.get(f));
		int first = Collections.frequency(p.votes.values(), "first");
		row.put("result_total_number", String.valueOf(p.votes.size()));
		row.put("result_first_number", String.valueOf(first));
		row.put("result_second_number", String.valueOf(p.votes.size() - first));
		if (p.votes.containsKey(viewer.id))
			row.put("which_one", p.votes.get(viewer.id));
		return row;
	}
}
