/*
 * Lets the user pick a check-in place from Google Places results, shown in a list beside a map. On
 * resume, when GPS settings allow, a LocationClient connects. onConnected then starts location
 * updates and centres the map, either on the previously chosen place with a pin or on the last
 * known fix. The first onLocationChanged saves the coordinates into the login info and runs a
 * nearby search, whose parsed result returns through setData and fills the list. The is_around_me
 * intent extra chooses between nearby search and text search, both for typed keywords and for
 * network retries. Tapping a row stores the place globally, pins it, highlights the row and
 * reveals the done button, which finishes the activity.
 */
package com.talrimex.android.indonesia.activity;

import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.location.LocationClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.talrimex.android.indonesia.ApplicationProject;
import com.talrimex.android.indonesia.R;
import com.talrimex.android.indonesia.adapter.CheckInLocationAdapter;
import com.talrimex.android.indonesia.interfaces.INetworkRetry;
import com.talrimex.android.indonesia.interfaces.ISetDataHelper;
import com.talrimex.android.indonesia.json.Json_Country;
import com.talrimex.android.indonesia.json.Json_Google_Search_Places;
import com.talrimex.android.indonesia.json.Json_Origin;
import com.talrimex.android.indonesia.json.Json_Result_Google_Search_Place;
import com.talrimex.android.indonesia.preference.LoginInfos;
import com.talrimex.android.indonesia.preference.ProjectInfos;
import com.talrimex.android.indonesia.task.SearchPlaceByGoogleAPITask;
import com.talrimex.android.indonesia.util.ActionBarUtils;
import com.talrimex.android.indonesia.util.GeneralTools;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;

