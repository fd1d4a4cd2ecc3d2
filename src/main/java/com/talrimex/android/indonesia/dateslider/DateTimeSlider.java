package com.talrimex.android.indonesia.dateslider;

import android.content.Context;

import com.talrimex.android.indonesia.dateslider.labeler.Labeler;
import com.talrimex.android.indonesia.dateslider.labeler.TimeLabeler;

import java.util.Calendar;

/**
 * Picks a date and a time of day between min and max: scrollers for the day, the hour and the
 * minutes in steps of TimeLabeler.MINUTEINTERVAL.
 */
public class DateTimeSlider extends DateSlider {

	public DateTimeSlider(Context context, OnDateSetListener listener, Calendar calendar,
			Calendar minTime, Calendar maxTime) {
		// "%1$tH h" shows the two-digit 24-hour hour, like "09 h". TimeLabeler then steps the
		// minutes in quarters.
		super(context, listener, calendar, minTime, maxTime,
				new Labeler(Calendar.DAY_OF_MONTH, 1, "%1$ta %1$te %1$tb %1$tY"),
				new Labeler(Calendar.HOUR_OF_DAY, 1, "%1$tH h"), new TimeLabeler());
	}
}
