/*
 * Keeps listeners for a three-tab friend screen, holding the host activity only through a weak
 * reference. When the pager settles on a page, the page-change listener finds three tab views in
 * the activity, gives the tab for that page its pressed background and gives the other two their
 * normal ones. The touch listener makes a touched container ask its parents not to intercept the
 * gesture that begins with that touch.
 */
package com.talrimex.android.indonesia.impl;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.talrimex.android.indonesia.R;

import java.lang.ref.WeakReference;

public class FriendListFragmentImpl {
	
	/**
	 * Read through get() on every page change, so the activity must still be alive whenever the
	 * pager reports a selection.
	 */
	private WeakReference<Activity> mWeakReference;
	
	public FriendListFragmentImpl(Activity mActivity) {
		
		mWeakReference = new WeakReference<Activity>(mActivity);
	}
	
	/**
	 * change page listener
	 */
	public ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			
			// Page 0 lights the left tab and page 1 the middle one, and every other index, e.g. 2
			// or 3, lights the right one.
			if (position == 0) {
				
				mWeakReference.get().findViewById(R.id.tv_conversations).setBackgroundResource(R.drawable.butt_conversation_left_pressed);
				mWeakReference.get().findViewById(R.id.tv_following).setBackgroundResource(R.drawable.butt_conversation_middle_normal);
				mWeakReference.get().findViewById(R.id.tv_follower).setBackgroundResource(R.drawable.butt_conversation_right_normal);
			}else if (position == 1) {
				
				mWeakReference.get().findViewById(R.id.tv_conversations).setBackgroundResource(R.drawable.butt_conversation_left_normal);
				mWeakReference.get().findViewById(R.id.tv_following).setBackgroundResource(R.drawable.butt_conversation_middle_pressed);
				mWeakReference.get().findViewById(R.id.tv_follower).setBackgroundResource(R.drawable.butt_conversation_right_normal);
			}else {
				
				mWeakReference.get().findViewById(R.id.tv_conversations).setBackgroundResource(R.drawable.butt_conversation_left_normal);
				mWeakReference.get().findViewById(R.id.tv_following).setBackgroundResource(R.drawable.butt_conversation_middle_normal);
				mWeakReference.get().findViewById(R.id.tv_follower).setBackgroundResource(R.drawable.butt_conversation_right_pressed);
			}
		}

		// Scroll offsets and state changes are ignored; the tabs change only when a page is
		// selected.
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}
		@Override
		public void onPageScrollStateChanged(int arg0) {
			
		}
		
	};
	
	
	public View.OnTouchListener mSuppressInterceptListener = new View.OnTouchListener() {
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			
			// Set on the down event that starts a gesture, so that its parents leave the rest of
			// that gesture to the view.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				
				// Only containers have requestDisallowInterceptTouchEvent; taps on other views
				// pass through unchanged.
				if (v instanceof ViewGroup) {
					
					((ViewGroup)v).requestDisallowInterceptTouchEvent(true);
				}
			}
			// Returning false leaves the event unconsumed, so the view's own touch handling still
			// runs.
			return false;
		}
	};

}
