/*
 * One news item with ids, author names and logo, address, text, like count, date and comment count
 * as strings, plus a with-list of followers, media and an isliked flag.
 */
package com.talrimex.android.indonesia.json;

import java.util.ArrayList;

public class Json_New {

	public String nws_id;
	public String mbr_id;
	public String mbr_type;
	public String mbr_logo;
	public String mbr_firstname;
	public String mbr_lastname;
	public String nws_address;
	public String nws_text;
	public String nws_like;

	public String med_id;
	public String weblink;
	public String nws_date;
	public String commentCount;

	public ArrayList<Json_Follower> with;
	public Json_Media media;
	public boolean isliked;

}
