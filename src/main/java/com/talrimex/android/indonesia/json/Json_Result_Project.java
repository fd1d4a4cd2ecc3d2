/*
 * Wraps a Json_Projects in result, without Json_Origin.
 */
package com.talrimex.android.indonesia.json;

public class Json_Result_Project {

	public Json_Projects result;
}
