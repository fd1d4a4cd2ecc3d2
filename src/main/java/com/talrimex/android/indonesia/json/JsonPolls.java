/*
 * Gson model for a polls response that maps the "result" key to JsonPollsResult.
 */
package com.talrimex.android.indonesia.json;

import com.google.gson.annotations.SerializedName;

/**
 * 问题数据返回jSON
 */
public class JsonPolls {

	@SerializedName("result")
	JsonPollsResult result;

	public JsonPollsResult getResult() {
		return result;
	}

	public void setResult(JsonPollsResult result) {
		this.result = result;
	}

}
