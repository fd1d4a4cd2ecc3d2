/*
 * Wraps a Json_Stickers object under the field result.
 */
package com.talrimex.android.indonesia.json;

public class Json_Sticker_Member {
	public Json_Stickers result;
}
