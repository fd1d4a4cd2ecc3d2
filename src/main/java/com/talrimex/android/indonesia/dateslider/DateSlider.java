package com.talrimex.android.indonesia.dateslider;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.talrimex.android.indonesia.R;
import com.talrimex.android.indonesia.dateslider.labeler.Labeler;

import java.util.Calendar;

/**
 * A dialog that lets the user pick a date (and time) with one scroller per labeler, kept between
 * the optional min and max times; the title shows the current choice. Set hands it to the
 * listener.
 */
public class DateSlider extends Dialog {

	public interface OnDateSetListener {
		public void onDateSet(DateSlider view, Calendar selectedDate);
	}

	private final OnDateSetListener mListener;
	private final Calendar mTime = Calendar.getInstance();
	private final long mMinTime;
	private final long mMaxTime;
	private final ScrollLayout[] mScrollers;

	public DateSlider(Context context, OnDateSetListener listener, Calendar initialTime,
			Calendar minTime, Calendar maxTime, Labeler... labelers) {
		super(context);
		mListener = listener;
		// A null bound becomes the extreme long, so the clamp in setTime never moves the time on
		// that side.
		mMinTime = minTime == null ? Long.MIN_VALUE : minTime.getTimeInMillis();
		mMaxTime = maxTime == null ? Long.MAX_VALUE : maxTime.getTimeInMillis();
		setContentView(R.layout.dateslider);
		LinearLayout scrollers = (LinearLayout) findViewById(R.id.dateslider_scrollers);
		mScrollers = new ScrollLayout[labelers.length];
		for (int i = 0; i < labelers.length; i++) {
			mScrollers[i] = new ScrollLayout(context, labelers[i], this);
			scrollers.addView(mScrollers[i]);
		}
		findViewById(R.id.dateslider_ok).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (mListener != null) {
					// The listener gets a copy, so changes it makes do not reach the dialog's own
					// time.
					mListener.onDateSet(DateSlider.this, (Calendar) mTime.clone());
				}
				dismiss();
			}
		});
		findViewById(R.id.dateslider_cancel).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});
		// initialTime must not be null. This runs last because setTime fills the scrollers created
		// above.
		setTime(initialTime.getTimeInMillis());
	}

	/** Moves the time by the given number of the labeler's units. */
	void step(Labeler labeler, int units) {
		// A step may go past min or max; setTime pulls it back.
		setTime(labeler.add(mTime.getTimeInMillis(), units));
	}

	private void setTime(long time) {
		// The time is clamped to min..max. A step that overshoots max lands exactly on max, not on
		// a unit boundary.
		mTime.setTimeInMillis(Math.max(mMinTime, Math.min(mMaxTime, time)));
		StringBuilder title = new StringBuilder();
		for (ScrollLayout scroller : mScrollers) {
			scroller.setTime(mTime.getTimeInMillis(), mMinTime, mMaxTime);
			// The title is the centre labels in scroller order, joined by single spaces.
			title.append(scroller.getCenterText()).append(' ');
		}
		setTitle(title.toString().trim());
	}
}
