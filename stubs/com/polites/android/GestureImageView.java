// Stand-in for the GestureImageView library (outside library): an ImageView that zooms with two fingers
// (1x to 5x) and moves with one.
package com.polites.android;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

public class GestureImageView extends ImageView {

	private final ScaleGestureDetector mScaleDetector;
	private final GestureDetector mMoveDetector;
	private float mScale = 1f;

	public GestureImageView(Context context) {
		super(context);
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				mScale = Math.max(1f, Math.min(mScale * detector.getScaleFactor(), 5f));
				setScaleX(mScale);
				setScaleY(mScale);
				return true;
			}
		});
		mMoveDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				setTranslationX(getTranslationX() - distanceX);
				setTranslationY(getTranslationY() - distanceY);
				return true;
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mScaleDetector.onTouchEvent(event);
		if (!mScaleDetector.isInProgress()) {
			mMoveDetector.onTouchEvent(event);
		}
		return true;
	}
}
