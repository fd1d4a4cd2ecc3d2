/*
 * Names an entry with an index and a visible flag that starts at 0.
 */
package com.talrimex.android.indonesia.json;

public class Json_Challeng_List {

	public String name;
	public int index;
	public int visible = 0;

}
