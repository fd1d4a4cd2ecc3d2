/*
 * Carries a code, message, logo, a reachTop flag and one JsonPollImageRow.
 */
package com.talrimex.android.indonesia.json;

public class Json_Code {

	public String code;
	public String message;
	public String mbr_logo;
	public boolean reachTop;
	public JsonPollImageRow row;
}
