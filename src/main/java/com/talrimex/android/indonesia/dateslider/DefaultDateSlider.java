/*
 * Opens a date dialog with year, month and day scrollers, each moving one unit per step.
 */
package com.talrimex.android.indonesia.dateslider;

import android.content.Context;

import com.talrimex.android.indonesia.dateslider.labeler.Labeler;

import java.util.Calendar;

/**
 * Picks a date with scrollers for year, month and day.
 */
public class DefaultDateSlider extends DateSlider {

	public DefaultDateSlider(Context context, OnDateSetListener listener, Calendar calendar) {
		// Null min and max leave the date unbounded: DateSlider turns them into Long.MIN_VALUE and
		// Long.MAX_VALUE.
		super(context, listener, calendar, null, null, new Labeler(Calendar.YEAR, 1, "%1$tY"),
				new Labeler(Calendar.MONTH, 1, "%1$tB"), new Labeler(Calendar.DAY_OF_MONTH, 1, "%1$te"));
	}
}
