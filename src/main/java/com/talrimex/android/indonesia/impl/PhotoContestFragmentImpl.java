package com.talrimex.android.indonesia.impl;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.talrimex.android.indonesia.R;
import com.talrimex.android.indonesia.activity.game.PhotoContestMyPicturesActivity;

import java.lang.ref.WeakReference;

/**
 * Listeners of the photo contest screen: the upload button, and the touch and page listeners of
 * its picture pager; the activity is held weakly.
 */
public class PhotoContestFragmentImpl {

	private WeakReference<Activity> mWeakReference;

	/**
	 * Held weakly so these listeners do not keep the activity alive.
	 */
	public PhotoContestFragmentImpl(Activity mActivity) {
		mWeakReference = new WeakReference<Activity>(mActivity);
	}

	/** Upload opens the member's own contest pictures, where a new one is sent. */
	public View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Any view other than the upload button is ignored.
			if (v.getId() == R.id.btn_actionbar_upload) {
				Activity activity = mWeakReference.get();
				activity.startActivity(new Intent(activity, PhotoContestMyPicturesActivity.class));
			}
		}
	};

	/** On touch down, keeps the parents from taking the pager's swipe. */
	public View.OnTouchListener mSuppressInterceptListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View view, MotionEvent motionEvent) {
			// Only a ViewGroup can ask; the request reaches all its parents for the rest of the
			// gesture.
			if (motionEvent.getAction() == MotionEvent.ACTION_DOWN && view instanceof ViewGroup) {
				((ViewGroup) view).requestDisallowInterceptTouchEvent(true);
			}
			// Returning false lets the pager handle the touch itself.
			return false;
		}
	};

	/**
	 * Set on the indicator, which takes over the pager's own listener; the indicator follows the
	 * pages itself and nothing else on the screen changes with the page.
	 */
	public OnPageChangeListener mOnPageChangeListener = new OnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	};
}
