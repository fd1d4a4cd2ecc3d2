/*
 * Looking-for entry made of an id and a name.
 */
package com.talrimex.android.indonesia.json;

public class Json_Looking_For {

	public String lkf_id;
	public String lkf_name;

}
