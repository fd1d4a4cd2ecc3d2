/*
 * Wraps a Json_News in result, without Json_Origin.
 */
package com.talrimex.android.indonesia.json;

public class Json_Result_Home_News {
	public Json_News result;
}
