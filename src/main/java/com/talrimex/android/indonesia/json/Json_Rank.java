/*
 * Rank record with id, order, title, description and a score range, reachable both as public
 * fields and through getters and setters that read and write those same fields with no checks.
 */
package com.talrimex.android.indonesia.json;

public class Json_Rank {
	public String rak_id;
	public String rak_order;
	public String rak_title;
	public String rak_description;
	/**
	 * Minimum and maximum scores are strings, so callers parse them before comparing a score
	 * against the range.
	 */
	public String rak_min_score;
	public String rak_max_score;
	public String getRak_id() {
		return rak_id;
	}
	public void setRak_id(String rak_id) {
		this.rak_id = rak_id;
	}
	public String getRak_order() {
		return rak_order;
	}
	public void setRak_order(String rak_order) {
		this.rak_order = rak_order;
	}
	public String getRak_title() {
		return rak_title;
	}
	public void setRak_title(String rak_title) {
		this.rak_title = rak_title;
	}
	public String getRak_description() {
		return rak_description;
	}
	public void setRak_description(String rak_description) {
		this.rak_description = rak_description;
	}
	public String getRak_min_score() {
		return rak_min_score;
	}
	public void setRak_min_score(String rak_min_score) {
		this.rak_min_score = rak_min_score;
	}
	public String getRak_max_score() {
		return rak_max_score;
	}
	public void setRak_max_score(String rak_max_score) {
		this.rak_max_score = rak_max_score;
	}
}
