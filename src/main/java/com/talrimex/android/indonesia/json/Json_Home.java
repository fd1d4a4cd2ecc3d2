package com.talrimex.android.indonesia.json;

/**
 * Combines events, nearby members and news in one result.
 */
public class Json_Home {
	// result contain all the following 3 results
	public Json_Events events;
	public Json_Around_Mes aroundme;
	public Json_News news;
}
