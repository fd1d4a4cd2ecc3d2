/*
 * Wraps a Json_Games in result, without Json_Origin.
 */
package com.talrimex.android.indonesia.json;

public class Json_Result_Game {
	public Json_Games result;
}
