/*
 * Serializable record of a nearby member whose names, logo, coordinates, gender, birthday and
 * distance are all strings, with two helpers that normalise birthday and gender for display.
 */
package com.talrimex.android.indonesia.json;

import java.io.Serializable;

public class Json_Around_Me implements Serializable {

	private static final long serialVersionUID = 2611327478259122966L;

	public String mbr_id;
	public String mbr_firstname;
	public String mbr_lastname;
	public String mbr_logo;
	public String mbr_latitude;
	public String mbr_longitude;
	public String mbr_gender;
	public String mbr_birthday;
	public String mbr_status;
	public String distance;
	public String mbr_displayName;

	/**
	 * Appends a midnight time when the birthday has no space, so "1990-05-01" becomes "1990-05-01
	 * 00:00:00" and a value with a space is returned unchanged; mbr_birthday must be non-null
	 * here.
	 */
	public String getBirthday() {
		String[] tmps = mbr_birthday.split(" ");
		return tmps.length > 1 ? mbr_birthday : mbr_birthday
				+ " 00:00:00";
	}

	/**
	 * Returns "female" or "male" only on an exact, case-sensitive match and an empty string for
	 * anything else; mbr_gender must be non-null.
	 */
	public String getGender() {
		String tmp = mbr_gender.equals("female") ? "female" : mbr_gender
				.equals("male") ? "male" : "";
		return tmp;
	}
}
