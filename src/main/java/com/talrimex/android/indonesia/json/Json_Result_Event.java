/*
 * Wraps a Json_Events in result, without Json_Origin.
 */
package com.talrimex.android.indonesia.json;

public class Json_Result_Event{
	public Json_Events result;
}
