/*
 * Gson model for a terms response that maps the "result" key to JsonTermsResult.
 */
package com.talrimex.android.indonesia.json;

import com.google.gson.annotations.SerializedName;

/**
 * 服务条款
 */
public class JsonTerms {

	@SerializedName("result")
	JsonTermsResult result;

	public JsonTermsResult getResult() {
		return result;
	}

	public void setResult(JsonTermsResult result) {
		this.result = result;
	}

}
