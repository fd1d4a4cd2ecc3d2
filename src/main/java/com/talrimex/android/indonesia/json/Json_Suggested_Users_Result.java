/*
 * Wraps a Json_Suggested_Users object under the field result.
 */
package com.talrimex.android.indonesia.json;

public class Json_Suggested_Users_Result {
	public Json_Suggested_Users result;
}
