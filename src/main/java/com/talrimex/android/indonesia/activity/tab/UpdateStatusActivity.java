/*
 * Composes and sends a status post from a tab screen: text, an optional photo, a place and tagged
 * followers. The photo, the place and the temporary camera file live in static fields of
 * ApplicationProject, which other screens fill in, and the tagged followers live in the
 * FriendListInfos store. onResume reads all of these back into the views. The send button runs
 * launchTask, which builds an UpdateStatusTask and swaps the button for a waiting indicator. The
 * task's reply comes back through setData, which either resets the screen for a new post or shows
 * an error popup, and then restores the button.
 */
package com.talrimex.android.indonesia.activity.tab;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.util.Linkify;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrimex.android.indonesia.ApplicationProject;
import com.talrimex.android.indonesia.R;
import com.talrimex.android.indonesia.activity.MainActivity;
import com.talrimex.android.indonesia.common.Regex;
import com.talrimex.android.indonesia.impl.UpdateStatusActivityImpl;
import com.talrimex.android.indonesia.interfaces.INetworkRetry;
import com.talrimex.android.indonesia.interfaces.IOnTabActivityResultListener;
import com.talrimex.android.indonesia.interfaces.ISetDataHelper;
import com.talrimex.android.indonesia.json.Json_Follower;
import com.talrimex.android.indonesia.json.Json_Google_Search_Places;
import com.talrimex.android.indonesia.json.Json_Origin;
import com.talrimex.android.indonesia.json.Json_Result_Code;
import com.talrimex.android.indonesia.preference.FriendListInfos;
import com.talrimex.android.indonesia.preference.LoginInfos;
import com.talrimex.android.indonesia.task.UpdateStatusTask;
import com.talrimex.android.indonesia.util.ActionBarUtils;
import com.talrimex.android.indonesia.util.FontUtil;
import com.talrimex.android.indonesia.util.GeneralTools;
import com.talrimex.android.indonesia.util.OnDetectHideView;
import com.talrimex.android.indonesia.widget.DetectViewChange;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.regex.Matcher;

import net.tsz.afinal.FinalBitmap;

