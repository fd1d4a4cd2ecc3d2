/*
 * List wrapper whose row field starts as an empty list rather than null.
 */
package com.talrimex.android.indonesia.json;

import java.util.ArrayList;

public class Json_Twitts {
	public ArrayList<Json_Twitt> row = new ArrayList<Json_Twitt>();
}
