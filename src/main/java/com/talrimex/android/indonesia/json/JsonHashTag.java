/*
 * Gson model for a hashtag response that maps the "result" key to a JsonHashTagsResult; it is
 * Serializable.
 */
package com.talrimex.android.indonesia.json;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 话题的JSON
 */
public class JsonHashTag implements Serializable{

	@SerializedName("result")
	JsonHashTagsResult result;

	public JsonHashTagsResult getResult() {
		return result;
	}

	public void setResult(JsonHashTagsResult result) {
		this.result = result;
	}

}
