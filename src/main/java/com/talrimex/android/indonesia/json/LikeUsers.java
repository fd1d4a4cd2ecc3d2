package com.talrimex.android.indonesia.json;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The members who like a news item, under "result" then "row".
 */
public class LikeUsers implements Serializable {

	@SerializedName("result")
	Result result;

	public JsonUser[] getUsers() {
		// Null when the reply has no "result" or no "row" under it.
		return result == null ? null : result.rows;
	}

	static class Result implements Serializable {
		@SerializedName("row")
		JsonUser[] rows;
	}
}
