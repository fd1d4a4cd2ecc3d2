// Stand-in for Google Maps Android API v2's SupportMapFragment (outside library): a support-v4 Fragment whose
// view is its GoogleMap's plain map view.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SupportMapFragment extends Fragment {

	private GoogleMap mMap;

	/** The map, or null before the fragment is attached to its activity. */
	public final GoogleMap getMap() {
		if (mMap == null && getActivity() != null) {
			mMap = new GoogleMap(getActivity());
		}
		return mMap;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = getMap().mView;
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		return view;
	}
}
