/*
 * Gson-mapped member record; getters return fields as parsed, except that getBirthday normalises
 * the date and isMale reduces the gender to a flag.
 */
package com.talrimex.android.indonesia.json;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A member in a search or like list, with whether the signed-in member follows them.
 */
public class JsonUser implements Serializable {

	@SerializedName("mbr_id")
	String memberId;

	@SerializedName("mbr_firstname")
	String firstName;

	@SerializedName("mbr_lastname")
	String lastName;

	@SerializedName("mbr_logo")
	String logo;

	@SerializedName("mbr_birthday")
	String birthday;

	@SerializedName("mbr_gender")
	String gender;

	/**
	 * The "" default remains when the reply has no "score" key.
	 */
	@SerializedName("score")
	String score = "";

	@SerializedName("isfollow")
	boolean follow;

	public String getMemberId() {
		return memberId;
	}

	public String getFirstName() {
		return firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public String getLogo() {
		return logo;
	}

	/** As Json_Member's: "" for none, and " 00:00:00" added to a date-only birthday. */
	public String getBirthday() {
		if (birthday != null) {
			// E.g. "1990-05-01" gives "1990-05-01 00:00:00", while "1990-05-01 08:00:00" is
			// returned as it is.
			return birthday.split(" ").length > 1 ? birthday : birthday + " 00:00:00";
		}
		return "";
	}

	public boolean isMale() {
		// Exact, case-sensitive match: "Male", null or any other value counts as not male.
		return "male".equals(gender);
	}

	public String getScore() {
		return score;
	}

	public void setScore(int score) {
		// E.g. 7 is stored as "7".
		this.score = String.valueOf(score);
	}

	public boolean isFollow() {
		return follow;
	}

	public void setFollow(boolean follow) {
		this.follow = follow;
	}
}
