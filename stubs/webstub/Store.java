// Part of the web-service stand-in (stubs/webstub): the in-memory data it keeps while it runs.
package webstub;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class Store {

	/** A member: the fields of Json_Member that the app reads, kept as a map, plus the password. */
	public static class Member {
		public final int id;
		public final Map<String, Object> fields = new LinkedHashMap<String, Object>();
		public String password;
		public String sso;

		Member(int id) {
			this.id = id;
			fields.put("mbr_id", String.valueOf(id));
		}
	}

	public final List<Member> members = new ArrayList<Member>();
	private int mNextId = 1;

	public Member addMember() {
		Member m = new Member(mNextId++);
		members.add(m);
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
}
