/*
 * Secret-code entry with an id, text, image and time, all strings.
 */
package com.talrimex.android.indonesia.json;

public class Json_Secret_Code {
	public String sct_id;
	public String sct_text;
	public String sct_image;
	public String sct_time;
}
