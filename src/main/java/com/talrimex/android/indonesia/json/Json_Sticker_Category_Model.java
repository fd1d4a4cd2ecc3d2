/*
 * Stored form of a sticker category, written to the local database through afinal's FinalDb.
 * saveStickerCategories takes category rows and copies each one into this same instance through
 * its setters. It then calls update or save, depending on whether a stored row with a matching
 * sequence was already read. Because one instance is refilled for every row, after the call its
 * fields hold the last category's values.
 */
package com.talrimex.android.indonesia.json;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalDb;

public class Json_Sticker_Category_Model {
	private int id;
	private String category_name;
	private String information;
	private String thumb_src;
	private String thumb_pressed_src;
	private int sequence;
	private int rule_id;
	private String category_status;
	private String create_time;
	private String update_time;
	private String publish_time;
	private String lock_status;
	
	public String getThumb_pressed_src() {
		return thumb_pressed_src;
	}
	public void setThumb_pressed_src(String thumb_pressed_src) {
		this.thumb_pressed_src = thumb_pressed_src;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getCategory_name() {
		return category_name;
	}
	public void setCategory_name(String category_name) {
		this.category_name = category_name;
	}
	public String getInformation() {
		return information;
	}
	public void setInformation(String information) {
		this.information = information;
	}
	public int getSequence() {
		return sequence;
	}
	public void setSequence(int sequence) {
		this.sequence = sequence;
	}
	public String getThumb_src() {
		return thumb_src;
	}
	public void setThumb_src(String thumb_src) {
		this.thumb_src = thumb_src;
	}
	public int getRule_id() {
		return rule_id;
	}
	public void setRule_id(int ruleID) {
		this.rule_id = ruleID;
	}
	public String getCategory_status() {
		return category_status;
	}
	public void setCategory_status(String status) {
		this.category_status = status;
	}
	public String getCreate_time() {
		return create_time;
	}
	public void setCreate_time(String updatetime) {
		this.create_time = updatetime;
	}
	public String getUpdate_time() {
		return update_time;
	}
	public void setUpdate_time(String update_time) {
		this.update_time = update_time;
	}
	public String getPublish_time() {
		return publish_time;
	}
	public void setPublish_time(String publish_time) {
		this.publish_time = publish_time;
	}
	public String getLock_status() {
		return lock_status;
	}
	public void setLock_status(String lockstatus) {
		this.lock_status = lockstatus;
	}
	
	/**
	 * Requires a non-null list, since the for-each loop dereferences it; an empty list still opens
	 * the database but writes nothing.
	 */
	public void saveStickerCategories(ArrayList<Json_Sticker_Category> stickerCategories, Activity activity) {
		FinalDb db = FinalDb.create(activity);
		// Stored rows are read once, before the loop, so a category id that repeats within the
		// same input is not found on its second occurrence and goes to save again.
		List<Json_Sticker_Category_Model> smcs = db.findAll(Json_Sticker_Category_Model.class); 
		for (Json_Sticker_Category cat : stickerCategories) {			
			setId(cat.id);
			setCategory_name(cat.category_name);
			setInformation(cat.info);
			setThumb_src(cat.thumb_src);
			setThumb_pressed_src(cat.thumb_inactive_src);
			// Sequence is filled from cat.id rather than an order value, and the lookup below
			// matches on it: a category with id 7 matches a stored row whose sequence is 7.
			setSequence(cat.id);
			setRule_id(cat.rule_id);
			setCategory_status(cat.category_status);
			setCreate_time(cat.create_time);
			setUpdate_time(cat.update_time);
			setPublish_time(cat.publish_time);
			setLock_status(cat.lock_status);
			boolean isFound = false;
			// If findAll returned null, no stored row can match, so every category is treated as
			// new and saved.
			if (smcs != null) {				
				for (Json_Sticker_Category_Model item : smcs) {
					if (item.getSequence() == cat.id) {						
						isFound = true;
						break;
					}
				}			
			}
			if (isFound) {
				db.update(this);
			} else {
				db.save(this);
			}		
		}
	}
}
