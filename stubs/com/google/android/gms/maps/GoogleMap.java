// Stand-in for Google Maps Android API v2's GoogleMap (outside library): a plain map view that keeps its
// markers, camera and info-window adapter. It lists one row per marker (its title, else its position); a tap
// on a row shows that marker's info window (the InfoWindowAdapter's view, else title and snippet) under the
// rows, and a tap on the info window calls the OnInfoWindowClickListener.
package com.google.android.gms.maps;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap implements Marker.InfoWindowHost {

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	public interface CancelableCallback {
		void onFinish();

		void onCancel();
	}

	final LinearLayout mView;
	private final List<Marker> mMarkers = new ArrayList<Marker>();
	private final UiSettings mUiSettings = new UiSettings();
	private CameraPosition mCameraPosition;
	private InfoWindowAdapter mInfoWindowAdapter;
	private OnInfoWindowClickListener mOnInfoWindowClickListener;
	private View mInfoWindow;
	private boolean mMyLocationEnabled;

	GoogleMap(Context context) {
		mView = new LinearLayout(context);
		mView.setOrientation(LinearLayout.VERTICAL);
	}

	public Marker addMarker(MarkerOptions options) {
		final Marker marker = new Marker(options, this);
		mMarkers.add(marker);
		TextView row = new TextView(mView.getContext());
		row.setText(marker.getTitle() != null ? marker.getTitle() : marker.getPosition().toString());
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				marker.showInfoWindow();
			}
		});
		mView.addView(row, mMarkers.size() - 1);
		return marker;
	}

	@Override
	public void showInfoWindow(final Marker marker) {
		if (mInfoWindow != null) {
			mView.removeView(mInfoWindow);
		}
		View window = mInfoWindowAdapter != null ? mInfoWindowAdapter.getInfoWindow(marker) : null;
		if (window == null && mInfoWindowAdapter != null) {
			window = mInfoWindowAdapter.getInfoContents(marker);
		}
		if (window == null) {
			TextView text = new TextView(mView.getContext());
			text.setText(marker.getSnippet() != null ? marker.getTitle() + "\n" + marker.getSnippet() : marker.getTitle());
			window = text;
		}
		window.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnInfoWindowClickListener != null) {
					mOnInfoWindowClickListener.onInfoWindowClick(marker);
				}
			}
		});
		mInfoWindow = window;
		mView.addView(window);
	}

	public void clear() {
		mMarkers.clear();
		mInfoWindow = null;
		mView.removeAllViews();
	}

	/**
	 * The camera moves at once and onFinish runs before this returns, where the real map animates
	 * first; getCameraPosition also stays null until this is called, while the real map always has
	 * a position.
	 */
	public void animateCamera(CameraUpdate update, CancelableCallback callback) {
		mCameraPosition = update.mPosition;
		if (callback != null) {
			callback.onFinish();
		}
	}

	public CameraPosition getCameraPosition() {
		return mCameraPosition;
	}

	public UiSettings getUiSettings() {
		return mUiSettings;
	}

	/**
	 * The flag is only kept; unlike the real map, no my-location dot or button appears.
	 */
	public void setMyLocationEnabled(boolean enabled) {
		mMyLocationEnabled = enabled;
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		mInfoWindowAdapter = adapter;
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		mOnInfoWindowClickListener = listener;
	}
}
