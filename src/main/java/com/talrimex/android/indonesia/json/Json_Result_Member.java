/*
 * Wraps a Json_Members in result, under Json_Origin.
 */
package com.talrimex.android.indonesia.json;

public class Json_Result_Member extends Json_Origin {

	public Json_Members result;
}
