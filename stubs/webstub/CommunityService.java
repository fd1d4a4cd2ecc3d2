// Part of the web-service stand-in (stubs/webstub): following and followers, follow/unfollow, member
// search and suggestions, members around a place with the search filter, the member's location,
// blocking, and meeting a member by the QR code of its identifier.
package webstub;

import static webstub.WebServiceStub.error;
import static webstub.WebServiceStub.notSignedIn;
import static webstub.WebServiceStub.page;
import static webstub.WebServiceStub.rows;
import static webstub.WebServiceStub.success;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;

import webstub.Store.Member;
import webstub.WebServiceStub.Request;

public class CommunityService {

	/** The points a member earns for meeting another by its QR code. */
	static final int MEET_POINTS = 10;

	public static void register() {
		// GetFollowingFriendListFragmentTask: the members the signed-in member follows, 15 a page.
		WebServiceStub.register("Member_follow/GetFollowingListWithSSO.php", req -> {
			Member m = req.member();
			if (m == null)
				return notSignedIn();
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (Member f : req.server.store.members)
				if (m.following.contains(f.id))
					list.add(follower(f, m));
			return rows(page(list, req.getInt("page", 1), 15));
		});
		// GetUserFollowerTask: the members who follow mbr_id, as the signed-in member sees them.
		WebServiceStub.register("Member_follow/GetFollowerListWithId.php", req -> {
			Member viewer = req.member();
			if (viewer == null)
				return notSignedIn();
			Member m = req.server.store.memberById(req.get("mbr_id"));
			if (m == null)
				return error("-1", "no such member");
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (Member f : req.server.store.members)
				if (f.following.contains(m.id))
					list.add(follower(f, viewer));
			return rows(page(list, req.getInt("page", 1), 15));
		});
		// The ChangeFollowState*Tasks: wantFollowing "1" follows mbr_id, "0" unfollows it; answers
		// the member's score, which the search list shows.
		WebServiceStub.register("Member_follow/ChangeFollowingState.php", req -> {
			Member m = req.member();
			if (m == null)
				return notSignedIn();
			Member other = req.server.store.memberById(req.get("mbr_id"));
			if (other == null)
				return error("-1", "no such member");
			if (other == m)
				return error("-2", "you can't follow yourself");
			if ("1".equals(req.get("wantFollowing")))
				m.following.add(other.id);
			else
				m.following.remove(other.id);
			JSONObject o = success();
			o.getJSONObject("result").put("score", other.score);
			return o;
		});
		// GetSuggestedUsersTask: members who follow the same members as the signed-in one and are not
		// followed by it yet, most shared followings first (matchDegree).
		WebServiceStub.register("Member_follow/GetFollowingsFollowersWithSSO.php", req -> {
			Member m = req.member();
			if (m == null)
				return notSignedIn();
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (Member o : req.server.store.members) {
				int shared = 0;
				for (Integer id : o.following)
					if (m.following.contains(id))
						shared++;
				if (o != m && shared > 0 && !m.following.contains(o.id) && !m.blocked.contains(o.id)) {
					JSONObject j = follower(o, m);
					j.put("matchDegree", String.valueOf(shared));
					list.add(j);
				}
			}
			list.sort(Comparator.comparing((JSONObject j) -> -j.getIntValue("matchDegree")));
			return rows(list);
		});
		// GetSearchUserTask: the other members whose name holds keyword (JsonUser, with score).
		WebServiceStub.register("Search/searchUser.php", req -> {
			Member m = req.member();
			if (m == null)
				return notSignedIn();
			String key = req.get("keyword", "").trim().toLowerCase();
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (Member o : req.server.store.members) {
				String name = (o.get("mbr_firstname") + " " + o.get("mbr_lastname")).toLowerCase();
				if (o != m && !key.isEmpty() && name.contains(key)) {
					JSONObject j = o.json(m);
					j.put("score", String.valueOf(o.score));
					list.add(j);
				}
			}
			return rows(list);
		});
		// UpdateUserLocationTask: keeps the signed-in member's place.
		WebServiceStub.register("Member/updateMemberLocation.php", req -> {
			Member m = req.member();
			if (m == null)
				return notSignedIn();
			if (req.get("latitude") == null || req.get("longitude") == null)
				return error("-2", "latitude and longitude are required");
			m.fields.put("mbr_latitude", req.get("latitude"));
			m.fields.put("mbr_longitude", req.get("longitude"));
			return success();
		});
		// GetMoreAroundMeTask / CheckInMapFragment: the other members with a place within distance km of
		// latitude/longitude (5000: no limit), nearer first, narrowed by the filter's values.
		WebServiceStub.register("Member/GetListAroundWithSSO.php", req -> {
			Member m = req.member();
			if (m == null)
				return notSignedIn();
			double lat = number(req.get("latitude")), lng = number(req.get("longitude"));
			if (Double.isNaN(lat) || Double.isNaN(lng))
				return error("-2", "latitude and longitude are required");
			int max = req.getInt("distance", 5000);
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (Member o : req.server.store.members) {
				double d = HomeService.distance(lat, lng, number(o.get("mbr_latitude")), number(o.get("mbr_longitude")));
				if (o == m || Double.isNaN(d) || (max < 5000 && d > max) || m.blocked.contains(o.id)
						|| o.blocked.contains(m.id) || !matches(req, o))
					continue;
				JSONObject j = new JSONObject(true);
				for (String f : new String[] { "mbr_id", "mbr_firstname", "mbr_lastname", "mbr_logo", "mbr_latitude",
						"mbr_longitude", "mbr_gender", "mbr_birthday", "mbr_status" })
					j.put(f, o.get(f));
				j.put("distance", String.format(java.util.Locale.US, "%.2f", d));
				j.put("mbr_displayName", o.get("mbr_firstname"));
				list.add(j);
			}
			list.sort(Comparator.comparing((JSONObject j) -> j.getDoubleValue("distance")));
			JSONObject o = rows(list);
			o.getJSONObject("result").put("totalResults", list.size());
			return o;
		});
		// BlockTask / BlockManageTask: the signed-in member blocks mbrIdToBlock.
		WebServiceStub.register("Block/blockMember.php", req -> block(req, req.get("mbrIdToBlock"), true));
		// BlockCancelTask / BlockManageCancelTask: mbrIdBlocked is no longer blocked.
		WebServiceStub.register("Block/cancelBlockedMember.php", req -> block(req, req.get("mbrIdBlocked"), false));
		// GetBlockerTask: the members the signed-in one has blocked, 15 a page, under "rows" (Json_Block).
		WebServiceStub.register("Block/getBlockMember.php", req -> {
			Member m = req.member();
			if (m == null)
				return notSignedIn();
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (Member o : req.server.store.members)
				if (m.blocked.contains(o.id))
					list.add(follower(o, m));
			JSONObject o = success();
			o.getJSONObject("result").put("rows", new JSONArray(new ArrayList<Object>(page(list, req.getInt("page", 1), 15))));
			return o;
		});
		// MeetMyFriendTask: the member whose QR code (its identifier) was scanned and the scanner follow
		// each other and the scanner earns points; "-8" already met, "-2" not a member's code.
		WebServiceStub.register("MeetMyfriend/ScanMyFriend.php", req -> {
			Member m = req.member();
			if (m == null)
				return notSignedIn();
			Member other = req.server.store.memberBy("mbr_identifier", req.get("identifier"));
			if (other == null || other == m)
				return error("-2", "invalid code");
			if (m.following.contains(other.id) && other.following.contains(m.id))
				return error("-8", "already met");
			m.following.add(other.id);
			other.following.add(m.id);
			m.score += MEET_POINTS;
			return success();
		});
	}

