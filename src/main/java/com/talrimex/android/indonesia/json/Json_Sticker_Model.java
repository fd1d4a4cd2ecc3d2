/*
 * Stored form of a sticker, saved through afinal's FinalDb. saveStickers walks the incoming
 * Json_Sticker rows and skips any whose category folder already holds a file named
 * sticker_category_image_name. Each remaining row is copied into this same instance, then updated
 * or saved according to its id, checked against the rows read before the loop.
 */
package com.talrimex.android.indonesia.json;

import android.app.Activity;
import android.util.Log;

import com.talrimex.android.indonesia.util.StickerUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalDb;

public class Json_Sticker_Model {
	public int id;
	public String stickers_code;
	public int stickers_category;
	public String stickers_src;
	public int sequence;
	public String create_time;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getStickers_code() {
		return stickers_code;
	}

	public void setStickers_code(String stickers_code) {
		this.stickers_code = stickers_code;
	}

	public String getStickers_src() {
		return stickers_src;
	}

	public void setStickers_src(String stickers_src) {
		this.stickers_src = stickers_src;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public int getStickers_category() {
		return stickers_category;
	}

	public void setStickers_category(int stickers_category) {
		this.stickers_category = stickers_category;
	}

	public int getSequence() {
		return sequence;
	}

	public void setSequence(int sequence) {
		this.sequence = sequence;
	}
	
	public void saveStickers(ArrayList<Json_Sticker> stickers, Activity activity) {
		// A null list is ignored; an empty one still opens the database and reads all stored
		// stickers.
		if (stickers != null) {
			FinalDb db = FinalDb.create(activity);
			List<Json_Sticker_Model> strs = db.findAll(Json_Sticker_Model.class);
			for (Json_Sticker item : stickers) {
				// The marker file sits in the folder StickerUtils returns for the sticker's
				// category; when that file exists the sticker is only logged, not written.
				String path = StickerUtils.getStickerCategoryFolderById(activity, item.stickers_category) + File.separator + "sticker_category_image_name";
				File stickerNameFile = new File(path);
				if (!stickerNameFile.exists()) {
					setId(item.id);
					setStickers_code(item.stickers_code);
					setStickers_category(item.stickers_category);
					setStickers_src(item.stickers_src);
					setSequence(item.order);
					setCreate_time(item.create_time);
					boolean isFound = false;
					if (strs != null) {					
						for (Json_Sticker_Model str : strs) {
							// Matching here is by id, while the category save matches on sequence.
							if (str.getId() == item.id) {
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
				} else {
					Log.d("Json_Sticker_Model", "downloaded: " + item.stickers_src);
				}				
			}
		}		
	}
}
