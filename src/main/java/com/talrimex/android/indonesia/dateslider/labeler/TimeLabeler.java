package com.talrimex.android.indonesia.dateslider.labeler;

import java.util.Calendar;

/**
 * Labels the time of day as hours and minutes, in steps of MINUTEINTERVAL minutes.
 */
public class TimeLabeler extends Labeler {
	public static final int MINUTEINTERVAL = 15;

	public TimeLabeler() {
		// Minutes round down to 00, 15, 30 and 45.
		super(Calendar.MINUTE, MINUTEINTERVAL, "%1$tH:%1$tM");
	}
}
