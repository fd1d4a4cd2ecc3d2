/*
 * Gson model for a polls result that holds the "row" array of JsonPollRow and the "reachLimit"
 * flag, read through isLimited. rows has no setter.
 */
package com.talrimex.android.indonesia.json;

import com.google.gson.annotations.SerializedName;

/**
 * Getters and Setters for Result Java Object
 */
public class JsonPollsResult {

	@SerializedName("reachLimit")
	boolean isLimited;
	@SerializedName("row")
	JsonPollRow[] rows;

	public JsonPollRow[] getRows() {
		return rows;
	}

	public boolean isLimited() {
		return isLimited;
	}

	public void setLimited(boolean isLimited) {
		this.isLimited = isLimited;
	}

}
