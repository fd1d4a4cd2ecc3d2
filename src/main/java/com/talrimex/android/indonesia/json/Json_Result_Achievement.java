/*
 * Wraps a Json_Achievement in result, under the Json_Origin supertype.
 */
package com.talrimex.android.indonesia.json;

public class Json_Result_Achievement extends Json_Origin {
	public Json_Achievement result;
}
