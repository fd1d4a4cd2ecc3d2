package com.talrimex.android.indonesia.dateslider;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.talrimex.android.indonesia.dateslider.labeler.Labeler;
import com.talrimex.android.indonesia.dateslider.timeview.TimeTextView;

/**
 * One scroller of a date slider: the unit before, at and after the slider's time for one labeler.
 * Tapping a side unit, or dragging the row sideways by a unit's width, moves the time one unit.
 */
public class ScrollLayout extends LinearLayout {
	private final Labeler mLabeler;
	private final DateSlider mSlider;
	private final TimeTextView[] mViews = new TimeTextView[3];
	private final int mTouchSlop;
	private float mDownX;

	public ScrollLayout(Context context, Labeler labeler, DateSlider slider) {
		super(context);
		mLabeler = labeler;
		mSlider = slider;
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		for (int i = 0; i < 3; i++) {
			// Units are -1, 0 and +1: the earlier unit on the left, the current one in the centre,
			// the later one on the right.
			final int units = i - 1;
			mViews[i] = new TimeTextView(context, units == 0);
			// The centre view gets no click listener, so tapping it changes nothing.
			if (units != 0) {
				mViews[i].setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						mSlider.step(mLabeler, units);
					}
				});
			}
			// Width 0 with weight 1 splits the row equally between the three views.
			addView(mViews[i], new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
	}

	/** Shows the units around the time, greying those wholly outside min..max. */
	void setTime(long time, long minTime, long maxTime) {
		for (int i = 0; i < 3; i++) {
			TimeObject elem = mLabeler.getElem(mLabeler.add(time, i - 1));
			mViews[i].setVals(elem);
			// A unit is greyed only when it lies wholly outside the range; one that overlaps min
			// or max stays black.
			mViews[i].setOutOfBounds(elem.endTime < minTime || elem.startTime > maxTime);
		}
	}

	String getCenterText() {
		return mViews[1].getTimeText();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mDownX = ev.getX();
		}
		// Only a move past the touch slop is taken from the children, so taps still reach the side
		// views' click listeners.
		return ev.getAction() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - mDownX) > mTouchSlop;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Computed before ACTION_DOWN resets mDownX; on a down event the value is not used.
		float dx = ev.getX() - mDownX;
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mDownX = ev.getX();
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE && Math.abs(dx) > getWidth() / 3) {
			// dragging to the right brings the earlier unit to the centre
			mSlider.step(mLabeler, dx > 0 ? -1 : 1);
			// The origin is reset, so a long drag steps once for every further third.
			mDownX = ev.getX();
		}
		// Returning true keeps the rest of the gesture's events coming here.
		return true;
	}
}
