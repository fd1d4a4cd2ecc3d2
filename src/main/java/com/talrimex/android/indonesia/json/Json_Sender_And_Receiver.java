/*
 * Carries a member's id, first name and logo string as plain public fields.
 */
package com.talrimex.android.indonesia.json;

public class Json_Sender_And_Receiver {
	public String mbr_logo;
	public String mbr_firstname;
	public String mbr_id;
}
