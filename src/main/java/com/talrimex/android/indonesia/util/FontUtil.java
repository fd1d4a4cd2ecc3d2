package com.talrimex.android.indonesia.util;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

/**
 * Fonts from the assets folder, each loaded once and kept by file name.
 */
public class FontUtil {

	private static FontUtil sInstance;
	private Context mContext;
	private Map<String, Typeface> mFonts = new HashMap<String, Typeface>();

	private FontUtil(Context context) {
		// Only the application context is kept, so the singleton holds no activity.
		mContext = context.getApplicationContext();
	}

	/**
	 * The first caller's context is used. Contexts passed later are ignored.
	 */
	public static synchronized FontUtil getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new FontUtil(context);
		}
		return sInstance;
	}

	/**
	 * The font of the asset with that file name, e.g. "AvenirLTStd-Book.otf".
	 */
	public synchronized Typeface getFont(String name) {
		// Synchronized, so two threads never create and store the same font twice.
		Typeface font = mFonts.get(name);
		if (font == null) {
			font = Typeface.createFromAsset(mContext.getAssets(), name);
			mFonts.put(name, font);
		}
		return font;
	}
}
