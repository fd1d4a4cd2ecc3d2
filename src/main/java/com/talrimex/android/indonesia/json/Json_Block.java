/*
 * Pairs a code and a message with a list of Json_Follower rows, which starts empty.
 */
package com.talrimex.android.indonesia.json;

import java.util.ArrayList;

public class Json_Block {
	public String code;
	public String message;
	public ArrayList<Json_Follower> rows;

	public Json_Block() {
		rows = new ArrayList<Json_Follower>();
	}
}
