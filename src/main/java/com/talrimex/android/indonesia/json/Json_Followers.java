/*
 * Carries a code, a message and a list of Json_Follower entries that starts empty.
 */
package com.talrimex.android.indonesia.json;

import java.util.ArrayList;

public class Json_Followers {

	public String code;
	public String message;
	public ArrayList<Json_Follower> row;

	public Json_Followers() {
		row = new ArrayList<Json_Follower>();
	}
}
