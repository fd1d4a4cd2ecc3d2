/*
 * Holds a total count and a list of nearby members that starts empty.
 */
package com.talrimex.android.indonesia.json;

import java.util.ArrayList;

public class Json_Around_Mes {
	/**
	 * Set separately from row, so it need not equal row.size().
	 */
	public int totalResults;
	public ArrayList<Json_Around_Me> row;

	public Json_Around_Mes() {
		row = new ArrayList<Json_Around_Me>();
	}
}