public class CheckInLocationActivity extends BaseGeneralActivity implements
		GooglePlayServicesClient.ConnectionCallbacks, GooglePlayServicesClient.OnConnectionFailedListener, LocationListener,ISetDataHelper,AdapterView.OnItemClickListener,View.OnClickListener{
	/**
	 * Shared by every connection: updates are requested every 5000 ms, accepted as often as every
	 * 16 ms, at high-accuracy priority.
	 */
	private static final LocationRequest REQUEST = LocationRequest.create()
			.setInterval(5000) // 5 seconds
			.setFastestInterval(16) // 16ms = 60fps
			.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

	private GoogleMap mMap;
	private LocationClient mLocationClient;
	private LatLng myLocation;
	/**
	 * True until the first location fix arrives. onLocationChanged uses it so that only that fix
	 * moves the camera, saves coordinates and starts a search, and onResume uses it to decide
	 * whether to show the spinner.
	 */
	private boolean firstTime = true;
	/**
	 * Camera target built from the latest device fix, always at zoom 14.
	 */
	private CameraPosition MyLocation;
	private ListView lvLocation;
	private FinalBitmap fb;
	/**
	 * Static, so the index of the last tapped row stays readable from other classes after this
	 * activity finishes; it stays -1 until a row with coordinates is tapped.
	 */
	public static int CHOOSED_ADDRESS_POSITION = -1;
	/**
	 * Holds the results of the latest search and is replaced wholesale by setData. onItemClick
	 * indexes it by the clicked row position, so it must be the same list the current adapter
	 * shows.
	 */
	private ArrayList<Json_Google_Search_Places>google_Search_Places;
	private EditText etSearchCheckInLocation;
	private TextView tvSearchLocation;
	/**
	 * Chooses nearby search or text search in onClick and mRetry, and picks the action bar title.
	 */
	private boolean isAroundMe = true;
	/**
	 * Repeats the search for the current mode without a keyword: a plain nearby search, or a text
	 * search with no query parameter.
	 */
	public INetworkRetry mRetry = new INetworkRetry() {
		@Override
		public void networkRetry() {
			if (isAroundMe) {
				launchSearchTask(null);
			} else {
				launchSearchByTextTask(null);
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    // Must be read before initView, because initActionBar chooses its title from this flag; it
	    // defaults to true when the extra is absent.
	    isAroundMe = getIntent().getBooleanExtra("is_around_me", true);
		setContentView(R.layout.activity_check_in_location);
		initView();

	}

	/**
	 * Fetches the map once here, while the location client is only created later in onResume. The
	 * image loader is capped at the screen size stored in the login info.
	 */
	private void initView() {
		initActionBar();
		
		fb =  FinalBitmap.create(this);
		fb.configBitmapMaxHeight(LoginInfos.get(this).getScreenHeight());
		fb.configBitmapMaxWidth(LoginInfos.get(this).getScreenWidth());
		
		lvLocation = (ListView) findViewById(R.id.lv_locations);
		lvLocation.setOnItemClickListener(this);
		setUpMapIfNeeded();
		etSearchCheckInLocation = (EditText) findViewById(R.id.et_search_check_in_location);
		tvSearchLocation = (TextView) findViewById(R.id.tv_search_location);
		tvSearchLocation.setOnClickListener(this);
	}
	private void initActionBar(){
		ActionBarUtils.addActionBar(this, (ViewGroup)findViewById(R.id.main));
		ActionBarUtils.setVisibleButtons(this, findViewById(R.id.main),
				new Integer[]{
				R.id.btn_actionbar_back,
				R.id.btn_actionbar_done
					}, View.VISIBLE);
		if(isAroundMe){
			ActionBarUtils.setTitle(this, getString(R.string.action_bar_title_check_in_location));
		}else{
			ActionBarUtils.setTitle(this, getString(R.string.action_bar_title_check_in_location_address));
		}
		// Done stays hidden until a row is chosen; onItemClick makes it visible.
		findViewById(R.id.btn_actionbar_done).setVisibility(View.GONE);
		findViewById(R.id.btn_actionbar_done).setOnClickListener(this);
	}
	
	/**
	 * Swaps list and progress view: true hides the list and shows the spinner, false does the
	 * reverse.
	 */
	public void setWaiting(boolean show)
	{
		findViewById(R.id.lv_locations).setVisibility(show ? View.GONE : View.VISIBLE);
		findViewById(R.id.waiting).setVisibility(show ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onConnected(Bundle connectionHint) {
		mLocationClient.requestLocationUpdates(REQUEST, this);
		// currentPlace survives from an earlier pick, so it takes precedence over the device fix:
		// its lat/lng strings are parsed and pinned at zoom 14. The last-known-fix branch only
		// moves the camera and adds no pin.
		if (ApplicationProject.currentPlace!= null) {
			myLocation = new LatLng(Double.parseDouble(ApplicationProject.currentPlace.geometry.location.lat),
					Double.parseDouble(ApplicationProject.currentPlace.geometry.location.lng));
			CameraPosition TargetLocation = new CameraPosition.Builder().target(myLocation).zoom(14).build();
			setPin(TargetLocation);
		} else if (mLocationClient != null
				&& mLocationClient.getLastLocation() != null) {
			MyLocation = new CameraPosition.Builder().target(
					new LatLng(mLocationClient.getLastLocation().getLatitude(),
							mLocationClient.getLastLocation().getLongitude()))
					.zoom(14).build();
			onGoToMyLocation(MyLocation);
		}
	}

	

	

	/**
	 * When getMap returns null, mMap stays null; the next call tries again, and checkReady keeps
	 * reporting the map as not ready.
	 */
	private void setUpMapIfNeeded() {
		if (mMap == null) {
			mMap = ((SupportMapFragment) getSupportFragmentManager()
					.findFragmentById(R.id.map)).getMap();
			if (mMap != null) {
				mMap.setMyLocationEnabled(true);
				mMap.getUiSettings().setAllGesturesEnabled(true);
				// Hides the built-in my-location button while the blue location dot stays enabled.
				mMap.getUiSettings().setMyLocationButtonEnabled(false);
			}
		}
	}

	/**
	 * Created once and reused across resume/pause cycles; onResume reconnects the same instance
	 * and onPause disconnects it.
	 */
	private void setUpLocationClientIfNeeded() {
		if (mLocationClient == null) {
			mLocationClient = new LocationClient(getApplicationContext(), this, this);
		}
	}

	/**
	 * Every fix refreshes MyLocation. Only the first fix moves the camera, writes latitude and
	 * longitude as strings into the login info and launches the nearby search; the second and
	 * later fixes change nothing visible.
	 */
	@Override
	public void onLocationChanged(Location location) {

		MyLocation = new CameraPosition.Builder().target(
				new LatLng(location.getLatitude(), location.getLongitude()))
				.zoom(14).build();
		if (firstTime) {
			onGoToMyLocation(MyLocation);

			LoginInfos.get(this).getLoginInfo().mbr_latitude = String.valueOf(location.getLatitude());
			LoginInfos.get(this).getLoginInfo().mbr_longitude = String.valueOf(location.getLongitude());

			launchSearchTask(null);
		}
		firstTime = false;

	}

	@Override
	public void onDisconnected() {

	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {
	}

	/**
	 * Returns true only when mMap is non-null; otherwise it shows a toast, and callers skip their
	 * camera move.
	 */
	private boolean checkReady() {
		boolean ready = false;
		if (mMap == null) {
			Toast.makeText(this, R.string.map_not_ready, Toast.LENGTH_SHORT)
					.show();
		} else {
			ready = true;
		}
		return ready;
	}

	public void onGoToMyLocation(CameraPosition mCameraPosition) {
		if (checkReady()) {
			changeCamera(CameraUpdateFactory.newCameraPosition(mCameraPosition));
		}
	}
	private void changeCamera(CameraUpdate update) {
		changeCamera(update, null);
	}

	/**
	 * Animates rather than jumps; every caller here passes a null callback.
	 */
	private void changeCamera(CameraUpdate update,
			GoogleMap.CancelableCallback callback) {
		mMap.animateCamera(update, callback);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// When openGPSSettings returns false, the GPS settings popup is shown instead and no
		// location updates start.
		if (GeneralTools.openGPSSettings(this)) {
			setUpLocationClientIfNeeded();
			mLocationClient.connect();
			
			// The list stays hidden until setData delivers results; only the first fix triggers a
			// search, so the spinner is shown only before it.
			if (firstTime) {
				setWaiting(true);
			}
		} else {
			GeneralTools.initPopupWindowGPSSetting(this);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Stops updates while the screen is hidden, but keeps the client object for the next
		// onResume.
		if (mLocationClient != null) {
			mLocationClient.disconnect();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mMap != null) {
			mMap.clear();
		}
		if (mLocationClient != null) {
			mLocationClient = null;
		}
		if(google_Search_Places != null){
			google_Search_Places.clear();
		}
	}
	


	
	/**
	 * Nearby search within 5000 m of the coordinates saved by the first fix, for example location
	 * "-6.2,106.8". A keyword is sent only when it is non-empty, and the task delivers its result
	 * to setData.
	 */
	public void launchSearchTask(String keyword){
		SearchPlaceByGoogleAPITask mByGoogleAPITask = new SearchPlaceByGoogleAPITask(this);
		mByGoogleAPITask.mUrl.append("https://maps.googleapis.com/maps/api/place/nearbysearch/json");
		mByGoogleAPITask.params.put("location", LoginInfos.get(this).getLoginInfo().mbr_latitude + ","+ LoginInfos.get(this).getLoginInfo().mbr_longitude);
		mByGoogleAPITask.params.put("radius", "5000");
		mByGoogleAPITask.params.put("sensor", "false");
		mByGoogleAPITask.params.put("key", "YOUR_GOOGLE_API_KEY");
		if(!TextUtils.isEmpty(keyword)){
			mByGoogleAPITask.params.put("keyword", keyword);
		}
		mByGoogleAPITask.execute();
	}
	

	/**
	 * Text search. Without a keyword, no query parameter is sent at all.
	 */
	public void launchSearchByTextTask(String keyword){
		SearchPlaceByGoogleAPITask mByGoogleAPITask = new SearchPlaceByGoogleAPITask(this);
		mByGoogleAPITask.mUrl.append("https://maps.googleapis.com/maps/api/place/textsearch/json");
		mByGoogleAPITask.params.put("sensor", "false");
		mByGoogleAPITask.params.put("key", "YOUR_GOOGLE_API_KEY");
		if(!TextUtils.isEmpty(keyword)){
			
			// Looks up the country name for the login info's cty_id; if several entries match, the
			// last one wins. For example, keyword "mall" in Indonesia gives query
			// "mall+in+Indonesia".
			ArrayList<Json_Country> countries = ProjectInfos.get(this).getProjectInfo().countries;
			String country = null;
			for(int i = 0 ; i < countries.size(); i++){
				if(countries.get(i).cty_id.equals(LoginInfos.get(this).getLoginInfo().cty_id)){
					country = countries.get(i).cty_name;
				}
			}
			// When no country matches and sIsIndonesia is set, the query falls back to
			// "Indonesia".
			if(country == null && ApplicationProject.sIsIndonesia)
				country = "Indonesia";
			String query = keyword + "+in+" + country;
			mByGoogleAPITask.params.put("query", query);
		}
		
		mByGoogleAPITask.execute();
	}
	@Override
	public void setData(Json_Origin json_Origin) {
		setWaiting(false);
		Json_Result_Google_Search_Place json_Google_Search_Places = (Json_Result_Google_Search_Place) json_Origin;
		google_Search_Places = json_Google_Search_Places.results;
		CheckInLocationAdapter mAdapter = new CheckInLocationAdapter(this, google_Search_Places);
		lvLocation.setAdapter(mAdapter);
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		findViewById(R.id.btn_actionbar_done).setVisibility(View.VISIBLE);
		// Stored globally, so onConnected pins this place on a later connection.
		ApplicationProject.currentPlace = google_Search_Places.get(position);
		// Camera move, highlight and CHOOSED_ADDRESS_POSITION are updated only when both
		// coordinates are non-empty. Otherwise only the done button and currentPlace change.
		if(!TextUtils.isEmpty(ApplicationProject.currentPlace.geometry.location.lat) && !TextUtils.isEmpty(ApplicationProject.currentPlace.geometry.location.lng)){
			myLocation = new LatLng(Double.parseDouble(ApplicationProject.currentPlace.geometry.location.lat),
					Double.parseDouble(ApplicationProject.currentPlace.geometry.location.lng));
			CameraPosition TargetLocation = new CameraPosition.Builder().target(myLocation).zoom(14).build();
			onGoToTargetLocation(TargetLocation);
			
			// Resets each row currently on screen to white with light grey text before the tapped
			// row is highlighted.
			for(int i=0; i < parent.getChildCount(); i++){
				parent.getChildAt(i).setBackgroundColor(this.getResources().getColor(R.color.white));
				((TextView)parent.getChildAt(i).findViewById(R.id.tv_address_name)).setTextColor(this.getResources().getColor(R.color.grey_text_light));
				((TextView)parent.getChildAt(i).findViewById(R.id.tv_address_distance)).setTextColor(this.getResources().getColor(R.color.grey_text_light));	
			}
			// The highlight is orange when sIsIndonesia is set and scarlet otherwise, with white
			// text.
			if(ApplicationProject.sIsIndonesia)view.setBackgroundColor(this.getResources().getColor(R.color.orange));
			else view.setBackgroundColor(this.getResources().getColor(R.color.scarlet));
			((TextView)view.findViewById(R.id.tv_address_name)).setTextColor(this.getResources().getColor(R.color.white));
			((TextView)view.findViewById(R.id.tv_address_distance)).setTextColor(this.getResources().getColor(R.color.white));
			CHOOSED_ADDRESS_POSITION = position;
		}
		
	}
	@Override
	public void onStart(){
		super.onStart();
		mGoogleAnalyticsHelper.trackScreen("check_in_location");
	}
	
	@Override
	public void onStop(){
		super.onStop();
		mGoogleAnalyticsHelper.dispatchTracker();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Runs a keyword search in the current mode and shows the spinner until setData arrives.
		case R.id.tv_search_location:
			if(isAroundMe){
				launchSearchTask(etSearchCheckInLocation.getText().toString());
			}else{
				launchSearchByTextTask(etSearchCheckInLocation.getText().toString());
			}
			setWaiting(true);
			break;
		case R.id.btn_actionbar_done:
			finish();
			break;
		}
		
	}
	/**
	 * Pins the place and moves the camera only when the map is ready.
	 */
	public void onGoToTargetLocation(CameraPosition mCameraPosition) {
		if (checkReady()) {
			setPin(mCameraPosition);
		}
	}
	
	/**
	 * The marker goes at the myLocation field, not at the camera argument, so callers set
	 * myLocation first. clear() removes the earlier pin so only one remains, and the camera then
	 * animates to the given position.
	 */
	public void setPin(CameraPosition mCameraPosition){
		MarkerOptions markerOptions = new MarkerOptions();
		markerOptions.position(myLocation);
		markerOptions.icon(BitmapDescriptorFactory
			.fromResource(R.drawable.icon_pin_point_red));
		
		if (mMap != null && markerOptions != null) {
			try {
				mMap.clear();
				mMap.addMarker(markerOptions);
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
			changeCamera(CameraUpdateFactory.newCameraPosition(mCameraPosition));
		}
	}

}
