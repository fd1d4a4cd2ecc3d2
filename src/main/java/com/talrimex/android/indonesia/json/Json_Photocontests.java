/*
 * Holds a code, a message, a theme and the entries; rows stays null until set.
 */
package com.talrimex.android.indonesia.json;

import java.util.ArrayList;

public class Json_Photocontests {
	public String code;
	public String message;
	public String theme;
	public ArrayList<Json_Photocontest> rows;
}
