/*
 * Holds two score strings and a list of Json_Game entries that starts empty.
 */
package com.talrimex.android.indonesia.json;

import java.util.ArrayList;

public class Json_Games {
	public String gsl_score;
	public String gsl_score_challenge;
	public ArrayList<Json_Game> row;

	public Json_Games() {
		row = new ArrayList<Json_Game>();
	}
}
