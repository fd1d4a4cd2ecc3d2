// Stand-in for Google Play services' LocationClient (outside library): locations come from Android's
// LocationManager (GPS for high accuracy, else the network provider). connect() reports onConnected on the
// main thread; fixes reach the listeners on the main thread until disconnect().
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.GooglePlayServicesClient;

import java.util.ArrayList;
import java.util.List;

public class LocationClient implements GooglePlayServicesClient {

	private final LocationManager mLocationManager;
	private final ConnectionCallbacks mConnectionCallbacks;
	private final List<android.location.LocationListener> mListeners = new ArrayList<android.location.LocationListener>();

	public LocationClient(Context context, ConnectionCallbacks connectionCallbacks,
			OnConnectionFailedListener connectionFailedListener) {
		mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		mConnectionCallbacks = connectionCallbacks;
	}

	@Override
	public void connect() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				mConnectionCallbacks.onConnected(null);
			}
		});
	}

	@Override
	public void disconnect() {
		for (android.location.LocationListener listener : mListeners) {
			mLocationManager.removeUpdates(listener);
		}
		mListeners.clear();
	}

	/** The newest fix any provider has, or null. */
	public Location getLastLocation() {
		Location last = null;
		for (String provider : mLocationManager.getProviders(true)) {
			Location location = mLocationManager.getLastKnownLocation(provider);
			if (location != null && (last == null || location.getTime() > last.getTime())) {
				last = location;
			}
		}
		return last;
	}

	/**
	 * This works before connect() and after disconnect(), unlike the real client, which throws
	 * IllegalStateException when not connected.
	 */
	public void requestLocationUpdates(LocationRequest request, final LocationListener listener) {
		String provider = request.mPriority == LocationRequest.PRIORITY_HIGH_ACCURACY
				? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
		android.location.LocationListener forward = new android.location.LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				listener.onLocationChanged(location);
			}
		};
		mListeners.add(forward);
		mLocationManager.requestLocationUpdates(provider, request.mInterval, 0, forward, Looper.getMainLooper());
	}
}
