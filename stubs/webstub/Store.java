// Part of the web-service stand-in (stubs/webstub): the in-memory data it keeps while it runs.
package webstub;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class Store {

	/** A member: the fields of Json_Member that the app reads, kept as a map, plus the password. */
	public static class Member {
		public final int id;
		public final Map<String, Object> fields = new LinkedHashMap<String, Object>();
		public String password;
		public String sso;
		/** His chat password, which only he is given (mbr_salt). */
		public final String salt = UUID.randomUUID().toString().replace("-", "");
		public String instagramId;
		public int score;
		/** Ids of the members this one follows. */
		public final Set<Integer> following = new HashSet<Integer>();
		/** Ids of the members this one has blocked. */
		public final Set<Integer> blocked = new HashSet<Integer>();

		Member(int id) {
			this.id = id;
			fields.put("mbr_id", String.valueOf(id));
			fields.put("mbr_identifier", UUID.randomUUID().toString().replace("-", "").substring(0, 12));
			fields.put("mbr_status", "active");
			fields.put("mbr_bio", "");
			fields.put("mbr_logo", "");
			fields.put("mbr_interests", "");
			fields.put("mbr_looking_for", "");
		}

		public String get(String field) {
			Object v = fields.get(field);
			return v == null ? null : v.toString();
		}

		/** The member as Json_Member, seen by viewer: its own sso_value and mbr_salt only for itself. */
		public JSONObject json(Member viewer) {
			JSONObject o = new JSONObject(new LinkedHashMap<String, Object>(fields));
			if (viewer == this) {
				o.put("sso_value", sso);
				o.put("mbr_salt", salt);
			}
			o.put("isfollow", viewer != null && viewer.following.contains(id));
			for (int i = 0; i < RANKS.length; i++) {
				int min = (Integer) RANKS[i][0], max = i + 1 < RANKS.length ? (Integer) RANKS[i + 1][0] - 1 : Integer.MAX_VALUE;
				if (score >= min && score <= max) {
					JSONObject r = new JSONObject(true);
					r.put("rak_id", String.valueOf(i + 1));
					r.put("rak_order", String.valueOf(i + 1));
					r.put("rak_min_score", String.valueOf(min));
					r.put("rak_max_score", String.valueOf(max));
					r.put("rak_title", RANKS[i][1]);
					r.put("rak_description", RANKS[i][1] + " from " + min + " points");
					o.put("topAchievement", r);
				}
			}
			return o;
		}
	}

	/** The ranks a member's score reaches: lowest score and title. */
	static final Object[][] RANKS = { { 0, "Wallflower" }, { 30, "Freshman" }, { 100, "The Inbetweener" },
			{ 500, "Rookie of the Year" }, { 2000, "Sophomore" }, { 8000, "Socialite" }, { 17000, "Senior" },
			{ 35000, "All Star" }, { 70000, "Valedictorian" }, { 160000, "Academy Legend" } };

	/** News items as Json_New field maps, newest last. */
	public final List<JSONObject> news = new ArrayList<JSONObject>();
	/** Push device uuid to the id of the member it is assigned to. */
	public final Map<String, Integer> devices = new LinkedHashMap<String, Integer>();
	/** Sticker categories and stickers as Json_Sticker_Category / Json_Sticker field maps. */
	public final List<JSONObject> stickerCategories = new ArrayList<JSONObject>();
	public final List<JSONObject> stickers = new ArrayList<JSONObject>();

	public final List<Member> members = new ArrayList<Member>();
	private int mNextId = 1;

	public Member addMember() {
		Member m = new Member(mNextId++);
		members.add(m);
		ChatAccounts.make(m);
		return m;
	}

	public Member memberById(String id) {
		for (Member m : members)
			if (String.valueOf(m.id).equals(id))
				return m;
		return null;
	}

	public Member memberBy(String field, String value) {
		if (value == null)
			return null;
		for (Member m : members)
			if (value.equalsIgnoreCase(String.valueOf(m.fields.get(field))))
				return m;
		return null;
	}

	public Member memberBySso(String sso) {
		if (sso == null)
			return null;
		for (Member m : members)
			if (sso.equals(m.sso))
				return m;
		return null;
	}

	/** Hands out a new sso token that names the member in later calls. */
	public String signIn(Member m) {
		m.sso = UUID.randomUUID().toString().replace("-", "");
		return m.sso;
	}

	/** Events as Json_Event field maps, with "evt_private" and the invited "members" (EventService). */
	public final List<JSONObject> events = new ArrayList<JSONObject>();
	/** News id to the ids of the members who like it. */
	public final Map<String, Set<Integer>> likes = new LinkedHashMap<String, Set<Integer>>();
	/** Comments as Json_Comment field maps, oldest first. */
	public final List<JSONObject> comments = new ArrayList<JSONObject>();
	/** The secret codes found with purchases (buy and earn) not used yet: each earns once. */
	public final Set<String> secretCodes = new HashSet<String>(Arrays.asList("BATIK-2041", "KOPI-7730", "SATE-5168"));
}
