/*
 * Gson model for a user search response that maps the "result" key to JsonSearchUsersResult; it is
 * Serializable.
 */
package com.talrimex.android.indonesia.json;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class JsonSearchUsers implements Serializable{

	@SerializedName("result")
	JsonSearchUsersResult result;

	public JsonSearchUsersResult getResult() {
		return result;
	}

	public void setResult(JsonSearchUsersResult result) {
		this.result = result;
	}


}
