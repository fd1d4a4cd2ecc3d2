/*
 * Hosts the app's five-tab main screen once a login token exists; otherwise it hands off to
 * StartActivity and finishes. On a logged-in start, onCreate starts the sticker download, the XMPP
 * connection with a periodic connection re-check, GCM registration and device assignment. It then
 * builds the tabs through TabManager, each tab running an embedded activity under a
 * LocalActivityManager. Lifecycle callbacks are forwarded to that manager and to the Facebook
 * UiLifecycleHelper. onActivityResult chains camera or gallery picks into a crop request (code 3)
 * and then into the photo editor, while the static handlerSetBadge lets other code refresh the
 * unread-message badge on the friend-list tab.
 */
package com.talrimex.android.indonesia.activity;

import android.app.LocalActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.appsflyer.AppsFlyerLib;
import com.facebook.AppEventsLogger;
import com.facebook.UiLifecycleHelper;
import com.facebook.widget.FacebookDialog;
import com.talrimex.android.indonesia.ApplicationProject;
import com.talrimex.android.indonesia.R;
import com.talrimex.android.indonesia.ServerUtilities;
import com.talrimex.android.indonesia.activity.tab.FriendListActivity;
import com.talrimex.android.indonesia.activity.tab.HomeActivity;
import com.talrimex.android.indonesia.activity.tab.ProfileActivity;
import com.talrimex.android.indonesia.activity.tab.RankListActivity;
import com.talrimex.android.indonesia.activity.tab.UpdateStatusActivity;
import com.talrimex.android.indonesia.chat.util.FacebookUtil;
import com.talrimex.android.indonesia.chat.util.Utils;
import com.talrimex.android.indonesia.chat.util.XmppTool;
import com.talrimex.android.indonesia.preference.LoginInfos;
import com.talrimex.android.indonesia.preference.UnCheckMsgInfos;
import com.talrimex.android.indonesia.task.DownloadStickersTask;
import com.talrimex.android.indonesia.task.GCMHandleUserDeviceTask;
import com.talrimex.android.indonesia.util.ImageUtils;
import com.talrimex.android.indonesia.util.PhotoBotsUtils;
import com.pushbots.google.gcm.GCMRegistrar;
import com.pushbots.push.utils.OpenUDID_manager;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Date;
import java.util.HashMap;

public class MainActivity extends BaseGeneralActivity {
	public TabHost				mTabHost;
	AsyncTask<Void, Void, String>	mRegisterTask;
	LocalActivityManager	lam;
	TabManager				mTabManager;
	public UiLifecycleHelper uiLifecycleHelper;// Facebook
	public FacebookUtil			mFacebookUtil;
	private static TextView			tvBadge;
	private PhotoBotsUtils mPhotoBotsUtils;
	/**
	 * Static, so any component can post a message with what == 1 to refresh the badge; other what
	 * values are ignored. It reads the unread count from UnCheckMsgInfos and writes to tvBadge,
	 * which is only assigned in initView, so messages should be sent after that has run.
	 */
	public static Handler	handlerSetBadge	= new Handler() {
												public void handleMessage(
														Message msg) {
													switch (msg.what) {
													case 1:
														int unCheckNumber = UnCheckMsgInfos
																.get(
																		ApplicationProject
																				.getInstance())
																.getUnCheckMsgsInfo().unCheckMsgs
																.size();
														// Zero hides the badge; three pending messages, for
														// example, show "3".
														if (unCheckNumber > 0) {
															String num = String
																	.valueOf(unCheckNumber);
															tvBadge.setText(num);
															tvBadge.setVisibility(View.VISIBLE);
														} else {
															tvBadge.setVisibility(View.GONE);
														}
														break;

													}
												};
											};
	/**
	 * Countdown for mRunnable, which ticks once per 1100 ms post. The connection check fires when
	 * the count is below zero, so after each reset to 100 it fires on the 101st tick, about 111
	 * seconds later.
	 */
	private int								count		= 100;

	/**
	 * Main-thread handler that schedules mRunnable; onDestroy removes the callback, which is the
	 * only thing that ends the loop.
	 */
	private Handler							handlerCheckXmpp	= new Handler();
	/**
	 * Pixel size of the logo drawable, captured at the end of initView.
	 */
	int												updateImageWidth;
	int												updateImageHeight	;

