/*
 * Pairs a name with an in-memory Bitmap.
 */
package com.talrimex.android.indonesia.json;

import android.graphics.Bitmap;

public class Json_Picture_Be_Taken {
	public String name;
	public Bitmap bitmap;
}
