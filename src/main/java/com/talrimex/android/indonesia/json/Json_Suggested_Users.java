/*
 * Suggested users list with a code and message; totalResutls is package-private, unlike the other
 * fields.
 */
package com.talrimex.android.indonesia.json;

import java.util.ArrayList;

public class Json_Suggested_Users {
	public ArrayList<Json_Suggested_User> row;
	public String code;
	public String message;
	String totalResutls;
}
