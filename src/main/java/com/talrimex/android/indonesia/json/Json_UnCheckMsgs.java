/*
 * Wraps Json_UnCheckMsg entries in a list that starts empty rather than null.
 */
package com.talrimex.android.indonesia.json;

import java.util.ArrayList;

public class Json_UnCheckMsgs {
	public ArrayList<Json_UnCheckMsg> unCheckMsgs = new ArrayList<Json_UnCheckMsg>();
}
