/*
 * Wraps a Json_Sticker_Categories object under the field result.
 */
package com.talrimex.android.indonesia.json;

public class Json_Sticker_Category_Member {
	public Json_Sticker_Categories result;
}
