/*
 * Shows members near the signed-in one as markers on a map. onActivityCreated adds a
 * SupportMapFragment into the layout and starts the request. The web service gets the member's SSO
 * value, stored position and the filter distance, and its JSON answer is drawn as markers.
 * mMemberIds ties each marker to a member id, so an info-window tap can push UserDetailFragment
 * onto the tab activity's stack. The map fragment is removed again in onDestroyView.
 */
package com.talrimex.android.indonesia.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.talrimex.android.indonesia.R;
import com.talrimex.android.indonesia.activity.tab.AbstractTabActivity;
import com.talrimex.android.indonesia.adapter.WindowInfoAdapter;
import com.talrimex.android.indonesia.impl.ActionBarBackButtonImpl;
import com.talrimex.android.indonesia.json.Json_Around_Me;
import com.talrimex.android.indonesia.json.Json_Member;
import com.talrimex.android.indonesia.json.Json_Result_AroundMe;
import com.talrimex.android.indonesia.preference.FilterInfos;
import com.talrimex.android.indonesia.preference.LoginInfos;
import com.talrimex.android.indonesia.util.ActionBarUtils;

import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * A map of the members around the signed-in one, each at the place of their last check-in; a tap
 * on a member's info window opens their details.
 */
public class CheckInMapFragment extends BaseFragment implements GoogleMap.OnInfoWindowClickListener {

	public static CheckInMapFragment newInstance(int num) {
		return new CheckInMapFragment();
	}

	private View parentView;
	private SupportMapFragment mMapFragment;
	/**
	 * Filled in showMembers and read in onInfoWindowClick; members without coordinates never enter
	 * it.
	 */
	private Map<Marker, String> mMemberIds = new HashMap<Marker, String>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		parentView = inflater.inflate(R.layout.fragment_check_in_map, container, false);
		// A clickable root consumes taps on its empty areas, so they do not reach views beneath
		// it.
		parentView.setClickable(true);
		ActionBarUtils.addActionBar(getActivity(), (LinearLayout) parentView);
		ActionBarUtils.setVisibleButtons(getActivity(), parentView, new Integer[] { R.id.btn_actionbar_back }, 0);
		parentView.findViewById(R.id.btn_actionbar_back).setOnClickListener(new ActionBarBackButtonImpl(this));
		ActionBarUtils.setTitle(getActivity().getApplicationContext(), parentView,
				getString(R.string.action_bar_title_check_in_map));
		return parentView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The map lives in this fragment's view but belongs to the activity's fragment manager.
		mMapFragment = new SupportMapFragment();
		// Added by the container id fl_check_in_map, which lies inside parentView, so this has to
		// run after onCreateView.
		getFragmentManager().beginTransaction().add(R.id.fl_check_in_map, mMapFragment).commit();
		// The request starts right after an asynchronous commit, so the map may not be ready when
		// the answer arrives; showMembers checks for that through getMap.
		launchTask();
	}

	private void launchTask() {
		Json_Member me = LoginInfos.get(getActivity()).getLoginInfo();
		AjaxParams params = new AjaxParams();
		// Latitude and longitude are sent as the stored strings, and the filter distance is sent
		// as text.
		params.put("sso", me.sso_value);
		params.put("longitude", me.mbr_longitude);
		params.put("latitude", me.mbr_latitude);
		params.put("distance", String.valueOf(FilterInfos.distance));
		// The waiting view stays visible until one of the two callbacks hides it.
		parentView.findViewById(R.id.waiting).setVisibility(View.VISIBLE);
		new FinalHttp().get("https://mobile.backend.example/webservices/Member/GetListAroundWithSSO.php", params,
				new AjaxCallBack<String>() {
					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						Log.e("onFailure", "" + strMsg);
						// isAdded skips the view work when the fragment was detached while the
						// request ran.
						if (isAdded())
							parentView.findViewById(R.id.waiting).setVisibility(View.GONE);
					}

					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						if (isAdded()) {
							parentView.findViewById(R.id.waiting).setVisibility(View.GONE);
							// fastjson maps the body onto Json_Result_AroundMe before the markers
							// are drawn.
							showMembers(JSON.parseObject(t, Json_Result_AroundMe.class));
						}
					}
				});
	}

	private void showMembers(Json_Result_AroundMe around) {
		GoogleMap map = mMapFragment.getMap();
		// getMap gives null while the map is not ready; then nothing is drawn, not even the camera
		// move.
		if (map == null)
			return;
		map.setInfoWindowAdapter(new WindowInfoAdapter(getActivity()));
		map.setOnInfoWindowClickListener(this);
		Json_Member me = LoginInfos.get(getActivity()).getLoginInfo();
		// The camera centres on the member at zoom 14 only when both coordinates are present. They
		// are strings, so Double.parseDouble throws NumberFormatException on a non-numeric value.
		if (!TextUtils.isEmpty(me.mbr_latitude) && !TextUtils.isEmpty(me.mbr_longitude)) {
			LatLng myPlace = new LatLng(Double.parseDouble(me.mbr_latitude), Double.parseDouble(me.mbr_longitude));
			map.animateCamera(CameraUpdateFactory.newCameraPosition(
					new CameraPosition.Builder().target(myPlace).zoom(14).build()), null);
		}
		// A missing result or row list leaves only the camera move.
		if (around == null || around.result == null || around.result.row == null)
			return;
		for (Json_Around_Me member : around.result.row) {
			// A member without both coordinates gets no marker and no entry in mMemberIds.
			if (TextUtils.isEmpty(member.mbr_latitude) || TextUtils.isEmpty(member.mbr_longitude))
				continue;
			MarkerOptions options = new MarkerOptions()
					.position(new LatLng(Double.parseDouble(member.mbr_latitude), Double.parseDouble(member.mbr_longitude)))
					.title(member.mbr_firstname)
					.snippet(member.distance);
			// addMarker returns the Marker that later comes back in onInfoWindowClick, which is
			// why it serves as the key.
			mMemberIds.put(map.addMarker(options), member.mbr_id);
		}
	}

	@Override
	public void onInfoWindowClick(Marker marker) {
		String mbr_id = mMemberIds.get(marker);
		// Acts only inside an AbstractTabActivity. mStackLevel is raised first, so the new
		// fragment gets the next level, and the member id travels in the bundle.
		if (mbr_id != null && getActivity() instanceof AbstractTabActivity) {
			AbstractTabActivity activity = (AbstractTabActivity) getActivity();
			Bundle bundle = new Bundle();
			bundle.putString("mbr_id", mbr_id);
			activity.mStackLevel++;
			activity.redirectFragmentToStack(UserDetailFragment.newInstance(activity.mStackLevel), bundle);
		}
	}

	@Override
	public void onDestroyView() {
		// The map goes with the view that holds it.
		if (mMapFragment != null && getFragmentManager() != null) {
			// commitAllowingStateLoss is used because onDestroyView can run after the state is
			// saved, where commit would throw IllegalStateException.
			getFragmentManager().beginTransaction().remove(mMapFragment).commitAllowingStateLoss();
		}
		super.onDestroyView();
	}
}
