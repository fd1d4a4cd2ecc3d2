/*
 * One sticker row: id, code, category id, source, order and creation time, all as public fields.
 */
package com.talrimex.android.indonesia.json;

public class Json_Sticker {
	public int id;
	public String stickers_code;
	public int stickers_category;
	public String stickers_src;
	public int order;
	public String create_time;
}
