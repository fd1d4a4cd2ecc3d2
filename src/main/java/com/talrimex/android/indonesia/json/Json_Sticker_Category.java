/*
 * One sticker category row as public fields; saveStickerCategories copies these into its stored
 * form, mapping info to information and thumb_inactive_src to thumb_pressed_src.
 */
package com.talrimex.android.indonesia.json;

public class Json_Sticker_Category {
	public int id;
	public String category_name;
	public String info;
	public String thumb_src;
	public String icon;
	public int order;
	public int rule_id;
	public String category_status;
	public String create_time;
	public String update_time;
	public String publish_time;
	public String lock_status;
	public String thumb_inactive_src;
}
