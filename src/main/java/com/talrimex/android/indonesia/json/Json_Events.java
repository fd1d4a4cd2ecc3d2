/*
 * Holds a code and a list of events that starts empty.
 */
package com.talrimex.android.indonesia.json;

import java.util.ArrayList;

public class Json_Events {
	public String code;
	public ArrayList<Json_Event> row;
	public Json_Events() {
		row = new ArrayList<Json_Event>();
	}
}
