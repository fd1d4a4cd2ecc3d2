/*
 * Wraps a Json_Around_Mes in result; it does not extend Json_Origin.
 */
package com.talrimex.android.indonesia.json;

public class Json_Result_AroundMe {
	public Json_Around_Mes result;
}
