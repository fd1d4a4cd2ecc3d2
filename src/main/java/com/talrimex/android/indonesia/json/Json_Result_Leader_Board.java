/*
 * Wraps a Json_Leader_Boards in result, without Json_Origin.
 */
package com.talrimex.android.indonesia.json;

public class Json_Result_Leader_Board  {

	public Json_Leader_Boards result;
}
