/*
 * Collects up to five contest photos from the camera or the gallery, shows them in a swipeable
 * pager, and uploads them one at a time. Picking runs through onActivityResult as a chain of
 * request codes: camera or gallery, then crop (PHOTO_RESOULT), then the mPhotoBotsUtils step,
 * whose result comes back under code 138 and appends a Json_Photocontest holding the bitmap.
 * Posting needs both checkboxes ticked, and uploading starts at the last list index. Each
 * successful reply reaches setData, which moves currentPosition down one and starts the next
 * upload, and closes the screen once it drops below zero. currentPosition is shared by the post
 * button, setData and the retry callback.
 */
package com.talrimex.android.indonesia.activity.game;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.talrimex.android.indonesia.ApplicationProject;
import com.talrimex.android.indonesia.R;
import com.talrimex.android.indonesia.adapter.PhotoContestMineAdapter;
import com.talrimex.android.indonesia.interfaces.INetworkRetry;
import com.talrimex.android.indonesia.interfaces.ISetDataHelper;
import com.talrimex.android.indonesia.json.Json_Origin;
import com.talrimex.android.indonesia.json.Json_Photocontest;
import com.talrimex.android.indonesia.json.Json_Result_Code;
import com.talrimex.android.indonesia.preference.LoginInfos;
import com.talrimex.android.indonesia.task.CreatePhotoContestTask;
import com.talrimex.android.indonesia.util.ActionBarUtils;
import com.talrimex.android.indonesia.util.GeneralTools;
import com.talrimex.android.indonesia.util.ImageUtils;
import com.talrimex.android.indonesia.util.PhotoBotsUtils;
import com.viewpagerindicator.CirclePageIndicator;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class PhotoContestMyPicturesActivity extends BaseGameActivity implements
		ISetDataHelper {

	private ViewPager mPager;

	private CirclePageIndicator mIndicator;

	private static final String IMAGE_UNSPECIFIED = "image/*";
	
	/**
	 * Same value as Activity.RESULT_CANCELED, so onActivityResult treats a cancelled pick or
	 * capture as nothing to do.
	 */
	private static final int NONE = 0;

	private static final int PHOTO_GRAPH = 1;

	private static final int PHOTO_ZOOM = 2;

	private static final int PHOTO_RESOULT = 3;


	/**
	 * Target of the latest camera capture; it is kept because the camera result may carry no data,
	 * so the crop step reads the photo from this path.
	 */
	private File file;

	private Dialog dialog;

	private PhotoContestMineAdapter mAdapter;

	/**
	 * Pictures shown in the pager; until a real photo arrives it holds a single placeholder whose
	 * phc_id is "-1".
	 */
	private List<Json_Photocontest> photocontests;

	private CheckBox cbCopyright;

	private CheckBox cbTermsAndConditions;

	/**
	 * Index of the picture being uploaded; it counts down from size - 1 to 0.
	 */
	private int currentPosition;
	
	private int portraitWidth;
	
	private int portraitHeight;
	
	private PhotoBotsUtils mPhotoBotsUtils;

	public INetworkRetry mRetry = new INetworkRetry() {
		@Override
		public void networkRetry() {
			// Re-sends the same picture, because currentPosition has not moved since the failed
			// attempt.
			launchTask(currentPosition);
		}
	};

	public CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {

		}
	};

	private OnClickListener mOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.btn_from_gallery:
				Intent intentFromGallery = new Intent(Intent.ACTION_PICK, null);
				intentFromGallery.setDataAndType(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						IMAGE_UNSPECIFIED);
				startActivityForResult(intentFromGallery, PHOTO_ZOOM);
				break;
			case R.id.btn_take_photo:
				Intent intentFromCapture = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				// Remove old temporary captures, then store the new photo in the app's external folder
				String path = Environment.getExternalStorageDirectory()
						+ File.separator + "Android" + File.separator + "data"
						+ File.separator
						+ PhotoContestMyPicturesActivity.this.getPackageName() + File.separator;
				File dir = new File(path);

				if (!dir.exists()) {
					dir.mkdir();
				}

				if (dir != null && dir.exists()){
			    	File[] myFiles = dir.listFiles();
					for( File f:myFiles){
						if(f != null && f.toString().endsWith("_temp.png")){
							f.delete();
						}
					}
				}

				file = new File(Environment.getExternalStorageDirectory()
						+ File.separator + "Android" + File.separator + "data"
						+ File.separator
						+ PhotoContestMyPicturesActivity.this.getPackageName() + File.separator
						+ System.currentTimeMillis() + "_temp.png");

				intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(file));
				startActivityForResult(intentFromCapture, PHOTO_GRAPH);

				break;
			case R.id.btn_actionbar_post:
				if(cbCopyright.isChecked() && cbTermsAndConditions.isChecked()) {
					// Starting from the size and decrementing before the first upload sends the
					// last picture first; with three photos the order is 2, 1, 0.
					currentPosition = photocontests.size();
					// The lone placeholder means no photo has been added yet, so there is nothing
					// to upload.
					if (photocontests.size() == 1
							&& "-1".equals(photocontests.get(0).phc_id)) {
						initErrorMsgPopup(getString(R.string.popup_photo_contest_can_not_upload));

					} else if (currentPosition > 0) {
						currentPosition--;
						launchTask(currentPosition);
						setWaiting(true);
					}
				} else {
					initErrorMsgPopup(getString(R.string.text_photo_contest_agree_conditions));
				}
				break;
			case R.id.iv_close:
			case R.id.btn_popup_ok:
				// Dismisses whichever popup initErrorMsgPopup created most recently, since each
				// call replaces the dialog field.
				dialog.dismiss();
				break;
			}
		}
	};
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_contest_my_picture);
		
		// The 138 given here is the request code that onActivityResult checks for the finished
		// image.
		mPhotoBotsUtils = new PhotoBotsUtils(this, 138);

		initView();
	}
	
	private void initView() {
		initActionBar();
		
		Drawable d = getResources().getDrawable(R.drawable.logo_playboy_fragrance);
		Bitmap portrait = ((BitmapDrawable)d).getBitmap();
		portraitWidth = portrait.getWidth();
		portraitHeight =  portrait.getHeight();
		
		// A placeholder entry gives the pager one page before any photo is chosen;
		// onActivityResult removes it when the first real photo arrives.
		photocontests = new ArrayList<Json_Photocontest>();
		Json_Photocontest pc = new Json_Photocontest();
		pc.phc_id = "-1";
		photocontests.add(pc);
		mAdapter = new PhotoContestMineAdapter(PhotoContestMyPicturesActivity.this, photocontests);

		mPager = (ViewPager) findViewById(R.id.pager);

		ViewGroup.LayoutParams para = mPager.getLayoutParams();
		// Sizes the pager to the logo bitmap's pixel height plus 80, so pages are laid out around
		// that image's height.
		para.height = portraitHeight + 80;
		mPager.setLayoutParams(para);
		mPager.setAdapter(mAdapter);
		
		mIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
		mIndicator.setViewPager(mPager);
		mIndicator.setSnap(true);
		
		findViewById(R.id.btn_take_photo).setOnClickListener(mOnClickListener);
		findViewById(R.id.btn_from_gallery).setOnClickListener(mOnClickListener);
		
		cbCopyright = (CheckBox) findViewById(R.id.cb_copyright);
		cbTermsAndConditions = (CheckBox) findViewById(R.id.cb_terms_and_conditions);
		
		cbCopyright.setOnCheckedChangeListener(mOnCheckedChangeListener);
		cbTermsAndConditions.setOnCheckedChangeListener(mOnCheckedChangeListener);
		
		
	}
	
	private void initActionBar() {
		ActionBarUtils.addActionBar(this, (ViewGroup) findViewById(R.id.main));
		ActionBarUtils.setVisibleButtons(this, findViewById(R.id.main),
				new Integer[] {R.id.btn_actionbar_back, R.id.btn_actionbar_post}, View.VISIBLE);

		ActionBarUtils
				.setTitle(
						this,
						getString(R.string.action_bar_title_game_photo_contest_my_picture));

		findViewById(R.id.btn_actionbar_post).setOnClickListener(mOnClickListener);

	}
	
	public void launchTask(int picNumber) {
		CreatePhotoContestTask mTask = new CreatePhotoContestTask(this);
		mTask.mUrl.append("https://mobile.contest-api.example/webservices/").append("Photocontest/InsertWithSSO.php");
		mTask.params.put("sso", LoginInfos.get(this).getLoginInfo().sso_value);
		// Sends the list index of the picture being uploaded alongside the session value.
		mTask.params.put("test", String.valueOf(picNumber));
		
		// If the picture has no bitmap, or it cannot be turned into a stream, no request is sent
		// and setData is never called for this index.
		if (photocontests.get(picNumber).mBitmap != null) {
			InputStream is = GeneralTools.Bitmap2IS(photocontests.get(picNumber).mBitmap);
			if (is != null) {
				mTask.params.put("pic", is, System.currentTimeMillis() + "_resize.png", "image/png");
				mTask.execute();
			}
		}
	}

	@Override
	public void setData(Json_Origin json) {
		if (json instanceof Json_Result_Code) {
			Json_Result_Code result_code_obj = (Json_Result_Code) json;

			// "1" means the upload succeeded. The next lower index is sent next; after index 0
			// succeeds, currentPosition becomes -1 and the activity finishes.
			if ("1".equals(result_code_obj.result.code)) {
				currentPosition--;
				if (currentPosition >= 0) {
					launchTask(currentPosition);
				} else {
					setWaiting(false);
					finish();

				}

			} else if ("-2".equals(result_code_obj.result.code)) {
				initErrorMsgPopup(getString(R.string.text_photo_contest_limited));
				setWaiting(false);
				
				findViewById(R.id.btn_actionbar_post).setVisibility(View.INVISIBLE);
			} else if ("-1".equals(result_code_obj.result.code)) {
				finish();
				ApplicationProject.LOGOUT = true;

			}
		}
	}
	
	private void initErrorMsgPopup(String msg) {
		// A new dialog is built on each call and stored in the field, so the listener's dismiss
		// acts on this one.
		dialog = new Dialog(this, R.style.MyDialog);
		dialog.setContentView( R.layout.dialog_error_message);
		TextView tv = (TextView)dialog.findViewById(R.id.tv_popup_error_message_content);
		tv.setText(msg);
		dialog.findViewById(R.id.iv_close).setOnClickListener(mOnClickListener);
		dialog.findViewById(R.id.btn_popup_ok).setOnClickListener(mOnClickListener);

		dialog.show();
	}
	
	public void setWaiting(boolean b){
		// Hides the post button and shows the waiting indicator while uploads run (b true), and
		// does the reverse when b is false.
		findViewById(R.id.btn_actionbar_post).setVisibility(b ? View.GONE: View.VISIBLE);
		findViewById(R.id.btn_actionbar_waiting).setVisibility(!b ? View.GONE: View.VISIBLE);			
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (resultCode == NONE){
			return;
		}
		// The camera writes to file through EXTRA_OUTPUT and may return no intent data, so this
		// branch runs before the null-data check below.
		if (requestCode == PHOTO_GRAPH) {
			Intent intent = ImageUtils.getZoomPhotoIntent(Uri.fromFile(file));
			startActivityForResult(intent, PHOTO_RESOULT);
		}

		if (data == null){
			return;
		}

	if (requestCode == PHOTO_ZOOM) {
		Intent intent = ImageUtils.getZoomPhotoIntent(data.getData());
		startActivityForResult(intent, PHOTO_RESOULT);
	}
	// The cropped image is handed on to mPhotoBotsUtils; its result returns under request code
	// 138.
	if ( requestCode == PHOTO_RESOULT ){
		mPhotoBotsUtils.startFeather(data.getData());
	}
	if ( requestCode == 138 ){
		if (data != null) {
			try {
				// The returned URI's path is rebuilt as a file URI before the bitmap is loaded
				// through the content resolver.
				Uri selectedImage = Uri.fromFile(new File(data.getData().getPath()));
				Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), selectedImage);
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
				
				Json_Photocontest pc = new Json_Photocontest();
				
				pc.mBitmap = bitmap;

				int size = photocontests.size();
				// Keeps at most five pictures: with five already present, the oldest at index 0 is
				// dropped before the new one is appended, so the count stays at five.
				if (size == 0 || size >= 5) {
					photocontests.remove(0);
				} else {
					// The first real photo replaces the placeholder instead of sitting beside it.
					if (size == 1 && "-1".equals(photocontests.get(0).phc_id)) {
						photocontests.clear();
					}
				}
				photocontests.add(pc);
				// The adapter is rebuilt and the indicator rebound so the pager and dots reflect
				// the changed list.
				mAdapter = new PhotoContestMineAdapter(PhotoContestMyPicturesActivity.this, photocontests);
				mPager.setAdapter(mAdapter);
				mIndicator.setViewPager(mPager);
				mIndicator.setSnap(true);


			} catch (Exception e) {
				// Any failure while reading or decoding the picture only shows a toast and leaves
				// the list unchanged.
				Toast.makeText(this, "no image", Toast.LENGTH_LONG).show();
			}
		}
	}
		super.onActivityResult(requestCode, resultCode, data);
	}

	
	/**
	 * Asks the system crop activity for a square image, with the output size chosen by screen
	 * density.
	 */
	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);

		// Example: a density of 240 or lower gives 350 x 350, 480 or higher gives 1000 x 1000, and
		// a density such as 320 gives 600 x 600.
		if (ApplicationProject.sScreenDensityDpi <= 240.0F) {
			intent.putExtra("outputX", 350);
			intent.putExtra("outputY", 350);
		} else if (ApplicationProject.sScreenDensityDpi >= 480.0F) {
			intent.putExtra("outputX", 1000);
			intent.putExtra("outputY", 1000);
		} else {
			intent.putExtra("outputX", 600);
			intent.putExtra("outputY", 600);
		}

		

		// Asks for the cropped bitmap in the result intent, which returns under PHOTO_RESOULT.
		intent.putExtra("return-data", true);
		startActivityForResult(intent, PHOTO_RESOULT);
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (photocontests != null) {
			photocontests.clear();
		}
		if (mAdapter != null) {
			mAdapter = null;
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Reports this screen by name to the analytics helper that the base class provides.
		mGoogleAnalyticsHelper.trackScreen("photo_contest_mine");
	}

	@Override
	public void onStop() {
		super.onStop();
		// Pushes any queued analytics hits when the screen leaves view.
		mGoogleAnalyticsHelper.dispatchTracker();
	}
	
	
	
}
