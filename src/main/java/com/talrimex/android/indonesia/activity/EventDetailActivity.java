/*
 * Shows one event that arrives as the serializable "event" extra, filling the header image, title,
 * address, description, time range, invited-member grid and web link, and pinning the event on a
 * Google map. onCreate runs initView once, which builds the action bar, obtains the map and
 * configures FinalBitmap before reading the event. The event and the map are then shared with
 * onGoToTargetLocation, which reads the event's address fields for the marker. Tapping the
 * portrait or a grid cell opens a UserDetailFragment for that member's id. onDestroy releases the
 * grid adapter, the map's markers and the invited list, and onStart/onStop report to analytics.
 */
package com.talrimex.android.indonesia.activity;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.talrimex.android.indonesia.R;
import com.talrimex.android.indonesia.adapter.AroundMeListAdapter;
import com.talrimex.android.indonesia.adapter.WindowInfoAdapter;
import com.talrimex.android.indonesia.fragment.UserDetailFragment;
import com.talrimex.android.indonesia.interfaces.ISetDataHelper;
import com.talrimex.android.indonesia.json.Json_Around_Me;
import com.talrimex.android.indonesia.json.Json_Event;
import com.talrimex.android.indonesia.json.Json_Origin;
import com.talrimex.android.indonesia.preference.LoginInfos;
import com.talrimex.android.indonesia.util.ActionBarUtils;
import com.talrimex.android.indonesia.widget.MyGridView;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;

import net.tsz.afinal.FinalBitmap;

