/*
 * Supplies listeners for a two-page ViewPager screen with unfollow and unblock tabs. Selecting a
 * page gives its tab the pressed leaderboard drawable and the other tab the normal one. The touch
 * listener stops the ancestors of a touched ViewGroup from intercepting the gesture. The activity
 * is held through a weak reference and fetched on each callback.
 */
package com.talrimex.android.indonesia.impl;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.talrimex.android.indonesia.R;

import java.lang.ref.WeakReference;

public class BlockActivityImpl {
	/**
	 * Weak so that the listener fields do not keep the activity from being collected.
	 */
	private WeakReference<Activity> mContext;

	public BlockActivityImpl(Activity activity) {
		this.mContext = new WeakReference<Activity>(activity);
	}

	public ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			// Page 0 marks unfollow as pressed. Every other index marks unblock as pressed.
			if (position == 0) {
				mContext.get().findViewById(R.id.tv_unfollow)
						.setBackgroundResource(R.drawable.butt_leaderboard_pressed);
				mContext.get().findViewById(R.id.tv_unblock)
						.setBackgroundResource(R.drawable.butt_leaderboard_normal);
			} else {
				mContext.get().findViewById(R.id.tv_unfollow)
						.setBackgroundResource(R.drawable.butt_leaderboard_normal);
				mContext.get().findViewById(R.id.tv_unblock)
						.setBackgroundResource(R.drawable.butt_leaderboard_pressed);
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	};

	// Stops parent views from intercepting the gesture once it starts on this view
	public View.OnTouchListener mSuppressInterceptListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				if (v instanceof ViewGroup) {
					((ViewGroup) v).requestDisallowInterceptTouchEvent(true);
				}
			}
			// False lets the touched view keep handling the event itself.
			return false;
		}
	};

}
