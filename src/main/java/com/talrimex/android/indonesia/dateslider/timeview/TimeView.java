/*
 * Contract for views showing a time span: start and end times, display text, an out-of-bounds
 * flag, and values set from a TimeObject or another TimeView.
 */
package com.talrimex.android.indonesia.dateslider.timeview;

import com.talrimex.android.indonesia.dateslider.TimeObject;

public interface TimeView {
	public long getStartTime();

	public long getEndTime();

	public void setVals(TimeObject timeObject);

	public void setVals(TimeView timeView);

	public boolean isOutOfBounds();

	public void setOutOfBounds(boolean doesIt);

	public String getTimeText();
}
