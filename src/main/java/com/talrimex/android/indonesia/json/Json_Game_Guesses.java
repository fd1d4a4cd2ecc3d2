/*
 * Holds a code and a list of Json_Game_Guess items that starts empty.
 */
package com.talrimex.android.indonesia.json;

import java.util.ArrayList;

public class Json_Game_Guesses {
	public String code;
	public ArrayList<Json_Game_Guess> row;

	public Json_Game_Guesses() {
		row = new ArrayList<Json_Game_Guess>();
	}
}
