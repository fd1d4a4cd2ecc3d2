package com.talrimex.android.indonesia.common;

import android.text.TextPaint;
import android.text.style.ClickableSpan;

/**
 * A clickable span drawn without the link underline.
 */
public abstract class NonUnderlinedClickableSpan extends ClickableSpan {

	@Override
	public void updateDrawState(TextPaint ds) {
		// The parent first sets the link colour and underline; the underline is turned off
		// afterwards so the colour stays.
		super.updateDrawState(ds);
		ds.setUnderlineText(false);
	}
}