public class UpdateStatusActivity extends AbstractTabActivity implements
		IOnTabActivityResultListener, ISetDataHelper {

	private EditText etUpdateStatus;
	private ImageView ivUpdateImage;
	private Animation ani;
	private UpdateStatusActivityImpl mUpdateStatusActivityImpl;
	private Dialog dialog;
	
	private TextView tvLimit;
	private String limit;
	
	private ImageView ivProfilePortrait;
	
	private FinalBitmap fb;
	
	/**
	 * Encoded stream of the chosen photo; a non-null value is what makes launchTask attach a
	 * picture, and setData clears it after a successful post.
	 */
	private InputStream afterFilter;//压缩后的照片
	
	
	/**
	 * Link prefix for hashtags; in afterTextChanged, Linkify puts it in front of each matched
	 * hashtag to build that tag's link.
	 */
	private String mNewActivityURL = "content://com.talrimex.android.indonesia.activity.hashtaglistactivity/";
	
    /**
     * Returns the matched text unchanged, so each hashtag link is the prefix above followed by the
     * tag exactly as typed, including the '#'.
     */
    private Linkify.TransformFilter mFilter = new Linkify.TransformFilter() {
        public final String transformUrl(final Matcher match, String url) {
            return match.group();
        }
    };
	
	
	private TextView tvStatusAddress;//地址
	private TextView tvFollower1;//Follower1
	private TextView tvFollower2;//Follower2
	
	
	private Json_Google_Search_Places google_Search_Places;//地址

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_status);
		initView();
		
		//用于记录Follower的List
		FriendListInfos.get(this).clearMyConstants();
	}


	private void initView() {
		fb = FinalBitmap.create(this);
		fb.configLoadingImage(R.drawable.home_place_holder);
		fb.configLoadfailImage(R.drawable.home_place_holder);
		
		mUpdateStatusActivityImpl = new UpdateStatusActivityImpl(this);//监听的类
		initActionBar();
		initAnimation();
		findViewById(R.id.iv_update_status_add_people).setOnClickListener(mUpdateStatusActivityImpl.mOnClickListener);
		findViewById(R.id.iv_update_status_add_picture).setOnClickListener(mUpdateStatusActivityImpl.mOnClickListener);
		findViewById(R.id.iv_update_status_add_location).setOnClickListener(mUpdateStatusActivityImpl.mOnClickListener);
		findViewById(R.id.btn_cancel).setOnClickListener(mUpdateStatusActivityImpl.mOnClickListener);
		
		findViewById(R.id.btn_take_photo).setOnClickListener(mOnClickListenerPickUpPhoto);//拍张照片
		findViewById(R.id.btn_from_gallery).setOnClickListener(mOnClickListenerPickUpPhoto);//从相册中选取
		
		//头像，根据屏幕适配
		ivProfilePortrait = (ImageView)findViewById(R.id.iv_profile_portrait);
		// The first entry sets the height and the second the width, so the portrait takes the
		// placeholder size stored at login.
		int[] size = LoginInfos.get(this).getPlaceHolderSize();
		ViewGroup.LayoutParams para = ivProfilePortrait.getLayoutParams();
		
		para.height = size[0];
		para.width = size[1];
		ivProfilePortrait.setLayoutParams(para);
		
		fb.display(ivProfilePortrait, LoginInfos.get(this).getLoginInfo().mbr_logo);
		
		
		TextView tvProfileName = (TextView) findViewById(R.id.tv_profile_name);
		
		if (!TextUtils.isEmpty(LoginInfos.get(this).getLoginInfo().mbr_firstname)) {
			
			tvProfileName.setText(LoginInfos.get(this).getLoginInfo().mbr_firstname);
			
		}
		
		ivUpdateImage = (ImageView) findViewById(R.id.iv_update_image);
		etUpdateStatus = (EditText) findViewById(R.id.et_update_status);
 		
		//设置字体
		FontUtil mFontUtil = FontUtil.getInstance(this);
		tvProfileName.setTypeface(mFontUtil.getFont("AvenirLTStd-Black.otf"));
		etUpdateStatus.setTypeface(mFontUtil.getFont("AvenirLTStd-Book.otf"));
		
		// Tapping the preview rotates the attached photo; see the iv_update_image branch of
		// mOnClickListener.
		ivUpdateImage.setOnClickListener(mOnClickListener);
		//限制字体
		tvLimit = (TextView) findViewById(R.id.tv_text_number_limit);
		
		limit = getString(R.string.text_number_limit);
		
		// Before any typing the counter shows the full allowance of 300 characters.
		limit = String.format(limit, 300);
		tvLimit.setText(limit);
		
		
		DetectViewChange mDetectView = (DetectViewChange) findViewById(R.id.ll_text);
		
		mDetectView.setOnDetectViewChange(new OnDetectHideView(tvLimit));
		
		
		etUpdateStatus.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				//字数提示
				limit = getString(R.string.text_number_limit);
				
				// Remaining count is 300 minus the current length, so 12 typed characters show
				// 288; the value is not clamped, so longer text shows a negative number.
				limit = String.format(limit, 300 - s.length());
				tvLimit.setText(limit);
				//高亮
		        Linkify.addLinks(s, Regex.VALID_HASHTAG, mNewActivityURL, null, mFilter);		        
			}
		});
		
		//位置
		tvStatusAddress = (TextView)findViewById(R.id.tv_status_address);
		//跟他写follower1
		tvFollower1 = (TextView)findViewById(R.id.tv_with_follower_1);
		//跟他写follower2
		tvFollower2 = (TextView)findViewById(R.id.tv_with_follower_2);
	}
	
	/**
	 * 初始化上方Actionbar
	 */
	private void initActionBar() {
		ActionBarUtils.addActionBar(this, (ViewGroup)findViewById(R.id.ll_actionbar));
		ActionBarUtils.setVisibleButtons(this, findViewById(R.id.ll_actionbar), new Integer[]{R.id.btn_actionbar_send}, 0);
		ActionBarUtils.setTitle(this, getString(R.string.action_bar_title_update_status));
		
		findViewById(R.id.btn_actionbar_send).setOnClickListener(mOnClickListener);
		((Button)findViewById(R.id.btn_actionbar_send)).setText(R.string.update);
	}

	/**
	 * 初始化动画
	 */
	private void initAnimation() {
		ani = AnimationUtils.loadAnimation(this, R.anim.share_init);
		// Resets the impl's in_or_out flag to 0; onKeyDown checks that flag to decide whether the
		// back key closes the photo panel.
		mUpdateStatusActivityImpl.setAminition(ani);
		mUpdateStatusActivityImpl.in_or_out = 0;
		
		findViewById(R.id.pick_up_picture_section).startAnimation(ani);
		
		// The photo panel's buttons stay unclickable in this state, and the dimming cover and the
		// host's tab bar are restored. onResume calls this again, so returning to the tab always
		// shows the panel closed.
		findViewById(R.id.btn_cancel).setClickable(false);
		findViewById(R.id.btn_take_photo).setClickable(false);
		findViewById(R.id.btn_from_gallery).setClickable(false);
		findViewById(R.id.cover).setVisibility(View.GONE);
		
		getParent().findViewById(android.R.id.tabs).setVisibility(View.VISIBLE);

	}
	
	
	/**
	 * 更新状态的任务
	 */
	private void launchTask(){
		// The send button is hidden until setData runs, which blocks a second send while a request
		// is in flight; both result paths in setData show it again.
		findViewById(R.id.btn_actionbar_send).setVisibility(View.GONE);
		findViewById(R.id.btn_actionbar_waiting).setVisibility(View.VISIBLE);

		UpdateStatusTask mTask = new UpdateStatusTask(this);
		mTask.mUrl.append("https://service.example/webservices/").append("News/InsertWithSSO.php");
		
		mTask.params.put("sso", LoginInfos.get(this).getLoginInfo().sso_value);
		ArrayList<Json_Follower> followers = FriendListInfos.get(this).getFriendListInfo().row;
		
		StringBuilder strBuild = new StringBuilder();
		// Each follower id is followed by a pipe, so ids 12 and 34 give "12|34|", and no followers
		// give an empty string.
		int followerSize = followers.size();
		for (int i = 0; i < followerSize; i++) {
			
			strBuild.append(followers.get(i).mbr_id).append("|");
			
		}
		
		mTask.params.put("mbr_ids", strBuild.toString());

		mTask.params.put("nws_text", etUpdateStatus.getText().toString());//状态
		//经纬度
		if (ApplicationProject.currentPlace != null) {
			
			mTask.params.put("nws_address", ApplicationProject.currentPlace.name);//地址
			mTask.params.put("nws_latitude", ApplicationProject.currentPlace.geometry.location.lat);//维度
			mTask.params.put("nws_longitude", ApplicationProject.currentPlace.geometry.location.lng);//经度
			
		}
		
		if (afterFilter != null) {
			
			// Builds a fresh stream from the shared bitmap whenever that bitmap is still live, so
			// a retry through mRetry does not reuse the stream given to the earlier request. The
			// file name is the current time in milliseconds plus "_resize.png".
			if (ApplicationProject.resizePhoto != null && !ApplicationProject.resizePhoto.isRecycled()) {
				afterFilter = GeneralTools.Bitmap2IS(ApplicationProject.resizePhoto);
			}
			mTask.params.put("pic", afterFilter, System.currentTimeMillis() + "_resize.png", "image/png");//图片上传
			
		}
		//hashtags
		String hashTags = getHashTags(etUpdateStatus.getText().toString());
		
		// Sent only when the text has at least one hashtag.
		if (!hashTags.isEmpty()) {
			
			mTask.params.put("hashtags", hashTags);//hashTags
			
		}
		mTask.execute();
	}
	
	/**
	 * Joins every VALID_HASHTAG match, trimmed and with all '#' removed, into a comma-separated
	 * list. Matches "#sun" and "#sea" give "sun,sea", repeated tags are kept, and no match gives
	 * an empty string.
	 */
	private String getHashTags(String src) {
		
		String hashTags = "";
		Matcher matcher = Regex.VALID_HASHTAG.matcher(src);
		
		while (matcher.find()) {
			int matchStart = matcher.start();
			int matchEnd = matcher.end();
			
			String hashTag = src.subSequence(matchStart, matchEnd).toString().trim();
			hashTag = hashTag.replace("#", "");
			// The first tag goes in without a comma, so the result has no leading separator.
			if (hashTags.isEmpty()) {
				hashTags += hashTag;
			} else {
				hashTags += "," + hashTag;
			}
		}
		
		
		return hashTags;
	}
	
	
	/**
	 * 点击事件
	 */
	public View.OnClickListener mOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.btn_actionbar_send) {
				
				String strContent = etUpdateStatus.getText().toString().trim();
				// The text is trimmed before this check, so whitespace alone counts as empty and
				// opens the error popup instead of sending.
				if (TextUtils.isEmpty(strContent)) {
					initErrorMsgPopup(getString(R.string.popup_text_can_no_be_empty_text));
				} else {
					launchTask();
				}

			} else if (id == R.id.iv_close || id == R.id.btn_popup_ok) {
				
				// These ids belong to the error dialog, whose buttons initErrorMsgPopup wires to
				// this same listener.
				dialog.dismiss();
				
			} else if (id == R.id.iv_update_image) {
				//旋转
				if (ApplicationProject.resizePhoto != null && !ApplicationProject.resizePhoto.isRecycled()) {
					
					Matrix matrix = new Matrix();
					// Rotates by rotateAngle on each tap, so the turns add up; with 90 degrees,
					// four taps bring the photo back to where it started. The result replaces the
					// shared bitmap that launchTask uploads.
					matrix.setRotate(ApplicationProject.rotateAngle);
					ApplicationProject.resizePhoto = Bitmap.createBitmap(ApplicationProject.resizePhoto, 0, 0, ApplicationProject.resizePhoto.getWidth(), ApplicationProject.resizePhoto.getHeight(), matrix, true);
					
				}
				
				// When there is no bitmap this sets null and rebuilds the stream from null; a
				// recycled bitmap is left alone.
				if (ApplicationProject.resizePhoto == null || !ApplicationProject.resizePhoto.isRecycled()) {
					ivUpdateImage.setImageBitmap(ApplicationProject.resizePhoto);
					afterFilter = GeneralTools.Bitmap2IS(ApplicationProject.resizePhoto);//照片
				}
			}
		}
	};
	
	/**
	 * 网络重试时重新发送
	 */
	public INetworkRetry mRetry = new INetworkRetry() {
		
		@Override
		public void networkRetry() {
			// Re-runs the full send, so every parameter, the photo stream included, is rebuilt
			// from the current screen state.
			launchTask();
		}
	};
	
	@Override
	public void onTabActivityResult(int requestCode, int resultCode, Intent data) {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		boolean b = true;
		// When in_or_out is 1, back closes the panel through the impl's cancel handler, and the
		// key is reported as handled instead of reaching the default handling.
		if (keyCode == android.view.KeyEvent.KEYCODE_BACK && mUpdateStatusActivityImpl.in_or_out == 1) {
			
			mUpdateStatusActivityImpl.mOnClickListener.onClick(findViewById(R.id.btn_cancel));
			
		} else {
			b = super.onKeyDown(keyCode, event);
		}
		return b;
	}
	
	/**
	 * 返回该页面的时候，回复动画
	 */
	@Override
	protected void onResume() {
		super.onResume();
		initAnimation();
		
		// A photo picked or taken on another screen arrives through
		// ApplicationProject.resizePhoto; a recycled bitmap, as left by setData after a post, is
		// not shown.
		if (ApplicationProject.resizePhoto != null && !ApplicationProject.resizePhoto.isRecycled()) {
			
			if (ivUpdateImage != null) {
				
				ivUpdateImage.setImageBitmap(ApplicationProject.resizePhoto);
				afterFilter = GeneralTools.Bitmap2IS(ApplicationProject.resizePhoto);//照片
				
			}
			
		}
		
		//重新更新头像
		if (fb != null && ivProfilePortrait != null 
				&& !TextUtils.isEmpty(LoginInfos.get(this).getLoginInfo().mbr_logo)) {
			
			fb.display(ivProfilePortrait, LoginInfos.get(this).getLoginInfo().mbr_logo);
			
		}
		
		
		//重新检查地址
		if (tvStatusAddress != null && ApplicationProject.currentPlace != null) {
			
			tvStatusAddress.setText(ApplicationProject.currentPlace.name);
			
		}
		
		//更新follower
		ArrayList<Json_Follower> followers = FriendListInfos.get(this).getFriendListInfo().row;
		
		// With no followers the whole "with" line is hidden. One follower shows the first name,
		// two show both, and three or more also show the "more" marker.
		int followerSize = followers.size();
		if (followerSize >= 1) {
			
			findViewById(R.id.tv_with).setVisibility(View.VISIBLE);
			tvFollower1.setVisibility(View.VISIBLE);
			tvFollower1.setText(followers.get(0).mbr_firstname);
			
			if (followerSize >= 2) {
				
				tvFollower2.setVisibility(View.VISIBLE);
				tvFollower2.setText(followers.get(1).mbr_firstname);
				
				if (followerSize > 2) {
					
					findViewById(R.id.tv_more).setVisibility(View.VISIBLE);
					
				} else {
					findViewById(R.id.tv_more).setVisibility(View.GONE);
				}
				
			} else {
				tvFollower2.setVisibility(View.GONE);
				findViewById(R.id.tv_more).setVisibility(View.GONE);
			}
			
		} else {
			tvFollower1.setVisibility(View.GONE);
			tvFollower2.setVisibility(View.GONE);
			findViewById(R.id.tv_with).setVisibility(View.GONE);
			findViewById(R.id.tv_more).setVisibility(View.GONE);
		}
	}

	/**
	 * 获取选取的地址
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Only result code 104 is handled; the chosen place is read from the "add_location"
		// parcelable extra, and every other code is ignored.
		if (resultCode == 104) {//定位成功
			
			google_Search_Places = (Json_Google_Search_Places) data.getExtras().getParcelable("add_location");
			
		}
		
	}
	
	private View.OnClickListener mOnClickListenerPickUpPhoto = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			
			Intent intent = null;
			
			int id = v.getId();
			if ( id == R.id.btn_from_gallery) {//从文件夹中选取
				
				intent = new Intent(Intent.ACTION_PICK, null);       
				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");   
				// Started from the parent tab host with request code 2 for the gallery and 1 for
				// the camera, so the result goes to the host activity and not to this tab.
				getParent().startActivityForResult(intent, 2); //采用forResult打开

				
				
				findViewById(R.id.et_update_status).setVisibility(View.VISIBLE);
				
			} else if ( id ==R.id.btn_take_photo) {//拍张照片
				
				intent = new Intent("android.media.action.IMAGE_CAPTURE");
				
				
				// Camera shots go in the app's own folder under Android/data on external storage.
				String path = Environment.getExternalStorageDirectory() 
						+ File.separator 
						+ "Android"
						+ File.separator 
						+ "data"
						+ File.separator
						+ UpdateStatusActivity.this.getPackageName().toString();
				
				File f = new File(path);
				
				//删除之前的临时照片
				if (f != null
						&& f.exists()) {
					
					File[] files = f.listFiles();

					// Deletes earlier camera files ending in "_temp.png" before a new one is made,
					// so only the latest capture stays in the folder.
					for (File fileDel : files) {
						
						if (fileDel != null && fileDel.toString().endsWith("_temp.png")) {
							fileDel.delete();
						}
						
					}
					
					
				}
				
				
				// The target file is named by the current time in milliseconds and kept in
				// ApplicationProject.updateStatusImage, so the screen that handles the camera
				// result can find it; setData clears it after a successful post.
				ApplicationProject.updateStatusImage = new File(Environment.getExternalStorageDirectory() 
						+ File.separator 
						+ "Android"
						+ File.separator 
						+ "data"
						+ File.separator
						+ UpdateStatusActivity.this.getPackageName()
						+ File.separator
						+ System.currentTimeMillis() + "_temp.png");
				
				
				intent.putExtra(MediaStore.EXTRA_OUTPUT, 
						Uri.fromFile(ApplicationProject.updateStatusImage));  
				
				getParent().startActivityForResult(intent, 1);//采用forResult打开
				
				
				findViewById(R.id.et_update_status).setVisibility(View.VISIBLE);
				
			}
			
		}
		
	};
	
	@Override
	public void setData(Json_Origin json_Origin){
		
		// The reply is treated as a Json_Result_Code, and only code "1" counts as success.
		Json_Result_Code result_Code = (Json_Result_Code) json_Origin;
		
		if ("1".equals(result_Code.result.code)) {
			
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(etUpdateStatus.getWindowToken(), 0);
			
			etUpdateStatus.setText("");
			ivUpdateImage.setImageBitmap(null);
			afterFilter = null;
			tvStatusAddress.setText("");

			if (ApplicationProject.resizePhoto != null) {
				
				// Recycling marks the bitmap dead, so the isRecycled checks in onResume and
				// launchTask stop it from being shown or uploaded again.
				ApplicationProject.resizePhoto.recycle();
				
			}

			FriendListInfos.get(this).clearMyConstants();
			
			// Sets the shared success flag and moves to tab index 2, but only when the host is
			// MainActivity.
			if (getParent() instanceof MainActivity) {
				
				ApplicationProject.UPDATE_STATUS_SUCCESS = true;
				((MainActivity)getParent()).mTabHost.setCurrentTab(2);
				
			}
			
			// Clears the shared place and camera file, so the next post starts without them.
			ApplicationProject.currentPlace = null;
			ApplicationProject.updateStatusImage = null;
			
		} else {
			
			initErrorMsgPopup(result_Code.result.message);
			
		}
		
		// Runs after both success and failure, undoing the swap that launchTask made.
		findViewById(R.id.btn_actionbar_send).setVisibility(View.VISIBLE);
		findViewById(R.id.btn_actionbar_waiting).setVisibility(View.GONE);
	}
	
	private void initErrorMsgPopup(String message) {
		// Each error makes a new dialog and stores it in the field that the close and OK branches
		// of mOnClickListener dismiss.
		dialog = new Dialog(this, R.style.MyDialog);
		dialog.setContentView(R.layout.dialog_error_message);
		
		TextView tvMessage = (TextView) dialog.findViewById(R.id.tv_popup_error_message_content);
		tvMessage.setText(message);
		
		dialog.findViewById(R.id.iv_close).setOnClickListener(mOnClickListener);
		dialog.findViewById(R.id.btn_popup_ok).setOnClickListener(mOnClickListener);
		dialog.show();
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Records a view of this screen under the name "update_status" each time it starts.
		mGoogleAnalyticsHelper.trackScreen("update_status");
	}
	
	@Override
	public void onStop() {
		super.onStop();
		// Sends the queued analytics hits when the screen stops.
		mGoogleAnalyticsHelper.dispatchTracker();
	}
}
