/*
 * Holds one scroller cell's time range and label. ScrollLayout fills it through setVals and
 * setOutOfBounds, and the centre cell's getTimeText becomes part of the dialog title.
 */
package com.talrimex.android.indonesia.dateslider.timeview;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import com.talrimex.android.indonesia.dateslider.TimeObject;

/**
 * A TimeView that shows its label as text, larger in the centre of a scroller and grey when the
 * range lies outside the slider's bounds.
 */
public class TimeTextView extends TextView implements TimeView {
	private long mStartTime;
	private long mEndTime;
	private boolean mOutOfBounds;

	public TimeTextView(Context context, boolean isCenterView) {
		super(context);
		setGravity(Gravity.CENTER);
		setPadding(0, 16, 0, 16);
		// The centre cell is drawn at 22 and the side cells at 15, in setTextSize's default unit
		// of scaled pixels.
		setTextSize(isCenterView ? 22 : 15);
		// Starts black and in bounds until the scroller's first setTime may grey it.
		setOutOfBounds(false);
	}

	public long getStartTime() {
		return mStartTime;
	}

	public long getEndTime() {
		return mEndTime;
	}

	public void setVals(TimeObject timeObject) {
		mStartTime = timeObject.startTime;
		mEndTime = timeObject.endTime;
		setText(timeObject.text);
	}

	/**
	 * Copies another view's range and label, taking the text through that view's getTimeText.
	 */
	public void setVals(TimeView timeView) {
		mStartTime = timeView.getStartTime();
		mEndTime = timeView.getEndTime();
		setText(timeView.getTimeText());
	}

	public boolean isOutOfBounds() {
		return mOutOfBounds;
	}

	public void setOutOfBounds(boolean doesIt) {
		mOutOfBounds = doesIt;
		setTextColor(doesIt ? Color.LTGRAY : Color.BLACK);
	}

	public String getTimeText() {
		return getText().toString();
	}
}
