/*
 * Wraps a Json_Photocontests in result, without Json_Origin.
 */
package com.talrimex.android.indonesia.json;

public class Json_Result_Photocontest{
	public Json_Photocontests result;
}
