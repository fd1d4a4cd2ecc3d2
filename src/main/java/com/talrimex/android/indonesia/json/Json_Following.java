/*
 * Holds only a single name string.
 */
package com.talrimex.android.indonesia.json;

public class Json_Following {
	public String name;

}
