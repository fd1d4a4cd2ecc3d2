// Stand-in for Google Maps Android API v2 (outside library): a marker on the map. A tap on its row in the
// stand-in map view calls showInfoWindow.
package com.google.android.gms.maps.model;

public final class Marker {

	public interface InfoWindowHost {
		void showInfoWindow(Marker marker);
	}

	private final MarkerOptions mOptions;
	private final InfoWindowHost mHost;

	public Marker(MarkerOptions options, InfoWindowHost host) {
		mOptions = options;
		mHost = host;
	}

	public LatLng getPosition() {
		return mOptions.mPosition;
	}

	public String getTitle() {
		return mOptions.mTitle;
	}

	public String getSnippet() {
		return mOptions.mSnippet;
	}

	public void showInfoWindow() {
		mHost.showInfoWindow(this);
	}
}
