/*
 * Wraps a list of Json_New items that starts empty.
 */
package com.talrimex.android.indonesia.json;

import java.util.ArrayList;

public class Json_News {

	public ArrayList<Json_New> row;
	public Json_News() {
		row = new ArrayList<Json_New>();
	}

}
