/*
 * Country record with an id, two ISO code strings and a name.
 */
package com.talrimex.android.indonesia.json;

public class Json_Country {
	public String cty_id;
	public String cty_iso_code_2;
	public String cty_iso_code_3;
	public String cty_name;
}
