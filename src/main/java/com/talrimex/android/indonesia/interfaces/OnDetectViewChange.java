/*
 * Callback that reports a view's new width and height along with the old ones.
 */
package com.talrimex.android.indonesia.interfaces;

public interface OnDetectViewChange {
	public void onSizeChange(int w, int h, int oldw, int oldh);
}
