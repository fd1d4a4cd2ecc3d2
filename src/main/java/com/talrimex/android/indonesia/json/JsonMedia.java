/*
 * Gson model for one media item: an id, a type, and three size variants (default, large and
 * small), each with a name and a URL. Each field maps to the JSON key in its annotation and keeps
 * the string exactly as received. Any key missing from the JSON leaves its field null, and the
 * getters return that null unchanged. The setters assign their argument with no checks, so this
 * class does no validation or URL handling of its own.
 */
package com.talrimex.android.indonesia.json;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class JsonMedia implements Serializable{
	
	@SerializedName("med_id")
	String mediaId;
	
	/**
	 * Each size variant pairs a name field with a URL field below; the three variants are
	 * independent and may differ or be absent.
	 */
	@SerializedName("med_name_default")
	String mediaNameDefault;
	
	@SerializedName("med_name_large")
	String mediaNameLarge;
	
	@SerializedName("med_name_small")
	String mediaNameSmall;
	
	/**
	 * The type is kept as the raw string from the JSON and is not mapped to any constant.
	 */
	@SerializedName("med_type")
	String mediaType;
	
	@SerializedName("med_default_url")
	String mediaDefaultUrl;
	
	@SerializedName("med_large_url")
	String mediaLargeUrl;
	
	@SerializedName("med_small_url")
	String mediaSmallUrl;
	

	public String getMediaId() {
		return mediaId;
	}

	public void setMediaId(String mediaId) {
		this.mediaId = mediaId;
	}

	public String getMediaNameDefault() {
		return mediaNameDefault;
	}

	public void setMediaNameDefault(String mediaNameDefault) {
		this.mediaNameDefault = mediaNameDefault;
	}

	public String getMediaNameLarge() {
		return mediaNameLarge;
	}

	public void setMediaNameLarge(String mediaNameLarge) {
		this.mediaNameLarge = mediaNameLarge;
	}

	public String getMediaNameSmall() {
		return mediaNameSmall;
	}

	public void setMediaNameSmall(String mediaNameSmall) {
		this.mediaNameSmall = mediaNameSmall;
	}

	public String getMediaType() {
		return mediaType;
	}

	public void setMediaType(String mediaType) {
		this.mediaType = mediaType;
	}

	public String getMediaDefaultUrl() {
		return mediaDefaultUrl;
	}

	public void setMediaDefaultUrl(String mediaDefaultUrl) {
		this.mediaDefaultUrl = mediaDefaultUrl;
	}

	public String getMediaLargeUrl() {
		return mediaLargeUrl;
	}

	public void setMediaLargeUrl(String mediaLargeUrl) {
		this.mediaLargeUrl = mediaLargeUrl;
	}

	public String getMediaSmallUrl() {
		return mediaSmallUrl;
	}

	public void setMediaSmallUrl(String mediaSmallUrl) {
		this.mediaSmallUrl = mediaSmallUrl;
	}
	
	
	
}
