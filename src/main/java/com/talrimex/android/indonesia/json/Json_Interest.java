/*
 * Interest entry made of an id and a name.
 */
package com.talrimex.android.indonesia.json;

public class Json_Interest {

	public String itr_id;
	public String itr_name;
}