public class EventDetailActivity extends BaseGeneralActivity implements ISetDataHelper,
		AdapterView.OnItemClickListener, View.OnClickListener, GoogleMap.OnInfoWindowClickListener {

	private GoogleMap mMap;
	/**
	 * Set only when both coordinates are non-empty, and read by onGoToTargetLocation as the marker
	 * position.
	 */
	private LatLng eventLatLng;
	private MyGridView gvInvited;
	/**
	 * The same list object as the event's members, so grid positions in onItemClick index straight
	 * into it.
	 */
	private ArrayList<Json_Around_Me> invited;
	private Json_Event bundle;
	private FinalBitmap fb;
	/**
	 * Member id of the event's owner, sent to UserDetailFragment when the portrait is tapped.
	 */
	private String userId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_event_detail);
		
		initView();
	}
	
	private void initView() {
		initActionBar();
		
		// Must run before onGoToTargetLocation below, because checkReady only passes once mMap has
		// been obtained here.
		setUpMapIfNeeded();
		fb = FinalBitmap.create(this);
		fb.configLoadingImage(R.drawable.home_place_holder);
		fb.configLoadfailImage(R.drawable.home_place_holder);

        // getSerializable gives null when the "event" key is absent, and then every view below
        // stays unfilled.
        bundle = (Json_Event) getIntent().getExtras().getSerializable("event");

        if (bundle != null) {
        	
			userId = bundle.mbr_id;

			ImageView ivEventPortrait = (ImageView) findViewById(R.id.iv_event_portrait);
			TextView tvEventName = (TextView) findViewById(R.id.tv_event_name);
			TextView tvEventAddress = (TextView) findViewById(R.id.tv_event_address);
			TextView tvEventDescription = (TextView) findViewById(R.id.tv_event_description);
			TextView tvEventLink = (TextView) findViewById(R.id.tv_event_link);
			TextView tvEventTimeStart = (TextView) findViewById(R.id.tv_event_time_start);
			TextView tvEventTimeEnd = (TextView) findViewById(R.id.tv_event_time_end);
			
			// The all-day flag is accepted as either "1" or "true"; only the start time stays
			// visible, and the end time and its "to" label are hidden.
			if("1".equals(bundle.evt_all_day) || "true".equals(bundle.evt_all_day)){
				tvEventTimeEnd.setVisibility(View.GONE);
				findViewById(R.id.tv_text_to).setVisibility(View.GONE);
			}
			
			// Index 0 of the placeholder size is used as the height and index 1 as the width.
			int[] size = LoginInfos.get(this).getPlaceHolderSize();
			ViewGroup.LayoutParams para = ivEventPortrait.getLayoutParams();
			para.height = size[0];
			para.width = size[1];
			ivEventPortrait.setLayoutParams(para);
			fb.display(ivEventPortrait, bundle.mbr_logo);

			// The portrait becomes clickable only when the owner is not a "brand" and is not the
			// logged-in member; otherwise tapping it does nothing.
			if(!"brand".equals(bundle.mbr_type) && !TextUtils.equals(LoginInfos.get(EventDetailActivity.this).getLoginInfo().mbr_id, userId))
				ivEventPortrait.setOnClickListener(this);

			// Names longer than 20 characters are cut, so a 25-character name shows its first 20
			// characters followed by "..."; null or empty names go to the else branch unchanged.
			if (!TextUtils.isEmpty(bundle.evt_name)
					&& bundle.evt_name.length() > 20)
				((TextView) findViewById(R.id.tv_actionbar_title))
						.setText(bundle.evt_name.substring(0, 20) + "...");
			else
				((TextView) findViewById(R.id.tv_actionbar_title))
						.setText(bundle.evt_name);

			if (!TextUtils.isEmpty(bundle.evt_address)) {
				// The address is put into the text_at_where format string; when the address is
				// empty, the view keeps its layout text.
				String text_event_address = getString(R.string.text_at_where);
				text_event_address = String.format(text_event_address,bundle.evt_address);
				tvEventAddress.setText(text_event_address);
			}

			tvEventName.setText(bundle.evt_name);
			tvEventDescription.setText(bundle.evt_description);

			// Both dates are parsed before either view is set, so if either fails to parse,
			// neither time is shown and the error is only printed.
			try {
				Date start = LoginInfos.get(this).formatNormal.parse(bundle.evt_date_start);
				Date end = LoginInfos.get(this).formatNormal.parse(bundle.evt_date_end);

				String convertStart = LoginInfos.get(this).formatDisplay_3.format(start);
				String convertEnd = LoginInfos.get(this).formatDisplay_3.format(end);

				tvEventTimeStart.setText(convertStart);
				tvEventTimeEnd.setText(convertEnd);

			} catch (ParseException e) {
				e.printStackTrace();
			}

			// The grid and its title show only when the event has at least one member.
			if (bundle.members != null && bundle.members.size() > 0) {
				invited = bundle.members;
				
				gvInvited = (MyGridView) findViewById(R.id.gv_invited);
				AroundMeListAdapter mAdapter = new AroundMeListAdapter(
						this, bundle.members);
				gvInvited.setAdapter(mAdapter);
				gvInvited.setOnItemClickListener(this);
				
				findViewById(R.id.tv_event_invited_title).setVisibility(View.VISIBLE);
				findViewById(R.id.gv_invited).setVisibility(View.VISIBLE);
			} else {
				findViewById(R.id.tv_event_invited_title).setVisibility(View.GONE);
				findViewById(R.id.gv_invited).setVisibility(View.GONE);
			}
			
			if(!TextUtils.isEmpty(bundle.evt_latitude) && !TextUtils.isEmpty(bundle.evt_longitude)){
				eventLatLng = new LatLng(Double.parseDouble(bundle.evt_latitude), Double.parseDouble(bundle.evt_longitude));
				
				// The camera centres on the event at zoom 14, and the marker is added at the same
				// point.
				CameraPosition TargetLocation = new CameraPosition.Builder().target(eventLatLng).zoom(14).build();
				onGoToTargetLocation(TargetLocation);
			}
			
			// Only null hides the link; any other value, even an empty string, is shown and read
			// as HTML, and LinkMovementMethod makes its anchors tappable.
			if(bundle.weblink == null){
				tvEventLink.setVisibility(View.GONE);
			}else{
				tvEventLink.setVisibility(View.VISIBLE);
				tvEventLink.setText(Html.fromHtml(bundle.weblink));
				tvEventLink.setMovementMethod(LinkMovementMethod.getInstance());
			}

		}
	}

	private void initActionBar() {
		ActionBarUtils.addActionBar(this, (ViewGroup) findViewById(R.id.main));
		// Only the back button is made visible. initView later writes the event name into
		// tv_actionbar_title.
		ActionBarUtils.setVisibleButtons(this,findViewById(R.id.main),new Integer[] { R.id.btn_actionbar_back }, 0);
		ActionBarUtils.setTitle(this,getString(R.string.action_bar_title_events_create));
	}

	@Override
	public void setData(Json_Origin json_Origin) {

	}

	@Override
	public void onClick(View v) {
		// Only the portrait registers this listener, and only under the condition checked in
		// initView.
		if (v.getId() == R.id.iv_event_portrait) {
			Bundle bundle = new Bundle();
			bundle.putString("mbr_id", userId);
			redirectFragmentToStack(UserDetailFragment
					.newInstance(this.mStackLevel), bundle);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Bundle bundle = new Bundle();
		// position indexes invited, which is the list the grid's adapter was built from.
		bundle.putString("mbr_id", invited.get(position).mbr_id);
		redirectFragmentToStack(
				UserDetailFragment.newInstance(this.mStackLevel), bundle);
	}
	
	@Override
	public void onInfoWindowClick(Marker marker) {
	}

	/**
	 * getMap can return null when the map is unavailable; mMap then stays null, and checkReady
	 * later reports this with a toast.
	 */
	private void setUpMapIfNeeded() {
		// Do a null check to confirm that we have not already instantiated the map.
		if (mMap == null) {
			// Try to obtain the map from the SupportMapFragment.
			mMap = ((SupportMapFragment) getSupportFragmentManager()
					.findFragmentById(R.id.map)).getMap();
			// Check if we were successful in obtaining the map.
			if (mMap != null) {
				// The my-location layer is turned on but its button is hidden.
				mMap.setMyLocationEnabled(true);
				mMap.setOnInfoWindowClickListener(this);
				mMap.getUiSettings().setAllGesturesEnabled(true);
				mMap.getUiSettings().setMyLocationButtonEnabled(false);
			}
		}
	}

	// Check map ready
	private boolean checkReady() {
		boolean ready = true;
		if (mMap == null) {
			ready = false;
			// Every caller that reaches this branch skips its map work, so a missing map is shown
			// to the user instead of failing.
			Toast.makeText(this, R.string.map_not_ready, Toast.LENGTH_SHORT).show();
		}
		return ready;
	}
	
	/**
	 * Drops a red pin at eventLatLng, with the address name as its title and the address as its
	 * snippet, and renders its info window through WindowInfoAdapter before animating the camera.
	 * Both eventLatLng and the event must already be set.
	 */
	public void onGoToTargetLocation(CameraPosition mCameraPosition) {
		if (checkReady()) {
			MarkerOptions markerOptions = new MarkerOptions();
			markerOptions.position(eventLatLng);
			markerOptions.icon(BitmapDescriptorFactory
					.fromResource(R.drawable.icon_pin_point_red));
			markerOptions.title(bundle.evt_address_name);
			markerOptions.snippet(bundle.evt_address);
			if(mMap != null && markerOptions != null){
				try {
					WindowInfoAdapter mAdapter = new WindowInfoAdapter(this);
					mMap.setInfoWindowAdapter(mAdapter);
					mMap.addMarker(markerOptions);
				} catch (NullPointerException e) {
					e.printStackTrace();
				}
			}
	        changeCamera(CameraUpdateFactory.newCameraPosition(mCameraPosition));
		}
	}
	
	private void changeCamera(CameraUpdate update) {
		changeCamera(update, null);
	}

	private void changeCamera(CameraUpdate update, GoogleMap.CancelableCallback callback) {
		// A null callback means nothing is told when the animation ends or is cancelled.
		mMap.animateCamera(update, callback);
	}
	
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy(){
		super.onDestroy();
		if(gvInvited != null)
			gvInvited.setAdapter(null);
		if(mMap != null)
			mMap.clear();
		// Because invited is the event's own members list, clearing it also empties
		// bundle.members.
		if(invited != null)
			invited.clear();
	}
	@Override
	public void onStart() {
		super.onStart();
		// The screen name reported for this activity is "event_detail".
		mGoogleAnalyticsHelper.trackScreen("event_detail");
	}

	@Override
	public void onStop() {
		super.onStop();
		mGoogleAnalyticsHelper.dispatchTracker();
	}

}
