/*
 * Extends Json_Member with followed-by-me and blocked-by-me flags kept as strings.
 */
package com.talrimex.android.indonesia.json;

public class Json_Follower extends Json_Member {

	public String isFollowedByMe;
	public String isBlockedByMe;
}
