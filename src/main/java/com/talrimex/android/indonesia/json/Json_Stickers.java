/*
 * Wraps the list of Json_Sticker rows, the list type that saveStickers accepts.
 */
package com.talrimex.android.indonesia.json;

import java.util.ArrayList;

public class Json_Stickers {
	public ArrayList<Json_Sticker> row;
	
}
