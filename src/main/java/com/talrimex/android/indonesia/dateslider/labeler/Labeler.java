package com.talrimex.android.indonesia.dateslider.labeler;

import com.talrimex.android.indonesia.dateslider.TimeObject;

import java.util.Calendar;

/**
 * One time unit of a date slider: the Calendar field its scroller steps, the step in that field,
 * and the format (one argument, e.g. "%1$tB") of the unit's label.
 */
public class Labeler {
	/**
	 * Ordered from largest to smallest, so every field after mField is reset. A field not in this
	 * list is neither rounded nor followed by any reset.
	 */
	private static final int[] FIELDS = { Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
			Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND, Calendar.MILLISECOND };
	protected final int mField;
	protected final int mStep;
	protected final String mFormat;

	public Labeler(int field, int step, String format) {
		mField = field;
		mStep = step;
		mFormat = format;
	}

	/**
	 * The unit that holds the time: the field rounded down to a multiple of the step, every
	 * smaller field at its minimum; it ends one millisecond before the next unit.
	 */
	public TimeObject getElem(long time) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(time);
		boolean smaller = false;
		for (int field : FIELDS) {
			if (smaller) {
				// For example, day of month becomes 1 and hour becomes 0.
				c.set(field, c.getActualMinimum(field));
			} else if (field == mField) {
				// Example: minute 38 with step 15 gives 30. MONTH counts from 0, so month steps
				// count from January.
				c.set(field, c.get(field) / mStep * mStep);
				smaller = true;
			}
		}
		long start = c.getTimeInMillis();
		// The label is formatted from the start of the unit.
		CharSequence text = String.format(mFormat, c);
		c.add(mField, mStep);
		// Example: a 15-minute unit at 10:30 runs from 10:30:00.000 to 10:44:59.999.
		return new TimeObject(text, start, c.getTimeInMillis() - 1);
	}

	/** The time moved by the given number of units. */
	public long add(long time, int units) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(time);
		// Calendar.add carries into larger fields and clamps the day. For example, one month after
		// the 31st lands on the last day of the shorter month.
		c.add(mField, units * mStep);
		return c.getTimeInMillis();
	}
}
