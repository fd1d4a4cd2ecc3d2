package com.talrimex.android.indonesia.dateslider;

import android.content.Context;

import com.talrimex.android.indonesia.dateslider.labeler.Labeler;

import java.util.Calendar;

/**
 * Picks a date between min and max with scrollers in day, month, year order, the day shown with
 * its weekday.
 */
public class AlternativeDateSlider extends DateSlider {

	public AlternativeDateSlider(Context context, OnDateSetListener listener, Calendar calendar,
			Calendar minTime, Calendar maxTime) {
		// "%1$ta %1$te" gives the abbreviated weekday and the unpadded day, like "Mon 5". "%1$tB"
		// gives the full month name. Both follow the default locale.
		super(context, listener, calendar, minTime, maxTime,
				new Labeler(Calendar.DAY_OF_MONTH, 1, "%1$ta %1$te"), new Labeler(Calendar.MONTH, 1, "%1$tB"),
				new Labeler(Calendar.YEAR, 1, "%1$tY"));
	}
}
