/*
 * Wraps a list of addresses in result, under Json_Origin.
 */
package com.talrimex.android.indonesia.json;

public class Json_Result_Address extends Json_Origin{
	public Json_Addresses result;
	/**
	 * Empties the row list in place; result must be non-null.
	 */
	public void clear(){
		result.row.clear();
	}
}
