/*
 * Wraps a list of Json_Address entries that starts empty.
 */
package com.talrimex.android.indonesia.json;

import java.util.ArrayList;

public class Json_Addresses {
	public ArrayList<Json_Address> row;

	public Json_Addresses() {
		row = new ArrayList<Json_Address>();
	}

}
