package com.talrimex.android.indonesia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.talrimex.android.indonesia.interfaces.OnDetectViewChange;

/**
 * A LinearLayout that reports each change of its size, e.g. when the soft keyboard shows and the
 * window is resized, to its OnDetectViewChange.
 */
public class DetectViewChange extends LinearLayout {
	private OnDetectViewChange mOnDetectViewChange;

	public DetectViewChange(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnDetectViewChange(OnDetectViewChange onDetectViewChange) {
		mOnDetectViewChange = onDetectViewChange;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Called once layout gives the first size too, with old sizes of 0. Without a listener,
		// changes pass unreported.
		super.onSizeChanged(w, h, oldw, oldh);
		if (mOnDetectViewChange != null) {
			mOnDetectViewChange.onSizeChange(w, h, oldw, oldh);
		}
	}
}
