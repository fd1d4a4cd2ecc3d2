/*
 * Plain holder of a title and a content string, both public and null until assigned.
 */
package com.talrimex.android.indonesia.json;

public class Json_About {
	public String title;
	public String content;
}
