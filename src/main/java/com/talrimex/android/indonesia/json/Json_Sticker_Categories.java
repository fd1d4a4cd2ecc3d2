/*
 * Wraps the list of Json_Sticker_Category rows under the field row.
 */
package com.talrimex.android.indonesia.json;

import java.util.ArrayList;

public class Json_Sticker_Categories {
	public ArrayList<Json_Sticker_Category> row;
}
