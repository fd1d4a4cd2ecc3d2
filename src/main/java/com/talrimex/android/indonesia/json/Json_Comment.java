/*
 * One comment with ids, status, insert and update times and content, holding both full sender and
 * receiver objects and their bare ids.
 */
package com.talrimex.android.indonesia.json;

public class Json_Comment {

	public String comment_id;
	public String comment_status;
	public String comment_insert;
	public String comment_update;
	public String content;
	public Json_Sender_And_Receiver sender;
	public Json_Sender_And_Receiver receiver;
	public String sender_id;
	public String receiver_id;
	public String news_id;

}
