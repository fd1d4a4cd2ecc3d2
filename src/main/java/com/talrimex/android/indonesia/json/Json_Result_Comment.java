/*
 * Wraps a Json_Comments in result, under Json_Origin.
 */
package com.talrimex.android.indonesia.json;

public class Json_Result_Comment extends Json_Origin{

	public Json_Comments result;
}
