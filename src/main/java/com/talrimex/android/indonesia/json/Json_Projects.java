/*
 * Wraps a list of Json_Project entries that starts empty.
 */
package com.talrimex.android.indonesia.json;

import java.util.ArrayList;

public class Json_Projects {

	public ArrayList<Json_Project> row;
	public Json_Projects() {
		row = new ArrayList<Json_Project>();
	}
}
