// Part of the web-service stand-in (stubs/webstub): a member's details, own profile editing and portrait
// upload, the member's own news and followers.
package webstub;

import static webstub.WebServiceStub.error;
import static webstub.WebServiceStub.notSignedIn;
import static webstub.WebServiceStub.page;
import static webstub.WebServiceStub.rows;
import static webstub.WebServiceStub.success;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import webstub.Store.Member;

public class ProfileService {

	/** The Json_Member fields a member edits on its profile. */
	static final List<String> EDITABLE = Arrays.asList("mbr_firstname", "mbr_lastname", "mbr_gender", "mbr_birthday",
			"mbr_bio", "mbr_interests", "mbr_looking_for");

	public static void register() {
		// GetUserDetailTask: the member named by mbr_id or identifier, as the signed-in member sees it.
		WebServiceStub.register("Member/GetDetailWithId.php", req -> {
			Member viewer = req.member();
			if (viewer == null)
				return notSignedIn();
			Store store = req.server.store;
			Member m = req.get("mbr_id") != null ? store.memberById(req.get("mbr_id"))
					: store.memberBy("mbr_identifier", req.get("identifier"));
			if (m == null)
				return error("-1", "no such member");
			return rows(Arrays.asList(m.json(viewer)));
		});
		// UpdateProfileTask: "1" once the signed-in member's details are changed.
		WebServiceStub.register("Member/UpdateWithSso.php", req -> {
			Member m = req.member();
			if (m == null)
				return notSignedIn();
			String email = req.get("mbr_email", "").trim();
			if (!email.isEmpty() && req.server.store.memberBy("mbr_email", email) != null
					&& req.server.store.memberBy("mbr_email", email) != m)
				return error("-1", "email already used");
			if (!email.isEmpty())
				m.fields.put("mbr_email", email);
			for (String field : EDITABLE)
				if (req.get(field) != null)
					m.fields.put(field, req.get(field));
			if (!req.get("mbr_password", "").isEmpty())
				m.password = req.get("mbr_password");
			if (!req.get("latitude", "").isEmpty() && !req.get("longitude", "").isEmpty()) {
				m.fields.put("mbr_latitude", req.get("latitude"));
				m.fields.put("mbr_longitude", req.get("longitude"));
			}
			return success();
		});
		// UploadPortraitTask: keeps the uploaded "logo" as the member's portrait and answers its URL.
		WebServiceStub.register("Member/UpdateHeaderImage.php", req -> {
			Member m = req.member();
			if (m == null)
				return notSignedIn();
			if (!req.files.containsKey("logo"))
				return error("-2", "no picture sent");
			String url = req.server.keepUpload(req.fileNames.get("logo"), req.files.get("logo"));
			m.fields.put("mbr_logo", url);
			JSONObject o = success();
			o.getJSONObject("result").put("mbr_logo", url);
			return o;
		});
		// GetProfileNewsTask / GetNewsByIdTask: the news of the member named by mbr_id, or of the
		// signed-in member, newest first, 10 a page.
		WebServiceStub.register("News/GetListBelong.php", req -> {
			Member viewer = req.member();
			if (viewer == null)
				return notSignedIn();
			String owner = req.get("mbr_id", String.valueOf(viewer.id));
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject n : req.server.store.news) {
				Member author = req.server.store.memberById(n.getString("mbr_id"));
				if (owner.equals(n.getString("mbr_id")) && author != null) {
					JSONObject o = new JSONObject(new java.util.LinkedHashMap<String, Object>(n));
					for (String f : new String[] { "mbr_logo", "mbr_firstname", "mbr_lastname" })
						o.put(f, author.get(f));
					list.add(0, o);
				}
			}
			return rows(page(list, req.getInt("page", 1), 10));
		});
		// GetFollowersTask: the members who follow the signed-in member, 15 a page (Json_Follower).
		WebServiceStub.register("Member_follow/GetFollowerListWithSSO.php", req -> {
			Member m = req.member();
			if (m == null)
				return notSignedIn();
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (Member f : req.server.store.members)
				if (f.following.contains(m.id))
					list.add(CommunityService.follower(f, m));
			return rows(page(list, req.getInt("page", 1), 15));
		});
	}
}
