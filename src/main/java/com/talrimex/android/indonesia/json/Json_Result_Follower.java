/*
 * Wraps a Json_Followers in result, under Json_Origin.
 */
package com.talrimex.android.indonesia.json;

public class Json_Result_Follower extends Json_Origin {

	public Json_Followers result;
}
