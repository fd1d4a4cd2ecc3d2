/*
 * Gson model for a hashtag news list that maps the "result" key to JsonHashTagNewsListResult; it
 * is Serializable.
 */
package com.talrimex.android.indonesia.json;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class JsonHashTagNewsList implements Serializable{

	@SerializedName("result")
	JsonHashTagNewsListResult result;

	public JsonHashTagNewsListResult getResult() {
		return result;
	}

	public void setResult(JsonHashTagNewsListResult result) {
		this.result = result;
	}

}
