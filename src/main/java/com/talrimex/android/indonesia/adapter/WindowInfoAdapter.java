package com.talrimex.android.indonesia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.talrimex.android.indonesia.R;

/**
 * The info window of a map marker: its title (the place's name) over its snippet (the address),
 * inside the map's default window frame.
 */
public class WindowInfoAdapter implements GoogleMap.InfoWindowAdapter {

	private LayoutInflater mInflater;

	public WindowInfoAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
	}

	/** Null keeps the default frame, which then asks getInfoContents for its contents. */
	@Override
	public View getInfoWindow(Marker marker) {
		// Returning null keeps the map's default frame, which then calls getInfoContents for the
		// inside.
		return null;
	}

	@Override
	public View getInfoContents(Marker marker) {
		// There is no parent to inflate into. The map draws the returned view as an image, so
		// clickable views inside it never get taps.
		View view = mInflater.inflate(R.layout.item_window_info, null);
		((TextView) view.findViewById(R.id.tv_window_info_title)).setText(marker.getTitle());
		TextView tvSnippet = (TextView) view.findViewById(R.id.tv_window_info_snippet);
		tvSnippet.setText(marker.getSnippet());
		// A marker without a snippet hides the address line, leaving only the title.
		tvSnippet.setVisibility(marker.getSnippet() == null ? View.GONE : View.VISIBLE);
		return view;
	}
}
