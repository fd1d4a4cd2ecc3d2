// Stand-in for Google Maps Android API v2 (outside library): the map's gesture and button settings, kept.
package com.google.android.gms.maps;

public final class UiSettings {

	boolean mGesturesEnabled = true;
	boolean mMyLocationButtonEnabled = true;

	public void setAllGesturesEnabled(boolean enabled) {
		mGesturesEnabled = enabled;
	}

	public void setMyLocationButtonEnabled(boolean enabled) {
		mMyLocationButtonEnabled = enabled;
	}
}
