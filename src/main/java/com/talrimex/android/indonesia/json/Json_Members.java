/*
 * Holds an int code and a list of members that starts empty.
 */
package com.talrimex.android.indonesia.json;

import java.util.ArrayList;

public class Json_Members {
	public int code;
	public ArrayList<Json_Member> row;

	public Json_Members() {
		row = new ArrayList<Json_Member>();
	}
}
