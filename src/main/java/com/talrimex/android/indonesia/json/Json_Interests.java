/*
 * Wraps a list of Json_Interest entries that starts empty.
 */
package com.talrimex.android.indonesia.json;

import java.util.ArrayList;

public class Json_Interests {

	public ArrayList<Json_Interest> interests;

	public Json_Interests() {
		interests = new ArrayList<Json_Interest>();
	}
}