	// Periodically re-checks the XMPP connection state
	Runnable mRunnable = new Runnable() {
		@Override
		public void run() {

			if (count < 0) {
				Utils.checkConnectState(MainActivity.this);
				count = 100;
			}

			count--;
			// Reposts itself on every run, whether or not the check fired this time.
			handlerCheckXmpp.postDelayed(mRunnable, 1100);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// Read only for the debug log below.
		final String android_id = Settings.Secure.getString(getContentResolver(),
				Settings.Secure.ANDROID_ID); 
		Log.d("NOTIFICATION", "dev_id:" + android_id);
		mPhotoBotsUtils=new PhotoBotsUtils(this, 138);
		Log.d("AppsFlyerLib", "AF id:"+ AppsFlyerLib.getAppsFlyerUID(this));
		Log.d("AppsFlyerLib", "1.11 Server: 2.3");
		
		// An empty sso token means no logged-in session. The flags clear activities above
		// StartActivity in its task, and finish() keeps this screen off the back stack. lam,
		// mTabHost and uiLifecycleHelper are only set up on the else path.
		if (TextUtils.isEmpty(LoginInfos.get(this).getLoginInfo().sso_value)) {
			Intent mIntent = new Intent(this, StartActivity.class);
			mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(mIntent);
			finish();
		} else {	
			downloadStickersTask();
			
			XmppTool.xmppConnect(this);
			// The first tick is delayed 100 seconds; after that mRunnable keeps its 1100 ms
			// cadence.
			handlerCheckXmpp.postDelayed(mRunnable, 100000);
			
			initGCM();
			launchGCMAssignTask();
			// SAVE MY INFO TO DB
			Utils.saveMyInfoToDB(getApplicationContext());

			// Hosts the tab activities; dispatchCreate hands it the saved state before initView
			// attaches it to the TabHost.
			lam = new LocalActivityManager(this, false);
			lam.dispatchCreate(savedInstanceState);
			initView();

			// Restores the tab saved under "tab" in onSaveInstanceState, replacing the Home tab
			// that initView selects by default.
			if (savedInstanceState != null) {
				mTabHost.setCurrentTabByTag(savedInstanceState.getString("tab"));
			}

			mFacebookUtil = new FacebookUtil(this);
			uiLifecycleHelper = new UiLifecycleHelper(this, mFacebookUtil.callback);
			// Must exist before onResume, onPause and onSaveInstanceState call into it.
			uiLifecycleHelper.onCreate(savedInstanceState);
		}
	}

	/**
	 * Posts the sso token to the sticker-list endpoint; the URL is built by appending the service
	 * path to the base in the task's mUrl buffer.
	 */
	private void downloadStickersTask() {
		DownloadStickersTask task=new DownloadStickersTask(this);

		task.mUrl.append("https://mobile.app-backend.example/webservices/").append("Stickers/GetStickersList.php");
		String sso=LoginInfos.get(this).getLoginInfo().sso_value;

		task.params.put("sso", sso); 
		task.execute();
	}

	/**
	 * Inflates one item_tab indicator per tab, wires the friend-list badge, registers five tabs in
	 * display order and selects index 2.
	 */
	private void initView() {

		initActionBar();
		LayoutInflater mInflater = LayoutInflater.from(this);
		View tabStyle_tag = mInflater.inflate(R.layout.item_tab, null);
		View tabStyle_friendlist = mInflater.inflate(R.layout.item_tab, null);
		View tabStyle_home = mInflater.inflate(R.layout.item_tab, null);
		View tabStyle_cup = mInflater.inflate(R.layout.item_tab, null);
		View tabStyle_account = mInflater.inflate(R.layout.item_tab, null);
		((ImageView) tabStyle_tag.findViewById(R.id.iv_tab))
				.setImageResource(R.drawable.tab_messages);
		((ImageView) tabStyle_friendlist.findViewById(R.id.iv_tab))
				.setImageResource(R.drawable.tab_community);
		((ImageView) tabStyle_home.findViewById(R.id.iv_tab))
				.setImageResource(R.drawable.tab_home);
		((ImageView) tabStyle_cup.findViewById(R.id.iv_tab))
				.setImageResource(R.drawable.tab_challenges);
		((ImageView) tabStyle_account.findViewById(R.id.iv_tab))
				.setImageResource(R.drawable.tab_profil);
		// Only the friend-list indicator carries the badge, kept in the static field so
		// handlerSetBadge can update it later.
		tvBadge = (TextView) tabStyle_friendlist.findViewById(R.id.iv_badge);
		int count = UnCheckMsgInfos.get(this).getUnCheckMsgsInfo().unCheckMsgs
				.size();
		// Sets the initial badge; when the count is zero the layout's default visibility applies.
		if (count > 0) {
			tvBadge.setVisibility(View.VISIBLE);
			tvBadge.setText(String.valueOf(count));
		}
		mTabHost = (TabHost) findViewById(android.R.id.tabhost);
		mTabHost.setBackgroundColor(getResources().getColor(R.color.black));
		mTabManager = new TabManager(this, mTabHost);
		// Needed before addTab, because each tab's content is an Intent launched as an embedded
		// activity through lam.
		mTabHost.setup(lam);
		mTabManager.addTab(this,
				mTabHost.newTabSpec("Events").setIndicator(tabStyle_tag),
				UpdateStatusActivity.class, null);
		mTabManager.addTab(this, mTabHost.newTabSpec("FriendList")
				.setIndicator(tabStyle_friendlist), FriendListActivity.class,
				null);
		mTabManager.addTab(this,
				mTabHost.newTabSpec("Home").setIndicator(tabStyle_home),
				HomeActivity.class, null);
		mTabManager.addTab(this,
				mTabHost.newTabSpec("Cup").setIndicator(tabStyle_cup),
				RankListActivity.class, null);
		mTabManager.addTab(this,
				mTabHost.newTabSpec("Account").setIndicator(tabStyle_account),
				ProfileActivity.class, null);
		// Index 2 is the "Home" tab, the third one added.
		mTabHost.setCurrentTab(2);
		// Only the bitmap's width and height are kept.
		Bitmap portrait = ((BitmapDrawable) ((BitmapDrawable) getResources().getDrawable(R.drawable.logo_playboy_fragrance))).getBitmap();
		updateImageWidth=portrait.getWidth();
		updateImageHeight=portrait.getHeight();

	}

	private void initActionBar() {
	}

	/**
	 * Records each tab's tag, activity class and args in mTabs; the constructor registers it as
	 * the TabHost's change listener.
	 */
	public static class TabManager implements TabHost.OnTabChangeListener {
		private final FragmentActivity	 mActivity;
		private final TabHost			 mTabHost;
		/**
		 * Keyed by tab tag, so a repeated tag replaces the earlier TabInfo here even though the
		 * TabHost receives both tabs.
		 */
		private final HashMap<String, TabInfo>	mTabs	= new HashMap<String, TabInfo>();
		TabInfo									mLastTab;

		static final class TabInfo {
			private final String	tag;
			private final Class<?>	clss;
			private final Bundle	args;

			TabInfo(String _tag, Class<?> _class, Bundle _args) {
				tag = _tag;
				clss = _class;
				args = _args;
			}
		}

		/**
		 * Yields an empty View with zero minimum size for any tag.
		 */
		static class DummyTabFactory implements TabHost.TabContentFactory {
			private final Context	mContext;

			public DummyTabFactory(Context context) {
				mContext = context;
			}

			@Override
			public View createTabContent(String tag) {
				View v = new View(mContext);
				v.setMinimumWidth(0);
				v.setMinimumHeight(0);
				return v;
			}
		}

		public TabManager(FragmentActivity activity, TabHost tabHost) {
			mActivity = activity;
			mTabHost = tabHost;
			mTabHost.setOnTabChangedListener(this);
		}

		public void addTab(Context mContext, TabHost.TabSpec tabSpec,
				Class<?> clss, Bundle args) {
			String tag = tabSpec.getTag();
			new Date().getTime();
			// Intent content makes the TabHost start clss as an embedded activity through the
			// LocalActivityManager passed to setup.
			tabSpec.setContent(new Intent(mContext, clss));
			TabInfo info = new TabInfo(tag, clss, args);
			mTabs.put(tag, info);
			mTabHost.addTab(tabSpec);
		}

		@Override
		public void onTabChanged(String tabId) {
			TabInfo newTab = mTabs.get(tabId);
			// Compares TabInfo references; an unknown tag gives null, which still counts as a
			// change when coming from a known tab.
			if (mLastTab != newTab) {
				mLastTab = newTab;
				mTabHost.setCurrentTabByTag(tabId);
				if ("Home".equals(tabId)) {
				}
			}

		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves the tag that onCreate restores.
		outState.putString("tab", mTabHost.getCurrentTabTag());
		uiLifecycleHelper.onSaveInstanceState(outState);
	}

	@Override
	protected void onPause() {
		// lam is null when onCreate redirected to StartActivity.
		if (lam != null)
			lam.dispatchPause(isFinishing());
		uiLifecycleHelper.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Stops the XMPP check loop before teardown.
		handlerCheckXmpp.removeCallbacks(mRunnable);
		if (mRegisterTask != null) {
			mRegisterTask.cancel(true);
		}
		if (uiLifecycleHelper != null) {
			uiLifecycleHelper.onDestroy();
		}
		// Exceptions of these two types from GCMRegistrar.onDestroy are logged, so super.onDestroy
		// still runs.
		try {
			GCMRegistrar.onDestroy(this);
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	@Override
	public void onResume() {
		// Resumes the embedded tab activities before this one.
		lam.dispatchResume();
		super.onResume();
		uiLifecycleHelper.onResume();
		AppEventsLogger.activateApp(this, "YOUR_FACEBOOK_APP_ID");

	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results are ignored. Request 1 is the camera: its photo is read from
		// ApplicationProject.updateStatusImage, not from data, so it is handled before the null
		// check.
		if(resultCode!=RESULT_CANCELED){
			//camera
			if(requestCode==1){
				Intent intent = ImageUtils.getZoomPhotoIntent(Uri.fromFile(ApplicationProject.updateStatusImage));
				startActivityForResult(intent, 3);
			}
			// Requests 2, 3 and 138 and the Facebook helper need data; null data also skips
			// super.onActivityResult.
			if (data != null) {
				//library
				if(requestCode==2){
				
					// Gallery picks go to the same crop step as camera shots and come back with
					// code 3.
					Intent intent =ImageUtils.getZoomPhotoIntent(data.getData());
					startActivityForResult(intent, 3);
				}
				
				//crop
				if(requestCode==3){
					
					// The cropped image goes to PhotoBotsUtils, built with 138, the code handled
					// just below.
					mPhotoBotsUtils.startFeather(data.getData());
				}
				if(requestCode==138){
					ImageUtils.setImage(this, data);
				}
				// Each non-cancelled result with data also reaches the Facebook helper; the
				// callback only logs success or error.
				uiLifecycleHelper.onActivityResult(requestCode, resultCode, data, new FacebookDialog.Callback() {
					@Override
					public void onError(FacebookDialog.PendingCall pendingCall, Exception error, Bundle data) {
						Log.e("Activity", String.format("Error: %s", error.toString()));
					}

					@Override
					public void onComplete(FacebookDialog.PendingCall pendingCall, Bundle data) {
						Log.i("Activity", "Success!");
					}
				});
				
				
				super.onActivityResult(requestCode, resultCode, data);
			}
		}
	}

	/**
	 * Builds a 1:1 crop request for the crop action with PNG output, returning under request code
	 * 3.
	 */
	public void startPhotoZoom(Uri uri) {

		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		if (ApplicationProject.sScreenDensityDpi <= 240) {
			intent.putExtra("outputX", 350);
			intent.putExtra("outputY", 350);

		} else if (ApplicationProject.sScreenDensityDpi >= 480){
			intent.putExtra("outputX", 600);
			intent.putExtra("outputY", 600);
		} else {
			intent.putExtra("outputX", 600);
			intent.putExtra("outputY", 600);
		}
		intent.putExtra("return-data", true);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());

		startActivityForResult(intent, 3);
	}

	/**
	 * Returns null when the Uri cannot be opened; a stream that opens but cannot be decoded also
	 * yields null from BitmapFactory.
	 */
	private Bitmap decodeUriAsBitmap(Uri uri) {
		Bitmap bitmap = null;
		try {
			bitmap = BitmapFactory.decodeStream(getContentResolver()
					.openInputStream(uri));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		}
		return bitmap;
	}

	/**
	 * Maps the EXIF orientation tag of the file at src to 90, 180 or 270 degrees. Unreadable
	 * files, missing tags and any other orientation give 0.
	 */
	public int rotateImage(String src) {
		int digree = 0;
		ExifInterface exif = null;
		try {
			exif = new ExifInterface(src);
		} catch (IOException e) {
			exif = null;
		}
		if (exif != null) {
			// 读取图片中相机方向信息
			int ori = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_UNDEFINED);
			switch (ori) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				digree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				digree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				digree = 270;
				break;
			default:
				digree = 0;
				break;
			}
		}
		return digree;

	}

	/**
	 * Throws with the error_config message naming the setting.
	 */
	private void checkNotNull(Object reference, String name) {
		if (reference == null) {
			throw new NullPointerException(getString(R.string.error_config,
					name));
		}
	}

	/**
	 * Registers the device with GCM and the app server.
	 */
	public void initGCM() {
		checkNotNull("https://mobile.app-backend.example/webservices/",
				"SERVER_URL");
		checkNotNull("YOUR_GCM_SENDER_ID", "SENDER_ID");
		// Device and manifest checks run before any registration call.
		GCMRegistrar.checkDevice(this);
		GCMRegistrar.checkManifestFile(this);
		registerReceiver(mHandleMessageReceiver, new IntentFilter(
				"com.talrimex.android.DISPLAY_MESSAGE"));
		final String regId = GCMRegistrar.getRegistrationId(this);
		Log.d("Playboy Academy Indonesia GCM", "regId: " + regId);
		final String SENDER_ID = "YOUR_GCM_SENDER_ID";
		// With an existing regId, a background thread re-sends it to the app server and
		// unregisters from GCM if that fails.
		if (!regId.isEmpty()) {
			new Thread(new Runnable() {
				public void run() {
					final boolean isRegistered = ServerUtilities.register(
							MainActivity.this,
							regId);
					Log.d("PUSH", "isRegistered3: " + isRegistered);
					if (!isRegistered) {
						GCMRegistrar.unregister(MainActivity.this);
					}
				}
			}).start();
		}
		// An empty regId starts a fresh GCM registration. Otherwise, if GCMRegistrar has not
		// marked the device as registered on the server, mRegisterTask registers it, and onDestroy
		// cancels the task if it is still running.
		if (regId.equals("")) {
			GCMRegistrar.register(this, SENDER_ID);
		} else {
			if (!GCMRegistrar.isRegisteredOnServer(this)) {
				final Context activity = this;
				mRegisterTask = new AsyncTask<Void, Void, String>() {
					@Override
					protected String doInBackground(Void... params) {
						boolean registered = ServerUtilities.register(activity,
								regId);
						// Registration with the app server failed, so
						// unregister the device from GCM.
						if (!registered) {
							GCMRegistrar.unregister(activity);
						}
						return null;
					}

					@Override
					protected void onPostExecute(String result) {
						// Cleared so onDestroy does not cancel a task that has already finished.
						mRegisterTask = null;
					}
				};
				mRegisterTask.execute(null, null, null);
			}
		}
	}

	private final BroadcastReceiver	mHandleMessageReceiver	= new BroadcastReceiver() {
																@Override
																public void onReceive(
																		Context context,
																		Intent intent) {
																	
																}
															};

	/**
	 * Links the logged-in user's sso token to this device's OpenUDID on the push-assignment
	 * endpoint.
	 */
	private void launchGCMAssignTask() {
		GCMHandleUserDeviceTask task=new GCMHandleUserDeviceTask(this);

		task.mUrl.append("https://mobile.app-backend.example/webservices/").append("Push/assignUserDevice.php");
		String sso=LoginInfos.get(this).getLoginInfo().sso_value;
		String dev_uuid = OpenUDID_manager.getOpenUDID();
		task.params.put("sso", sso);
		task.params.put("dev_uuid", dev_uuid);
		task.execute();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();

	}
}
