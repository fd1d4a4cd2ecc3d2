/*
 * Shows a map and a list of nearby addresses, lets the user pick one and check in there when close
 * enough. onCreate sets up the map and views, then connects the location client if the GPS
 * settings check passes. The first location fix saves the coordinates into the shared login info
 * and starts GetAddressTask. Its result reaches setData, which starts one GenerateMarkerTask per
 * usable row; each task adds a list item and a map marker. Tapping a row stores `address`, and the
 * check-in button runs CheckInTask, whose result code also arrives through setData.
 */
package com.talrimex.android.indonesia.activity.game;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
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
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.talrimex.android.indonesia.ApplicationProject;
import com.talrimex.android.indonesia.R;
import com.talrimex.android.indonesia.adapter.CheckInAddressAdapter;
import com.talrimex.android.indonesia.adapter.WindowInfoAdapter;
import com.talrimex.android.indonesia.interfaces.INetworkRetry;
import com.talrimex.android.indonesia.interfaces.ISetDataHelper;
import com.talrimex.android.indonesia.json.Json_Address;
import com.talrimex.android.indonesia.json.Json_Member;
import com.talrimex.android.indonesia.json.Json_Origin;
import com.talrimex.android.indonesia.json.Json_Result_Address;
import com.talrimex.android.indonesia.json.Json_Result_Code;
import com.talrimex.android.indonesia.preference.LoginInfos;
import com.talrimex.android.indonesia.task.CheckInTask;
import com.talrimex.android.indonesia.task.GetAddressTask;
import com.talrimex.android.indonesia.util.ActionBarUtils;
import com.talrimex.android.indonesia.util.GeneralTools;
import com.talrimex.android.indonesia.util.ImageUtils;

import java.net.URL;
import java.util.ArrayList;

