package com.talrimex.android.indonesia.chat.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import com.talrimex.android.indonesia.util.StickerUtils;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Replaces expression codes in a chat text with their images.
 */
public class ExpressionUtil {

	/**
	 * Returns the text with an image span over every match of the pattern whose image is found:
	 * first a file named by the code in the downloaded stickers folder, then a drawable of that
	 * name. Codes without an image stay plain text.
	 */
	public static SpannableString getExpressionString(Context context, String str, String regex) {
		SpannableString spannableString = new SpannableString(str);
		// The match is case-insensitive and each code is then lowercased, so "SMILE" and "smile"
		// find the same image. File and drawable names must therefore be lowercase.
		Matcher matcher = Pattern.compile(regex, Pattern.CASE_INSENSITIVE).matcher(spannableString);
		while (matcher.find()) {
			// A bitmap is decoded for every match, so a code repeated three times is decoded three
			// times.
			Bitmap bitmap = getExpressionBitmap(context, matcher.group().toLowerCase());
			if (bitmap != null) {
				// With exclusive edges, text typed right before or after the code does not become
				// part of the image.
				spannableString.setSpan(new ImageSpan(context, bitmap), matcher.start(), matcher.end(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return spannableString;
	}

	private static Bitmap getExpressionBitmap(Context context, String code) {
		File file = new File(StickerUtils.getDownloadedStickersFolder(context), code);
		// A downloaded file takes precedence over a drawable with the same name.
		if (file.exists()) {
			return StickerUtils.getBitmapFromPath(file.getAbsolutePath());
		}
		int resId = context.getResources().getIdentifier(code, "drawable", context.getPackageName());
		// getIdentifier returns 0 when no drawable has that name, and the code is then left as
		// text.
		return resId == 0 ? null : BitmapFactory.decodeResource(context.getResources(), resId);
	}
}
