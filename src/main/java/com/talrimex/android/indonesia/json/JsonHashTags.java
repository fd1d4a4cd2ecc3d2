package com.talrimex.android.indonesia.json;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One hashtag found by a search, without the '#'.
 */
public class JsonHashTags implements Serializable {

	/**
	 * Null when the reply has no "tag" key.
	 */
	@SerializedName("tag")
	String tag;

	public String getTag() {
		return tag;
	}
}
