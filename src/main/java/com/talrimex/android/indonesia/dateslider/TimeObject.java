package com.talrimex.android.indonesia.dateslider;

/**
 * Small object to hold the time stamp and name.
 */
public class TimeObject {
	/**
	 * Time bounds as longs. Nothing checks that startTime is not after endTime.
	 */
	public final long startTime;
	public final long endTime;
	public final CharSequence text;

    public TimeObject(CharSequence text, long startTime, long endTime) {
        this.text = text;
        this.startTime = startTime;
        this.endTime = endTime;
    }
}
