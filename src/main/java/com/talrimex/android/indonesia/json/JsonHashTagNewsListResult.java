/*
 * Gson model for a hashtag news "result" object that carries a status code, a message and a single
 * JsonHashTagNewsRow object under "row", not an array. code stays 0 when the key is absent.
 */
package com.talrimex.android.indonesia.json;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class JsonHashTagNewsListResult implements Serializable{

	@SerializedName("message")
	String message;

	@SerializedName("row")
	JsonHashTagNewsRow row;

	@SerializedName("code")
	int code;

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public JsonHashTagNewsRow getRow() {
		return row;
	}

	public void setRow(JsonHashTagNewsRow row) {
		this.row = row;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

}
