/*
 * Holds a list of Json_Secret_Code rows together with a code string and a message string.
 */
package com.talrimex.android.indonesia.json;

import java.util.ArrayList;

public class Json_Secret_Codes {
	public ArrayList<Json_Secret_Code> row;
	public String code;
	public String message;
}
