package com.talrimex.android.indonesia.json;

import com.google.gson.annotations.SerializedName;

/**
 * 服务条款 Result: the terms rows.
 */
public class JsonTermsResult {

	/**
	 * Unlike the other result classes this is not Serializable, so it can't be passed as a
	 * Serializable extra.
	 */
	@SerializedName("row")
	JsonTermRow[] rows;

	public JsonTermRow[] getRows() {
		return rows;
	}
}
