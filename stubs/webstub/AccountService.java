// Part of the web-service stand-in (stubs/webstub): sign-up, sign-in (e-mail, Facebook, Instagram),
// the member's country and sign-out. Signing in hands out the sso token that names the member later.
package webstub;

import static webstub.WebServiceStub.error;
import static webstub.WebServiceStub.success;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import webstub.Store.Member;
import webstub.WebServiceStub.Request;

public class AccountService {

	public static void register() {
		// SignUpTask: Json_Result_Code; "1" signed up, "-1" e-mail taken, "-2" e-mail or password empty.
		WebServiceStub.register("Member/Register.php", req -> {
			String email = req.get("email", "").trim();
			String password = req.get("password", "");
			if (email.isEmpty() || password.isEmpty())
				return error("-2", "email and password are required");
			Store store = req.server.store;
			if (store.memberBy("mbr_email", email) != null)
				return error("-1", "email already used");
			Member m = newMember(req, email);
			m.password = password;
			m.instagramId = req.get("instagramId");
			if (req.get("instagramPicture") != null)
				m.fields.put("mbr_logo", req.get("instagramPicture"));
			if (req.files.containsKey("logo"))
				m.fields.put("mbr_logo", req.server.keepUpload(req.fileNames.get("logo"), req.files.get("logo")));
			return success();
		});
		// SignInTask: the member (Json_Result_Member) or Json_Result_Code "-1" unknown e-mail, "-2" wrong
		// password, "-4" no country yet (the app asks for one, saves it and signs in again).
		WebServiceStub.register("Member/ConnectAndGetProfile.php", req -> {
			Member m = req.server.store.memberBy("mbr_email", req.get("email", req.get("login", "")).trim());
			if (m == null || m.password == null)
				return error("-1", "unknown email");
			if (!m.password.equals(req.get("password")))
				return error("-2", "wrong password");
			if (isEmpty(m.get("cty_id")))
				return error("-4", "country missing");
			return signedIn(req, m);
		});
		// SaveCountryTask: "1" once the member named by email has its country.
		WebServiceStub.register("Member/SaveCountry.php", req -> {
			Member m = req.server.store.memberBy("mbr_email", req.get("email", "").trim());
			if (m == null)
				return error("-1", "unknown email");
			if (isEmpty(req.get("cty_id")))
				return error("-4", "country missing");
			m.fields.put("cty_id", req.get("cty_id"));
			return success();
		});
		// SignInWithFacebookTask: the member found by facebookId (or by e-mail, then linked), or a new
		// one; a new member without cty_id gets "-5" and the app asks for the country.
		WebServiceStub.register("Member/ConnectWithFacebook.php", req -> {
			String fbId = req.get("facebookId", "");
			if (fbId.isEmpty())
				return error("-1", "facebookId is required");
			Store store = req.server.store;
			Member m = store.memberBy("mbr_facebookid", fbId);
			if (m == null && !isEmpty(req.get("email")))
				m = store.memberBy("mbr_email", req.get("email"));
			if (m == null) {
				if (isEmpty(req.get("cty_id")))
					return error("-5", "country missing");
				m = newMember(req, req.get("email", ""));
				m.fields.put("mbr_logo", req.get("facebookPicture"));
			}
			m.fields.put("mbr_facebookid", fbId);
			return signedIn(req, m);
		});
		// SignInWithInstagramTask: a member who signed up with this Instagram id is signed in (code 1);
		// an unknown id gets a negative code and no row, and the app opens the sign-up form.
		WebServiceStub.register("Member/ConnectWithInstagram.php", req -> {
			String id = req.get("instagramId", "");
			for (Member m : req.server.store.members)
				if (!id.isEmpty() && id.equals(m.instagramId))
					return signedIn(req, m);
			JSONObject o = error("-1", "unknown instagram member");
			o.getJSONObject("result").put("row", new JSONArray());
			return o;
		});
		// SignOutTask: the sso no longer names the member, and its devices get no more pushes (the app
		// sends Push/unRegisterDevice.php with the same sso at the same time, so either may come first).
		WebServiceStub.register("Member/Logout.php", req -> {
			Member m = req.member();
			if (m == null)
				return WebServiceStub.notSignedIn();
			m.sso = null;
			req.server.store.devices.values().removeIf(id -> id == m.id);
			return success();
		});
	}

	/** A new member from the sign-up or Facebook values of the request. */
	static Member newMember(Request req, String email) {
		Member m = req.server.store.addMember();
		m.fields.put("mbr_login", email);
		m.fields.put("mbr_email", email);
		String[][] names = { { "firstname", "mbr_firstname" }, { "lastname", "mbr_lastname" }, { "gender", "mbr_gender" },
				{ "birthday", "mbr_birthday" }, { "cty_id", "cty_id" }, { "interests", "mbr_interests" },
				{ "looking_for", "mbr_looking_for" }, { "bio", "mbr_bio" }, { "latitude", "mbr_latitude" },
				{ "longitude", "mbr_longitude" } };
		for (String[] n : names)
			if (req.get(n[0]) != null)
				m.fields.put(n[1], req.get(n[0]));
		return m;
	}

	/** Signs m in with a new sso and answers it as Json_Result_Member. */
	static JSONObject signedIn(Request req, Member m) {
		req.server.store.signIn(m);
		return WebServiceStub.rows(java.util.Arrays.asList(m.json(m)));
	}

	static boolean isEmpty(String s) {
		return s == null || s.trim().isEmpty();
	}
}
