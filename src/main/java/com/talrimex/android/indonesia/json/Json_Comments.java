/*
 * Holds a code, a message and a list of comments that is created empty.
 */
package com.talrimex.android.indonesia.json;

import java.util.ArrayList;

public class Json_Comments {
	public String code;
	public String message;
	public ArrayList<Json_Comment> row;

	public Json_Comments() {
		row = new ArrayList<Json_Comment>();
	}
}