	/** A member as Json_Follower, seen by viewer. */
	static JSONObject follower(Member f, Member viewer) {
		JSONObject o = f.json(viewer);
		o.put("isFollowedByMe", viewer.following.contains(f.id) ? "1" : "0");
		o.put("isBlockedByMe", String.valueOf(viewer.blocked.contains(f.id)));
		return o;
	}

	private static Object block(Request req, String id, boolean block) {
		Member m = req.member();
		if (m == null)
			return notSignedIn();
		Member other = req.server.store.memberById(id);
		if (other == null || other == m)
			return error("-1", "no such member");
		if (block)
			m.blocked.add(other.id);
		else
			m.blocked.remove(other.id);
		return success();
	}

	/** Whether o passes the filter's gender, ageMin/ageMax, interests and lookingfor (id lists). */
	private static boolean matches(Request req, Member o) {
		String gender = req.get("gender", "");
		if (!gender.isEmpty() && !gender.equalsIgnoreCase(o.get("mbr_gender")))
			return false;
		if (req.get("ageMin") != null || req.get("ageMax") != null) {
			int age = age(o.get("mbr_birthday"));
			if (age < req.getInt("ageMin", 0) || age > req.getInt("ageMax", 200))
				return false;
		}
		return shares(req.get("interests"), o.get("mbr_interests")) && shares(req.get("lookingfor"), o.get("mbr_looking_for"));
	}

	/** True when wanted names no ids, or has has one of them. */
	private static boolean shares(String wanted, String has) {
		List<String> ids = new ArrayList<String>(Arrays.asList((wanted == null ? "" : wanted).split(",")));
		ids.removeIf(String::isEmpty);
		if (ids.isEmpty())
			return true;
		for (String id : (has == null ? "" : has).split(","))
			if (ids.contains(id.trim()))
				return true;
		return false;
	}

	/** Years since a "yyyy-MM-dd..." birthday; -1 when there is none. */
	private static int age(String birthday) {
		try {
			Calendar b = Calendar.getInstance(), now = Calendar.getInstance();
			b.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(birthday));
			int age = now.get(Calendar.YEAR) - b.get(Calendar.YEAR);
			return now.get(Calendar.DAY_OF_YEAR) < b.get(Calendar.DAY_OF_YEAR) ? age - 1 : age;
		} catch (Exception e) {
			return -1;
		}
	}

	private static double number(String s) {
		try {
			return Double.parseDouble(s);
		} catch (RuntimeException e) {
			return Double.NaN;
		}
	}

}
