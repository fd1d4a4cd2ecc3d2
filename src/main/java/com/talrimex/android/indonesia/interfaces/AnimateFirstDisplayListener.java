/*
 * Universal Image Loader listener that fades a loaded image in over 500 ms only the first time its
 * URI finishes loading in the process; later loads of the same URI show without animation.
 */
package com.talrimex.android.indonesia.interfaces;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Image loader listener that fades an image in the first time its URL is shown.
 */
public class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

	/**
	 * Static and synchronized, so every instance shares it; add returns false for a URI already
	 * present, which skips the fade.
	 */
	private static final Set<String> sDisplayedImages = Collections.synchronizedSet(new HashSet<String>());

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		if (loadedImage != null && view instanceof ImageView && sDisplayedImages.add(imageUri)) {
			FadeInBitmapDisplayer.animate((ImageView) view, 500);
		}
	}
}
