/*
 * One suggested member, with matchDegree and isFollowedByMe kept as strings like the other fields.
 */
package com.talrimex.android.indonesia.json;

public class Json_Suggested_User {
	public String mbr_id;
	public String mbr_lastname;
	public String mbr_firstname;
	public String mbr_logo;
	public String matchDegree;
	public String isFollowedByMe;
}
