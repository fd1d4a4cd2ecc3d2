package com.talrimex.android.indonesia.json;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The news items found for a hashtag.
 */
public class JsonHashTagNewsRow implements Serializable {

	/**
	 * Null when the reply has no "news" key.
	 */
	@SerializedName("news")
	JsonHashTagNews[] rows;

	public JsonHashTagNews[] getRows() {
		return rows;
	}
}
