package com.talrimex.android.indonesia.json;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The members found by a search.
 */
public class JsonSearchUsersResult implements Serializable {

	/**
	 * The key is "row", singular, though it holds an array. Null when absent.
	 */
	@SerializedName("row")
	JsonUser[] rows;

	public JsonUser[] getRows() {
		return rows;
	}
}
