// Stand-in for Google Play services location (outside library): how often and how precisely to get fixes.
package com.google.android.gms.location;

public class LocationRequest {

	public static final int PRIORITY_HIGH_ACCURACY = 100;

	long mInterval = 3600000;
	int mPriority = 102;

	public static LocationRequest create() {
		return new LocationRequest();
	}

	public LocationRequest setInterval(long millis) {
		mInterval = millis;
		return this;
	}

	/** Android's LocationManager has no fastest interval; it is not used. */
	public LocationRequest setFastestInterval(long millis) {
		return this;
	}

	public LocationRequest setPriority(int priority) {
		mPriority = priority;
		return this;
	}
}
