/*
 * Member profile with identity, contact, profile, location and logo fields as strings, an isfollow
 * flag and a nested TopAchievement, plus birthday and gender helpers that return an empty string
 * when the field is null.
 */
package com.talrimex.android.indonesia.json;

public class Json_Member extends Json_Origin {
	public String mbr_id;
	public String mbr_identifier;
	public String sso_value;
	public String mbr_login;
	public String mbr_firstname;
	public String mbr_lastname;
	public String mbr_email;
	public String mbr_salt;
	public String mbr_gender;
	public String mbr_bio;
	public String mbr_interests;
	public String mbr_looking_for;
	public String mbr_status;
	public String cty_id;
	public TopAchievement topAchievement;
	public String mbr_birthday;
	public String mbr_latitude;// string value
	public String mbr_longitude;
	public String mbr_logo;
	public String mbr_facebookid;
	public boolean isfollow;

	/**
	 * A birthday without a space gains a midnight time, so "1990-05-01" gives "1990-05-01
	 * 00:00:00"; any value with a space is returned as is.
	 */
	public String getBirthday() {
		if (mbr_birthday != null) {
			String[] tmps = mbr_birthday.split(" ");
			return tmps.length > 1 ? mbr_birthday : mbr_birthday
					+ " 00:00:00";
		}
		return "";
	}

	/**
	 * Exact, case-sensitive match, so "Male" or any other value gives an empty string.
	 */
	public String getGender() {
		if (mbr_gender != null) {
			String tmp = mbr_gender.equals("female") ? "female" : mbr_gender
					.equals("male") ? "male" : "";
			return tmp;
		}

		return "";
	}

	/**
	 * Non-static inner class, so each instance needs an enclosing Json_Member.
	 */
	public class TopAchievement {
		public String rak_id;
		public String rak_order;
		public String rak_max_score;
		public String rak_min_score;
		public String rak_title;
		public String rak_description;
	}
}
