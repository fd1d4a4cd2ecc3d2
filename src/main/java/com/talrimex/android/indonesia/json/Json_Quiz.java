/*
 * One quiz with ids, name, text, image URL, three options, three answer texts each with its own
 * point value, status and timestamps, all as strings.
 */
package com.talrimex.android.indonesia.json;

public class Json_Quiz {
	public String quz_id;
	public String prj_id;
	public String gam_id;
	public String quz_name;
	public String quz_text;
	public String quz_img_url;
	public String quz_option1;
	public String quz_option2;
	public String quz_option3;
	public String quz_answer1_text;
	public String quz_answer1_point;
	public String quz_answer2_text;
	public String quz_answer2_point;
	public String quz_answer3_text;
	public String quz_answer3_point;
	public String quz_status;
	public String quz_update;
	public String quz_insert;
}