public class CheckInActivity extends BaseGameActivity implements
		ISetDataHelper, GooglePlayServicesClient.ConnectionCallbacks, GooglePlayServicesClient.OnConnectionFailedListener, LocationListener, View.OnClickListener, AdapterView.OnItemClickListener, GoogleMap.OnInfoWindowClickListener{

	/**
	 * Passed to requestLocationUpdates in onConnected: high-accuracy fixes about every 5000 ms,
	 * accepted as often as every 16 ms.
	 */
	private static final LocationRequest REQUEST = LocationRequest.create().setInterval(5000).setFastestInterval(16).setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

	private GoogleMap mMap;
	private EditText etSearchCheckInAddress;
	private ListView mListView;
	private CameraPosition MyLocation;
	private LocationClient mLocationClient;
	private Json_Address address;
	private Button btnCheckIn;
	private TextView tvClearEditText;
	/**
	 * isLocationChanged is cleared on each connect and set on each fix; firstTime lets only the
	 * first fix fetch addresses and move the camera.
	 */
	private boolean isLocationChanged = false, firstTime = true;
	private Dialog dialog;
	private ArrayList<Json_Address> addresses;
	/**
	 * Static, so it is shared by every instance; it holds -1 until a row is tapped and is not
	 * reset here.
	 */
	public static int CHOOSED_ADDRESS_POSITION = -1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_check_in);
		
		// Runs after setContentView because the map fragment is looked up in that layout.
		setUpMapIfNeeded();

		initView();
		
		// Only when this check returns true is the client created and connected; otherwise
		// mLocationClient stays null, so onResume and onPause skip it.
		if(GeneralTools.openGPSSettings(this)){
			setUpLocationClientIfNeeded();
			mLocationClient.connect();
		}else {
			GeneralTools.initPopupWindowGPSSetting(this);
		}
		setWaiting(true);
	}

	private void initView() {
		initActionBar();
		
		mListView = (ListView) findViewById(R.id.lv_check_in_address);
		mListView.setOnItemClickListener(this);
		mListView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
		
		btnCheckIn = (Button) findViewById(R.id.btn_actionbar_check_in);
		btnCheckIn.setOnClickListener(this);
		
		tvClearEditText = (TextView) findViewById(R.id.tv_clear_edittext);
		tvClearEditText.setOnClickListener(this);
		
		etSearchCheckInAddress = (EditText) findViewById(R.id.et_search_check_in_address);
		etSearchCheckInAddress.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		etSearchCheckInAddress.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					
					@Override
					public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
						// Only a non-null key event in ACTION_DOWN starts a search; the action is
						// consumed either way.
						if (event != null) {
						
							if (event.getAction() == KeyEvent.ACTION_DOWN) {
								launchGetAddressTask();
								setWaiting(true);
							}
						}
						return true;
					}
				});
				
		etSearchCheckInAddress.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

				// A one-character query is ignored, two or more characters refetch with a keyword,
				// and empty text refetches the unfiltered list. For example, "a" does nothing,
				// "ab" fetches, and "" fetches all.
				if (!TextUtils.isEmpty(s)) {

					if (s.length() >= 2) {
						launchGetAddressTask();
						setWaiting(true);
					}
				} else {

					launchGetAddressTask();
					setWaiting(true);
				}
			}
		});
	}

	private void initActionBar() {
		ActionBarUtils.addActionBar(this, (ViewGroup) findViewById(R.id.main));
		
		ActionBarUtils.setVisibleButtons(this, findViewById(R.id.main), new Integer[] { R.id.btn_actionbar_back, R.id.btn_actionbar_check_in }, View.VISIBLE);
		ActionBarUtils.setTitle(this, getString(R.string.action_bar_title_check_in));
	
		findViewById(R.id.btn_actionbar_check_in).setOnClickListener(this);
	}

	/**
	 * Reads the member position and sso from LoginInfos, which onLocationChanged keeps current, so
	 * results are centred on the last saved fix. The keyword is sent only for non-empty text, and
	 * the reply is handled by setData.
	 */
	public void launchGetAddressTask() {
		GetAddressTask task = new GetAddressTask(CheckInActivity.this);
		task.mUrl.append("https://api.example/webservices/").append("Address/GetListWithCoordinate.php");
		task.params.put("longitude", LoginInfos.get(CheckInActivity.this).getLoginInfo().mbr_longitude);
		task.params.put("latitude", LoginInfos.get(CheckInActivity.this).getLoginInfo().mbr_latitude);
		task.params.put("sso", LoginInfos.get(CheckInActivity.this).getLoginInfo().sso_value);

		if(!TextUtils.isEmpty(etSearchCheckInAddress.getText().toString())){
			task.params.put("keyword", etSearchCheckInAddress.getText().toString());
		}

		task.execute();
	}
	
	/**
	 * Re-runs the fetch, reading the search text again at retry time.
	 */
	public INetworkRetry mRetry_getAddress = new INetworkRetry() {
		
		@Override
		public void networkRetry() {
			launchGetAddressTask();
		}
	};

	/**
	 * Sends the sso and the chosen address id; the reply comes back to setData as a
	 * Json_Result_Code.
	 */
	public void launchCheckInTask(String add_id){
		
		CheckInTask task = new CheckInTask(this);
		task.mUrl.append("https://api.example/webservices/").append("Game/CheckInAddress.php");
		task.params.put("sso", LoginInfos.get(CheckInActivity.this).getLoginInfo().sso_value);
		task.params.put("add_id", add_id);
		task.params.put("shp_id", add_id);

		task.execute();
	}

	@Override
	public void setData(Json_Origin json_Origin) {
		// The waiting view is hidden for both kinds of result.
		setWaiting(false);
		
		if (json_Origin instanceof Json_Result_Address) {
			Json_Result_Address address = (Json_Result_Address) json_Origin;
			
			// Caps the list at 20 rows: 35 rows keep the first 20, and 12 rows keep all 12. A null
			// result leaves it empty.
			addresses = new ArrayList<Json_Address>();
			
			// Only the first 20 addresses are shown
			if(address != null && address.result != null && address.result.row.size() > 20){
				for (int i = 0; i < 20; i++) {
					addresses.add(address.result.row.get(i));
				}
			}else if(address != null && address.result != null) {
				addresses.addAll(address.result.row);
			}
			
			// rows keeps the capped list while addresses restarts empty. It is refilled in the
			// order the marker tasks finish, which is also the adapter order, so list positions
			// index it in onItemClick.
			ArrayList<Json_Address> rows = addresses;
			addresses = new ArrayList<Json_Address>();
			CheckInAddressAdapter adapter = new CheckInAddressAdapter(this);
			mListView.setAdapter(adapter);
			int count = rows.size();
			for (int i = 0; i < count; i++) {
				Json_Address address2 = rows.get(i);
				// Rows missing latitude, longitude or name are neither listed nor marked.
				if (!TextUtils.isEmpty(address2.add_latitude) && !TextUtils.isEmpty(address2.add_longitude) && !TextUtils.isEmpty(address2.add_name)) {
					// Each fetch installs a new adapter, so tasks from an older fetch that finish
					// later add only to their old adapter (see the check in onPostExecute).
					new GenerateMarkerTask(adapter).execute(address2);
				}
			}
		}else if(json_Origin instanceof Json_Result_Code){
			
			// Shows the check-in button again and hides the waiting view before showing the
			// result.
			setWaitingCheckIn(false);
			Json_Result_Code code = (Json_Result_Code) json_Origin;
			// Code "1" means success and hides the button; "2" means already checked in; any other
			// code gets the generic failure message.
			if("1".equals(code.result.code)){
				initPopupWindow(getString(R.string.popup_error_message_title_congratulations), getString(R.string.activity_check_in_success));
				btnCheckIn.setVisibility(View.GONE);
				mGoogleAnalyticsHelper.trackScreen("check_in_successful");
			}else if("2".equals(code.result.code)){
				initPopupWindow(getString(R.string.popup_error_message_title), getString(R.string.activity_check_in_already));
			}else {
				initPopupWindow(getString(R.string.popup_error_message_title), getString(R.string.activity_check_in_failed));
			}
		}
	}
	
	public void setWaiting(boolean show){
		findViewById(R.id.waiting).setVisibility(show ? View.VISIBLE : View.GONE);
	}
	
	/**
	 * The button and waiting view swap: true hides the button and shows waiting, false does the
	 * reverse.
	 */
	public void setWaitingCheckIn(boolean show){
		findViewById(R.id.btn_actionbar_check_in).setVisibility(show ? View.GONE : View.VISIBLE);
		findViewById(R.id.waiting).setVisibility(!show ? View.GONE : View.VISIBLE);
	}
	
	/**
	 * Builds a new dialog each time and keeps it in `dialog`, so its close and OK buttons reach
	 * onClick, which dismisses the most recent one.
	 */
	private void initPopupWindow(String title, String message) {
		
		dialog = new Dialog(this, R.style.MyDialog);
		dialog.setContentView(R.layout.dialog_error_message);

		TextView tvTitle = (TextView) dialog.findViewById(R.id.tv_popup_error_message_title);
		tvTitle.setText(title);

		TextView tvMessage = (TextView) dialog.findViewById(R.id.tv_popup_error_message_content);
		tvMessage.setText(message);

		dialog.findViewById(R.id.iv_close).setOnClickListener(this);
		dialog.findViewById(R.id.btn_popup_ok).setOnClickListener(this);
		dialog.show();
	}

	@Override
	public void onClick(View v) {
		
		int id = v.getId();
		
		if(id == R.id.btn_actionbar_check_in){
			
			// Requires a tapped row with a non-empty add_id; otherwise the user is asked to choose
			// a store.
			if(address != null && !TextUtils.isEmpty(address.add_id)){
				
				Json_Member member = LoginInfos.get(this).getLoginInfo();
			
				// Check-in is only allowed close enough to the chosen address
				double defaultDistance = 500;
				// Compares the member's saved position with the chosen address. The address fields
				// passed the non-empty filter in setData, but parseDouble throws on non-numeric
				// text. For example, a distance of 320 launches the task, while 800 shows the
				// failure popup.
				double distance = ApplicationProject.calculateDistance(Double.parseDouble(member.mbr_latitude), Double.parseDouble(member.mbr_longitude), Double.parseDouble(address.add_latitude), Double.parseDouble(address.add_longitude));
				if(distance <= defaultDistance){
					launchCheckInTask(address.add_id);
					
					setWaitingCheckIn(true);
				}else {
					initPopupWindow(getString(R.string.popup_error_message_title), getString(R.string.activity_check_in_failed));
				}
			}else {
				initPopupWindow(getString(R.string.popup_error_message_title), getString(R.string.activity_check_in_choose_one_store));
			}
		}else if(id == R.id.tv_clear_edittext){
			
			// Emptying the field fires afterTextChanged, which fetches the unfiltered list.
			etSearchCheckInAddress.setText("");
		}else if (id == R.id.iv_close || id == R.id.btn_popup_ok){
			
			dialog.dismiss();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
		
		if(addresses != null){
			// The position indexes addresses, which is built in adapter order; the camera zooms to
			// 18 on the row.
			address = addresses.get(position);
			MyLocation = new CameraPosition.Builder().target(new LatLng(Double.parseDouble(address.add_latitude), Double.parseDouble(address.add_longitude))).zoom(18).build();
			onGoToMyLocation(MyLocation);
			
			// getChildCount covers only the rows currently laid out, so only those are reset to
			// white before the tapped row is highlighted.
			for (int i = 0; i < parent.getChildCount(); i++) {
				parent.getChildAt(i).setBackgroundColor(getResources().getColor(R.color.white));
				((TextView) parent.getChildAt(i).findViewById(R.id.tv_address_name)).setTextColor(getResources().getColor(R.color.grey_text_light));
				((TextView) parent.getChildAt(i).findViewById(R.id.tv_address_distance)).setTextColor(getResources().getColor(R.color.grey_text_light));
			}
			
			// The highlight is orange when sIsIndonesia is set and scarlet otherwise.
			if(ApplicationProject.sIsIndonesia){
				
				view.setBackgroundColor(getResources().getColor(R.color.orange));	
			}else {
				view.setBackgroundColor(getResources().getColor(R.color.scarlet));	
			}
			((TextView) view.findViewById(R.id.tv_address_name)).setTextColor(getResources().getColor(R.color.white));
			((TextView) view.findViewById(R.id.tv_address_distance)).setTextColor(getResources().getColor(R.color.white));
			CHOOSED_ADDRESS_POSITION = position;
		}
	}

	@Override
	public void onInfoWindowClick(Marker marker) {

	}
	
	@Override
	public void onConnected(Bundle connectionHint) {
		// Starts updates and, if a last known location exists, centres the camera there at zoom
		// 14. The address fetch waits for the first onLocationChanged.
		isLocationChanged = false;
		mLocationClient.requestLocationUpdates(REQUEST, this);
		
		if(mLocationClient != null && mLocationClient.getLastLocation() != null){
			
			MyLocation = new CameraPosition.Builder().target(new LatLng(mLocationClient.getLastLocation().getLatitude(), mLocationClient.getLastLocation().getLongitude())).zoom(14).build();		
			onGoToMyLocation(MyLocation);
		}
	}

	private void setUpMapIfNeeded() {
		if (mMap == null) {
			
			// getMap can return null; mMap then stays null and checkReady blocks later camera
			// moves with a toast.
			mMap = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
			
			if (mMap != null) {
				mMap.setMyLocationEnabled(true);
				mMap.setOnInfoWindowClickListener(this);
				mMap.getUiSettings().setAllGesturesEnabled(true);
				mMap.getUiSettings().setMyLocationButtonEnabled(false);
			}
		}
	}

	private void setUpLocationClientIfNeeded() {
		if(mLocationClient == null){
			// Uses the application context; this activity receives both the connection and failure
			// callbacks.
			mLocationClient = new LocationClient(getApplicationContext(), this, this);
		}
	}
	
	@Override
	public void onLocationChanged(Location location) {
		// Each fix writes the coordinates as strings into the shared login info and saves them.
		// Later address fetches and the check-in distance read them from there.
		isLocationChanged = true;

		MyLocation = new CameraPosition.Builder().target(new LatLng(location.getLatitude(), location.getLongitude())).zoom(14).build();
		LoginInfos.get(this).getLoginInfo().mbr_latitude = String.valueOf(location.getLatitude());
		LoginInfos.get(this).getLoginInfo().mbr_longitude = String.valueOf(location.getLongitude());
		LoginInfos.get(this).saveDataToPreferences();
	
		// Only the first fix after creation fetches and moves the camera; firstTime is not
		// restored on reconnect.
		if(firstTime){
			launchGetAddressTask();
			onGoToMyLocation(MyLocation);	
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
	 * Guards every camera move against a map that failed to load.
	 */
	private boolean checkReady() {
		if (mMap == null) {
			Toast.makeText(this, R.string.map_not_ready, Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}

	public void onGoToMyLocation(CameraPosition mCameraPosition) {
		
		if (checkReady()) {
			changeCamera(CameraUpdateFactory.newCameraPosition(mCameraPosition));
			if(isLocationChanged){
				
			}
		}
	}

	private void changeCamera(CameraUpdate update) {
		changeCamera(update, null);
	}

	/**
	 * Animates with a null callback, so nothing is notified when the animation ends.
	 */
	private void changeCamera(CameraUpdate update, GoogleMap.CancelableCallback callback) {
		mMap.animateCamera(update, callback);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reconnects here and disconnects in onPause, so location updates run only while the
		// screen is in the foreground.
		if (mLocationClient != null) {
			mLocationClient.connect();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		{
			if (mLocationClient != null) {

				mLocationClient.disconnect();
			}
		}
	}

	/**
	 * Refreshes the score, removes the markers, drops the client, empties the list and clears
	 * REFRESH_LOCATION.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		GeneralTools.refreshScore(this);
		
		if(mMap != null){
			mMap.clear();
		}
		
		if(mLocationClient != null){
			mLocationClient = null;
		}
		
		if(addresses != null){
			addresses.clear();
		}
		
		if(mListView != null){
			mListView.setAdapter(null);
		}
		
		ApplicationProject.REFRESH_LOCATION = false;
	}
	
	/**
	 * Loads a row's marker icon off the UI thread, then adds the row to its adapter and a marker
	 * to the map on the UI thread.
	 */
	class GenerateMarkerTask extends AsyncTask<Json_Address, Void, Json_Address> {

		Bitmap markerBitmap;
		CheckInAddressAdapter adapter;
		
		GenerateMarkerTask(CheckInAddressAdapter adapter){
			
			this.adapter = adapter;
		}
		
		@Override
		protected Json_Address doInBackground(Json_Address... params) {

			// 60 dp in pixels; at a density of 2.0 this is 120 px.
			int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics());

			// Any failure to open or read the icon URL falls back to the bundled red pin.
			try {
				URL url = new URL(params[0].icon);
				this.markerBitmap = BitmapFactory.decodeStream(url.openConnection().getInputStream());
			} catch (Exception e) {

				this.markerBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_pin_point_red);
				e.printStackTrace();
			}

			// Scales whichever bitmap was obtained to the computed width.
			this.markerBitmap = ImageUtils.getResizedBitmap(this.markerBitmap, width);

			return params[0];
		}

		@Override
		protected void onPostExecute(Json_Address address) {
			
			double lat = Double.parseDouble(address.add_latitude);
			double lon = Double.parseDouble(address.add_longitude);

			LatLng mLatLng = new LatLng(lat, lon);

			MarkerOptions markerOptions = null;
	
			markerOptions = new MarkerOptions();

			markerOptions.position(mLatLng);
			markerOptions.title(address.add_name);
			markerOptions.snippet(address.add_address);

			// With a bitmap, it is both the map icon and the row's marker image; without one, the
			// row has no image and the map uses the red pin.
			if (markerBitmap != null) {
				markerOptions.icon(BitmapDescriptorFactory.fromBitmap(markerBitmap));
				address.marker = markerBitmap;
			} else {
				address.marker = null;
				markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_pin_point_red));
			}

			adapter.addItem(address);
			// addresses grows only for the adapter currently shown, which keeps it aligned with
			// visible positions.
			if (adapter == mListView.getAdapter()) {
				addresses.add(address);
			}

			if (mMap != null && markerOptions != null) {

				try {

					// A new info window adapter replaces the previous one with every marker; a
					// NullPointerException here is logged and the marker skipped.
					WindowInfoAdapter mAdapter = new WindowInfoAdapter(CheckInActivity.this);
					mMap.setInfoWindowAdapter(mAdapter);
					mMap.addMarker(markerOptions);
					
				} catch (NullPointerException e) {
					e.printStackTrace();
				}
				
			}
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Records the check_in screen each time the activity starts.
		mGoogleAnalyticsHelper.trackScreen("check_in");
	}
	
	@Override
	public void onStop() {
		super.onStop();
		// Sends queued analytics hits when the activity stops.
		mGoogleAnalyticsHelper.dispatchTracker();
	}
}
