/*
 * Wraps a Json_Block in result, without Json_Origin.
 */
package com.talrimex.android.indonesia.json;

public class Json_Result_Block {
	public Json_Block result;
}
