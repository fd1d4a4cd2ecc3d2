/*
 * Describes one guess item with ids, name, score, text, letters, status, timestamps and separate
 * image fields per platform and density, all as strings.
 */
package com.talrimex.android.indonesia.json;

public class Json_Game_Guess {
	public String guz_insert;
	public String guz_status;
	public String guz_update;
	public String gue_id;
	public String gam_id;
	public String prj_id;
	public String gue_name;
	public String gue_score;
	public String gue_text;
	public String gue_letters;
	public String gue_ios_default;
	public String gue_ios_retina;
	public String gue_android_default;
	public String gue_android_hdpi;
}
