/*
 * Per-game score record that joins the scored value gac_score with the game's own id, name,
 * teaser, logo, type, value, max value, frequency, status, texts, dates and project id, all as
 * strings. Each of the 17 fields is public and also has a getter and setter that read or write it
 * directly, with no checks or conversion, so both ways of access always see the same value.
 */
package com.talrimex.android.indonesia.json;

public class Json_Score {
	/**
	 * Scores are strings, so callers parse them before any arithmetic or comparison.
	 */
	public String gac_score;
	public String gam_id;
	public String gam_name;
	public String gam_teaser;
	public String gam_logo;
	public String gam_type;
	public String gam_value;
	/**
	 * Spelled with a game_ prefix unlike its neighbours, and its accessors follow that spelling.
	 */
	public String game_max_value;
	public String gam_frequency;
	public String gam_update;
	public String gam_insert;
	public String gam_status;
	public String gam_description;
	public String gam_instruction;
	public String gam_date_start;
	/**
	 * Dates are plain strings; nothing here parses them or checks that the start comes before the
	 * end.
	 */
	public String gam_date_end;
	public String prj_id;
	
	/**
	 * Accessors come in a different order from the fields, but every field has exactly one getter
	 * and setter pair.
	 */
	public String getGam_instruction() {
		return gam_instruction;
	}
	public void setGam_instruction(String gam_instruction) {
		this.gam_instruction = gam_instruction;
	}
	public String getPrj_id() {
		return prj_id;
	}
	public void setPrj_id(String prj_id) {
		this.prj_id = prj_id;
	}
	public String getGam_id() {
		return gam_id;
	}
	public void setGam_id(String gam_id) {
		this.gam_id = gam_id;
	}
	public String getGac_score() {
		return gac_score;
	}
	public void setGac_score(String gac_score) {
		this.gac_score = gac_score;
	}
	public String getGam_name() {
		return gam_name;
	}
	public void setGam_name(String gam_name) {
		this.gam_name = gam_name;
	}
	public String getGam_teaser() {
		return gam_teaser;
	}
	public void setGam_teaser(String gam_teaser) {
		this.gam_teaser = gam_teaser;
	}
	public String getGam_logo() {
		return gam_logo;
	}
	public void setGam_logo(String gam_logo) {
		this.gam_logo = gam_logo;
	}
	public String getGam_type() {
		return gam_type;
	}
	public void setGam_type(String gam_type) {
		this.gam_type = gam_type;
	}
	public String getGam_value() {
		return gam_value;
	}
	public void setGam_value(String gam_value) {
		this.gam_value = gam_value;
	}
	public String getGame_max_value() {
		return game_max_value;
	}
	public void setGame_max_value(String game_max_value) {
		this.game_max_value = game_max_value;
	}
	public String getGam_frequency() {
		return gam_frequency;
	}
	public void setGam_frequency(String gam_frequency) {
		this.gam_frequency = gam_frequency;
	}
	public String getGam_date_start() {
		return gam_date_start;
	}
	public void setGam_date_start(String gam_date_start) {
		this.gam_date_start = gam_date_start;
	}
	public String getGam_date_end() {
		return gam_date_end;
	}
	public void setGam_date_end(String gam_date_end) {
		this.gam_date_end = gam_date_end;
	}
	public String getGam_update() {
		return gam_update;
	}
	public void setGam_update(String gam_update) {
		this.gam_update = gam_update;
	}
	public String getGam_insert() {
		return gam_insert;
	}
	public void setGam_insert(String gam_insert) {
		this.gam_insert = gam_insert;
	}
	public String getGam_status() {
		return gam_status;
	}
	public void setGam_status(String gam_status) {
		this.gam_status = gam_status;
	}
	public String getGam_description() {
		return gam_description;
	}
	public void setGam_description(String gam_description) {
		this.gam_description = gam_description;
	}
}
