/*
 * Wraps a list of Json_Looking_For entries that starts empty.
 */
package com.talrimex.android.indonesia.json;

import java.util.ArrayList;

public class Json_Looking_Fors {

	public ArrayList<Json_Looking_For> looking_Fors;

	public Json_Looking_Fors(){
		looking_Fors = new ArrayList<Json_Looking_For>();
	}
}
