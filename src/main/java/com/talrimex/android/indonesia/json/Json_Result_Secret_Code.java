/*
 * Wraps a Json_Secret_Codes in result, under Json_Origin.
 */
package com.talrimex.android.indonesia.json;

public class Json_Result_Secret_Code extends Json_Origin {

	public Json_Secret_Codes result;
}
