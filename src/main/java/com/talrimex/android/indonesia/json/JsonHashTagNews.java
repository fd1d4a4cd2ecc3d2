/*
 * Gson-mapped record in which each field takes the JSON key named in its @SerializedName and the
 * getters return it unchanged. The like count and the liked flag are the only fields with setters.
 */
package com.talrimex.android.indonesia.json;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A news item found for a hashtag: its writer, text, picture, likes and tagged members.
 */
public class JsonHashTagNews implements Serializable {

	@SerializedName("nws_id")
	String newsId;

	@SerializedName("mbr_id")
	String memberId;

	@SerializedName("mbr_type")
	String memberType;

	@SerializedName("mbr_logo")
	String logo;

	@SerializedName("mbr_firstname")
	String firstName;

	@SerializedName("nws_text")
	String newsText;

	/**
	 * Kept as the text that arrives, e.g. "12"; setNewsLikeCount replaces it whole.
	 */
	@SerializedName("nws_like")
	String newsLikeCount;

	@SerializedName("nws_date")
	String newsDate;

	@SerializedName("nws_address")
	String address;

	/**
	 * Left false when the reply has no "isliked" key.
	 */
	@SerializedName("isliked")
	boolean liked;

	@SerializedName("media")
	JsonMedia media;

	/**
	 * The tagged members; stays null when the reply has no "with" key.
	 */
	@SerializedName("with")
	JsonUser[] withs;

	public String getNewsId() {
		return newsId;
	}

	public String getMemberId() {
		return memberId;
	}

	public String getMemberType() {
		return memberType;
	}

	public String getLogo() {
		return logo;
	}

	public String getFirstName() {
		return firstName;
	}

	public String getNewsText() {
		return newsText;
	}

	public String getNewsLikeCount() {
		return newsLikeCount;
	}

	public void setNewsLikeCount(String newsLikeCount) {
		this.newsLikeCount = newsLikeCount;
	}

	public String getNewsDate() {
		return newsDate;
	}

	public String getAddress() {
		return address;
	}

	public boolean isLiked() {
		return liked;
	}

	public void setLiked(boolean liked) {
		this.liked = liked;
	}

	public JsonMedia getMedia() {
		return media;
	}

	public JsonUser[] getWiths() {
		return withs;
	}
}
