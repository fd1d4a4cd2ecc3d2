/*
 * One chat entry whose user and message ids are boxed Longs that may be null, plus name, logo,
 * identifier, date and text.
 */
package com.talrimex.android.indonesia.json;

import java.util.Date;

public class Json_Conversation {
	public Long chat_user_id;
	public String mbr_name;
	public String mbr_logo;
	public String mbr_identifier;
	public Date date;
	public String text;
	public Long msg_id;
	public Long msg_list_id;
}
