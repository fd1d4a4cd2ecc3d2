package com.talrimex.android.indonesia.json;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The hashtags found by a search.
 */
public class JsonHashTagsResult implements Serializable {

	/**
	 * The key is "row", singular, though it holds an array. Null when absent.
	 */
	@SerializedName("row")
	JsonHashTags[] rows;

	public JsonHashTags[] getRows() {
		return rows;
	}
}
