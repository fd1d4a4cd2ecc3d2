package com.talrimex.android.indonesia.util;

import android.app.Activity;
import android.location.Location;
import android.os.Bundle;
import android.view.View;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.location.LocationClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.talrimex.android.indonesia.preference.LoginInfos;
import com.talrimex.android.indonesia.task.GetHomeInfoTask;
import com.talrimex.android.indonesia.task.UpdateUserLocationTask;

import java.lang.ref.WeakReference;

/**
 * Finds where the member is for the home screen: asks to turn location on when it is off, else
 * takes one location fix, keeps it as the member's, sends it to the server and loads the home
 * screen around it.
 */
public class LocationHelper implements GooglePlayServicesClient.ConnectionCallbacks,
		GooglePlayServicesClient.OnConnectionFailedListener, LocationListener {

	/**
	 * Only used when no last location is known. The fastest interval of 16 ms takes updates as
	 * soon as they come; the first one ends the request, because onLocationChanged disconnects.
	 */
	private static final LocationRequest REQUEST = LocationRequest.create().setInterval(5000)
			.setFastestInterval(16).setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

	/**
	 * A weak reference, so the helper, which the client keeps as its callback, does not keep a
	 * closed activity alive.
	 */
	private WeakReference<Activity> mWeakReference;
	private View mParentView;
	public LocationClient mLocationClient;

	public LocationHelper(Activity activity) {
		mWeakReference = new WeakReference<Activity>(activity);
	}

	/** The home screen's root view, where the results are shown. */
	public void setParentView(View parentView) {
		mParentView = parentView;
	}

	public void getLocation() {
		Activity activity = mWeakReference.get();
		if (activity == null) {
			return;
		}
		// With location off, the popup shows instead. Nothing is fetched and the home screen is
		// not loaded here.
		if (!GeneralTools.openGPSSettings(activity)) {
			GeneralTools.initPopupWindowGPSSetting(activity, mParentView);
			return;
		}
		if (mLocationClient == null) {
			// The application context keeps the client from holding the activity. The client is
			// made once and connected again on each call.
			mLocationClient = new LocationClient(activity.getApplicationContext(), this, this);
		}
		mLocationClient.connect();
	}

	@Override
	public void onConnected(Bundle connectionHint) {
		// Null when no fix is cached yet; updates are then requested and the first one arrives in
		// onLocationChanged.
		Location last = mLocationClient.getLastLocation();
		if (last != null) {
			onLocationChanged(last);
		} else {
			mLocationClient.requestLocationUpdates(REQUEST, this);
		}
	}

	@Override
	public void onLocationChanged(Location location) {
		Activity activity = mWeakReference.get();
		// Disconnecting comes before the activity check, so the client stops even when the
		// activity is gone; this also ends any update request.
		if (mLocationClient != null) {
			// one fix is enough; the next getLocation connects again
			mLocationClient.disconnect();
		}
		if (activity == null) {
			return;
		}
		// Saved first, because launchHomeTask reads the coordinates back from LoginInfos.
		LoginInfos.get(activity).getLoginInfo().mbr_latitude = String.valueOf(location.getLatitude());
		LoginInfos.get(activity).getLoginInfo().mbr_longitude = String.valueOf(location.getLongitude());
		LoginInfos.get(activity).saveDataToPreferences();

		String sso = LoginInfos.get(activity).getLoginInfo().sso_value;
		UpdateUserLocationTask update = new UpdateUserLocationTask(activity);
		update.params.put("sso", sso);
		update.params.put("latitude", String.valueOf(location.getLatitude()));
		update.params.put("longitude", String.valueOf(location.getLongitude()));
		update.execute();

		// The home screen loads without waiting for the server to store the location.
		launchHomeTask(activity);
	}

	/** Loads the home screen around the member's last known location. */
	private void launchHomeTask(Activity activity) {
		GetHomeInfoTask home = GetHomeInfoTask.get(activity, mParentView);
		home.params.put("sso", LoginInfos.get(activity).getLoginInfo().sso_value);
		home.params.put("latitude", LoginInfos.get(activity).getLoginInfo().mbr_latitude);
		home.params.put("longitude", LoginInfos.get(activity).getLoginInfo().mbr_longitude);
		home.execute();
	}

	@Override
	public void onDisconnected() {
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {
		// The home screen still loads on failure, with whatever coordinates were saved before.
		if (mWeakReference.get() != null) {
			launchHomeTask(mWeakReference.get());
		}
	}
}
