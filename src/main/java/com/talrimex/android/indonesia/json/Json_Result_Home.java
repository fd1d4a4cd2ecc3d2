/*
 * Wraps a Json_Home in result, under Json_Origin.
 */
package com.talrimex.android.indonesia.json;

public class Json_Result_Home extends Json_Origin{
	public Json_Home result;
}
