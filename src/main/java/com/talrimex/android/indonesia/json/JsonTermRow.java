/*
 * Gson model for one terms entry, holding its id, terms text, prizes, image URL, cty_id, a points
 * picture and a status. Each field keeps the JSON string as received, and absent keys stay null.
 * The getters and setters pass values through unchanged.
 */
package com.talrimex.android.indonesia.json;

import com.google.gson.annotations.SerializedName;

/**
 * 服务条款 Row
 */
public class JsonTermRow {
	
	@SerializedName("term_id")
	String termId;
	
	@SerializedName("terms")
	String terms;
	
	@SerializedName("prizes")
	String prizes;
	
	@SerializedName("image_url")
	String imageUrl;
	
	@SerializedName("cty_id")
	String ctyId;
	
	/**
	 * The JSON key "points_picture" is stored in pointUrl, so the field name differs from the key.
	 */
	@SerializedName("points_picture")
	String pointUrl;
	
	@SerializedName("terms_status")
	String termsStatus;

	public String getPointUrl() {
		return pointUrl;
	}

	public void setPointUrl(String pointUrl) {
		this.pointUrl = pointUrl;
	}

	public String getTermsStatus() {
		return termsStatus;
	}

	public void setTermsStatus(String termsStatus) {
		this.termsStatus = termsStatus;
	}

	public String getTermId() {
		return termId;
	}

	public void setTermId(String termId) {
		this.termId = termId;
	}

	public String getTerms() {
		return terms;
	}

	public void setTerms(String terms) {
		this.terms = terms;
	}

	public String getPrizes() {
		return prizes;
	}

	public void setPrizes(String prizes) {
		this.prizes = prizes;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getCtyId() {
		return ctyId;
	}

	public void setCtyId(String ctyId) {
		this.ctyId = ctyId;
	}

	
}
