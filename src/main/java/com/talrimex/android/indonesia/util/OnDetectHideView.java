/*
 * Shows or hides a view depending on how a watched view's height changes between size callbacks.
 * onSizeChange compares heights and posts delayed messages to this Handler, and handleMessage then
 * sets the visibility on the Handler's thread.
 */
package com.talrimex.android.indonesia.util;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.talrimex.android.indonesia.ApplicationProject;
import com.talrimex.android.indonesia.interfaces.OnDetectViewChange;

public class OnDetectHideView extends Handler implements OnDetectViewChange {

	private View mViewToHide;
	/**
	 * Threshold for counting a change as growth: 50 scaled by
	 * ApplicationProject.sScreenDensityDpi.
	 */
	private final int minViewSizeChangeToLaunch = (int) (50 * ApplicationProject.sScreenDensityDpi);
	/**
	 * -1 until the first nonzero old height is recorded as the resting height.
	 */
	private int firstH = -1;

	public OnDetectHideView(View viewToHide) {
		setViewToHide(viewToHide);
	}

	public void setViewToHide(View viewToHide) {
		mViewToHide = viewToHide;
	}

	@Override
	public void handleMessage(Message msg) {
		// arg2 0 hides the view; any other value shows it.
		if (msg.arg2 == 0)
			mViewToHide.setVisibility(View.GONE);
		else
			mViewToHide.setVisibility(View.VISIBLE);
	}

	@Override
	public void onSizeChange(int w, int h, int oldw, int oldh) {
		// An old height of 0 is skipped.
		if (oldh != 0) {
			if (firstH == -1)
				firstH = oldh;
			else if (firstH == h) {
				removeMessages(0);
				sendMessageDelayed(obtainMessage(0, 1, 1), 50);
				return;
			}
			// With a threshold of 100, oldh 800 and h 500 give 900 > 500, so the view hides; oldh
			// 500 and h 800 give 600 < 800, so it shows; h exactly oldh+100 posts nothing.
			if (minViewSizeChangeToLaunch + oldh > h) {
				sendMessageDelayed(obtainMessage(0, 0, 0), 50);
			} else if (minViewSizeChangeToLaunch + oldh < h) {
				sendMessageDelayed(obtainMessage(0, 1, 1), 50);
			}
		}
	}
}
