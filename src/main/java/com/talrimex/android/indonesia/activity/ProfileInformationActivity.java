/*
 * Lets the signed-in member edit their profile. The form is filled from the cached login member
 * and the project's interest and looking-for lists. A new portrait comes from the camera or
 * gallery, passes through a crop step and a filter step, and is then sent to its own web service.
 * Profile fields go to a second service. The two UPLOAD flags are cleared when each task starts
 * and set again in setData on result code "1", so the screen finishes only once neither upload is
 * pending. Interest and looking-for choices live in shared preference singletons, and their
 * comma-joined ids ride on the label views as tags.
 */
package com.talrimex.android.indonesia.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.talrimex.android.indonesia.R;
import com.talrimex.android.indonesia.dateslider.AlternativeDateSlider;
import com.talrimex.android.indonesia.dateslider.DateSlider;
import com.talrimex.android.indonesia.impl.ProfileInformationActivityImpl;
import com.talrimex.android.indonesia.interfaces.INetworkRetry;
import com.talrimex.android.indonesia.interfaces.ISetDataHelper;
import com.talrimex.android.indonesia.json.Json_Interest;
import com.talrimex.android.indonesia.json.Json_Looking_For;
import com.talrimex.android.indonesia.json.Json_Member;
import com.talrimex.android.indonesia.json.Json_Origin;
import com.talrimex.android.indonesia.json.Json_Result_Code;
import com.talrimex.android.indonesia.preference.InterestInfos;
import com.talrimex.android.indonesia.preference.LoginInfos;
import com.talrimex.android.indonesia.preference.LookingForInfos;
import com.talrimex.android.indonesia.preference.ProjectInfos;
import com.talrimex.android.indonesia.task.UpdateProfileTask;
import com.talrimex.android.indonesia.task.UploadPortraitTask;
import com.talrimex.android.indonesia.util.ActionBarUtils;
import com.talrimex.android.indonesia.util.CommonUtils;
import com.talrimex.android.indonesia.util.FontUtil;
import com.talrimex.android.indonesia.util.GeneralTools;
import com.talrimex.android.indonesia.util.ImageUtils;
import com.talrimex.android.indonesia.util.PhotoBotsUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

/**
 * Save, portrait, cancel, interests and looking-for clicks are handled by the helper object; photo
 * picking, activity results and server replies are handled here.
 */
public class ProfileInformationActivity extends BaseGeneralActivity implements ISetDataHelper {
	private Animation ani;
	/**
	 * Values stored in the helper's in_or_out field; when it equals IN, the back key acts as the
	 * cancel button instead of leaving the screen.
	 */
	private static final int OUT = 0;
	private static final int IN = 1;
	private EditText etFirstName;
	private EditText etLastName;
	private EditText etPassword;
	private EditText etEmail;
	private EditText etBio;
	private TextView tv_birthday;
	public Spinner spProfileGender;
	private TextView tvInterestsTags;
	private TextView tvLookingFor;
	private TextView tv_profile_location;
	private PhotoBotsUtils mPhotoBotsUtils;
	/**
	 * Camera output file; its path is saved and restored in onCreate so a request-1 result can
	 * still find it after the activity was recreated.
	 */
	private File file;
	/**
	 * True means no portrait upload is in flight; launchUploadPortraitTask clears it and a
	 * successful reply sets it again.
	 */
	public boolean UPLOAD_USER_POTRAIT = true;
	/**
	 * True means no profile update is in flight; launchTask clears it and a successful reply sets
	 * it again.
	 */
	public boolean UPLOAD_USER_INFO = true;
	/**
	 * PNG stream of the filtered portrait; it stays null until a request-138 result decodes, so
	 * portrait upload does nothing before that.
	 */
	private InputStream afterFilter;
	private ImageView ivProfilePortrait;
	private ProfileInformationActivityImpl mProfileInformationActivityImpl;
	private FinalBitmap fb;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Recovers the camera file saved by onSaveInstanceState, if there was one.
		if (savedInstanceState != null && savedInstanceState.getString("camera_file") != null) {
			file = new File(savedInstanceState.getString("camera_file"));
		}
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setContentView(R.layout.activity_profile_setting);
		// Image loader that shows the default portrait while loading and on failure, with decoded
		// bitmaps bounded by the screen size.
		fb = FinalBitmap.create(this);
		fb.configLoadingImage(R.drawable.profile_pict_default);
		fb.configLoadfailImage(R.drawable.profile_pict_default);
		fb.configBitmapMaxHeight(LoginInfos.get(this).getScreenHeight());
		fb.configBitmapMaxWidth(LoginInfos.get(this).getScreenWidth());
		// 138 is the request code that onActivityResult treats as the filtered-photo result.
		mPhotoBotsUtils = new PhotoBotsUtils(this, 138);
		initView();

	}

	private void initView() {
		// Created before initActionBar and initAnimation, because initAnimation and the click
		// wiring below use this helper.
		mProfileInformationActivityImpl = new ProfileInformationActivityImpl(this);
		initActionBar();
		initAnimation();
		FontUtil mFontUtil = FontUtil.getInstance(this);
		etFirstName = (EditText) findViewById(R.id.et_profile_firstname);
		etLastName = (EditText) findViewById(R.id.et_profile_lastname);
		etPassword = (EditText) findViewById(R.id.et_password);
		etEmail = (EditText) findViewById(R.id.et_profile_email);
		etBio = (EditText) findViewById(R.id.et_bio_content);
		tv_birthday = (TextView) findViewById(R.id.tv_birthday);

		tvLookingFor = (TextView) findViewById(R.id.tv_looking_for_tags);
		tv_profile_location = (TextView) findViewById(R.id.tv_profile_location);

		// Tapping the gender title opens the spinner's choices.
		findViewById(R.id.tv_title_gender).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				spProfileGender.performClick();
			}
		});

		// Dialog id 1 is the only id onCreateDialog answers, with the birthday slider.
		findViewById(R.id.ll_edit_birthday).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showDialog(1);
			}
		});

		etFirstName.setTypeface(mFontUtil.getFont("AvenirLTStd-Book.otf"));
		etLastName.setTypeface(mFontUtil.getFont("AvenirLTStd-Book.otf"));
		etPassword.setTypeface(mFontUtil.getFont("AvenirLTStd-Book.otf"));
		etEmail.setTypeface(mFontUtil.getFont("AvenirLTStd-Book.otf"));
		etBio.setTypeface(mFontUtil.getFont("AvenirLTStd-Book.otf"));
		tv_birthday.setTypeface(mFontUtil.getFont("AvenirLTStd-Book.otf"));
		tvLookingFor.setTypeface(mFontUtil.getFont("AvenirLTStd-Book.otf"));
		tv_profile_location.setTypeface(mFontUtil.getFont("AvenirLTStd-Book.otf"));
		((TextView) findViewById(R.id.tv_title_firstname)).setTypeface(mFontUtil
				.getFont("AvenirLTStd-Book.otf"));
		((TextView) findViewById(R.id.tv_title_lastname)).setTypeface(mFontUtil
				.getFont("AvenirLTStd-Book.otf"));
		((TextView) findViewById(R.id.tv_security))
				.setTypeface(mFontUtil.getFont("AvenirLTStd-Book.otf"));
		((TextView) findViewById(R.id.tv_title_profile)).setTypeface(mFontUtil
				.getFont("AvenirLTStd-Book.otf"));
		((TextView) findViewById(R.id.tv_title_brithday)).setTypeface(mFontUtil
				.getFont("AvenirLTStd-Book.otf"));

		((TextView) findViewById(R.id.tv_title_location)).setTypeface(mFontUtil
				.getFont("AvenirLTStd-Book.otf"));
		((TextView) findViewById(R.id.tv_title_gender)).setTypeface(mFontUtil
				.getFont("AvenirLTStd-Book.otf"));

		((TextView) findViewById(R.id.tv_title_email)).setTypeface(mFontUtil
				.getFont("AvenirLTStd-Book.otf"));
		((TextView) findViewById(R.id.tv_title_bio)).setTypeface(mFontUtil
				.getFont("AvenirLTStd-Book.otf"));
		((TextView) findViewById(R.id.tv_title_interests)).setTypeface(mFontUtil
				.getFont("AvenirLTStd-Book.otf"));
		((TextView) findViewById(R.id.tv_interests_tags)).setTypeface(mFontUtil
				.getFont("AvenirLTStd-Book.otf"));
		((TextView) findViewById(R.id.tv_title_lookfor)).setTypeface(mFontUtil
				.getFont("AvenirLTStd-Book.otf"));
		findViewById(R.id.btn_actionbar_save).setOnClickListener(
				mProfileInformationActivityImpl.mOnClickListener);
		findViewById(R.id.iv_profile_portrait).setOnClickListener(
				mProfileInformationActivityImpl.mOnClickListener);
		findViewById(R.id.btn_cancel).setOnClickListener(
				mProfileInformationActivityImpl.mOnClickListener);
		findViewById(R.id.ll_interests).setOnClickListener(
				mProfileInformationActivityImpl.mOnClickListener);
		findViewById(R.id.ll_looking_for).setOnClickListener(
				mProfileInformationActivityImpl.mOnClickListener);
		findViewById(R.id.btn_take_photo).setOnClickListener(mOnClickListenerPickUpPhoto);
		findViewById(R.id.btn_from_gallery).setOnClickListener(mOnClickListenerPickUpPhoto);
		ivProfilePortrait = (ImageView) findViewById(R.id.iv_profile_portrait);
		tvInterestsTags = (TextView) findViewById(R.id.tv_interests_tags);
		// Cancel and both photo buttons start out not clickable.
		findViewById(R.id.btn_cancel).setClickable(false);
		findViewById(R.id.btn_take_photo).setClickable(false);
		findViewById(R.id.btn_from_gallery).setClickable(false);
		// add Gender list to Spinner
		String[] gender = new String[] { getString(R.string.male), getString(R.string.female) };
		spProfileGender = (Spinner) findViewById(R.id.sp_profile_gender);
		ArrayAdapter<String> adapterGender = null;
		adapterGender = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, gender);
		adapterGender.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spProfileGender.setAdapter(adapterGender);
		Json_Member me = LoginInfos.get(this).getLoginInfo();
		// size[0] is used as the height and size[1] as the width.
		int size[] = LoginInfos.get(this).getProtraitSize();
		ViewGroup.LayoutParams para = ivProfilePortrait.getLayoutParams();
		para.height = size[0];
		para.width = size[1];
		ivProfilePortrait.setLayoutParams(para);
		fb.display(ivProfilePortrait, me.mbr_logo);
		etFirstName.setText(me.mbr_firstname);
		etLastName.setText(me.mbr_lastname);
		etEmail.setText(me.mbr_email);
		etBio.setText(me.mbr_bio);
		// Name and email are read-only here; the password box is also disabled for Facebook
		// accounts.
		etFirstName.setEnabled(false);
		etLastName.setEnabled(false);
		etEmail.setEnabled(false);
		if (isFacebookUser()) {
			etPassword.setEnabled(false);
		}

		tv_profile_location.setText(CommonUtils.getCountry(this, me));
		String birthday = me.getBirthday();
		// Stored birthdays carry a time part, and only the date is shown, e.g. "1990-05-12
		// 00:00:00" shows as "1990-05-12".
		if ((birthday == null) || (birthday.trim().equals(""))) {
			tv_birthday.setText("");
		} else {
			tv_birthday.setText(me.getBirthday().split(" ")[0]);
		}
		// Any other stored gender leaves the spinner on its first item, male.
		if ("male".equals(me.mbr_gender)) {
			spProfileGender.setSelection(0);
		} else if ("female".equals(me.mbr_gender)) {
			spProfileGender.setSelection(1);
		}
		// Matches the member's stored interest ids against the project list, keeping the member's
		// order. Ids not in the list are dropped, and an id repeated in the member string is added
		// twice. The shared interest list is rebuilt from scratch first.
		ArrayList<Json_Interest> interests = ProjectInfos.get(this).getProjectInfo().prj_interests;
		String[] interestsStrings = me.mbr_interests.split(",");
		StringBuilder sb = new StringBuilder();
		StringBuilder sbId = new StringBuilder();
		InterestInfos.get(this).clearMyConstants();
		for (int j = 0; j < interestsStrings.length; j++) {
			for (int i = 0; i < interests.size(); i++) {
				if (interestsStrings[j].equals(interests.get(i).itr_id)) {
					InterestInfos.get(this).getInterestInfos().interests.add(interests.get(i));
					sb.append(interests.get(i).itr_name).append(", ");
					sbId.append(interests.get(i).itr_id).append(",");
				}
			}
		}

		String ids = sbId.toString();
		// Strips the trailing separators, e.g. ids "3,7," becomes "3,7" and text "Music, Art, "
		// becomes "Music, Art". The tag holds the ids that launchTask sends.
		if (!TextUtils.isEmpty(ids)) {
			ids = ids.substring(0, ids.length() - 1);
			tvInterestsTags.setText(sb.toString().substring(0, sb.toString().length() - 2));
			tvInterestsTags.setTag(ids);
		} else {
			tvInterestsTags.setText("");
			tvInterestsTags.setTag("");
		}
		// Same matching and trimming as for interests, for the looking-for choices.
		ArrayList<Json_Looking_For> looking_Fors = ProjectInfos.get(this).getProjectInfo().prj_lookingFor;
		String[] lookingForStrings = me.mbr_looking_for.split(",");
		sb = new StringBuilder();
		sbId = new StringBuilder();
		LookingForInfos.get(this).clearMyConstants();
		for (int j = 0; j < lookingForStrings.length; j++) {
			for (int i = 0; i < looking_Fors.size(); i++) {
				if (lookingForStrings[j].equals(looking_Fors.get(i).lkf_id)) {
					LookingForInfos.get(this).getLookingForInfos().looking_Fors.add(looking_Fors
							.get(i));
					sb.append(looking_Fors.get(i).lkf_name).append(", ");
					sbId.append(looking_Fors.get(i).lkf_id).append(",");
				}
			}
		}
		ids = sbId.toString();
		if (!TextUtils.isEmpty(ids)) {
			ids = ids.substring(0, ids.length() - 1);
			tvLookingFor.setText(sb.toString().substring(0, sb.toString().length() - 2));
			tvLookingFor.setTag(ids);
		} else {
			tvLookingFor.setText("");
			tvLookingFor.setTag("");
		}

	}

	private void initActionBar() {
		ActionBarUtils.addActionBar(this, (ViewGroup) findViewById(R.id.main));
		// Only the back and save buttons are shown in the action bar.
		ActionBarUtils.setVisibleButtons(this, findViewById(R.id.main), new Integer[] {
				R.id.btn_actionbar_back, R.id.btn_actionbar_save }, 0);
		ActionBarUtils.setTitle(this, getString(R.string.activity_settings_button_edit_my_profile));
	}

	/**
	 * Plays the picker section's animation and marks the helper OUT; it is called again after a
	 * filtered photo arrives.
	 */
	private void initAnimation() {
		ani = AnimationUtils.loadAnimation(this, R.anim.share_init);
		mProfileInformationActivityImpl.setAminition(ani);
		findViewById(R.id.pick_up_picture_section).startAnimation(ani);
		mProfileInformationActivityImpl.in_or_out = OUT;
		findViewById(R.id.cover).setVisibility(View.GONE);
	}

	/**
	 * Builds the profile update request from the current form. Name fields are not sent. Email is
	 * sent although it cannot be edited.
	 */
	public void launchTask() {
		UpdateProfileTask task = new UpdateProfileTask(this);
		task.mUrl.append("https://api.example/webservices/").append("Member/UpdateWithSso.php");
		task.params.put("sso", LoginInfos.get(this).getLoginInfo().sso_value);
		String gender;
		gender = (String) spProfileGender.getSelectedItem();
		// The selected label is compared with the localized female string; any other non-empty
		// label is sent as male.
		if (!TextUtils.isEmpty(gender)) {
			if (gender.equals(this.getResources().getString(R.string.female)))
				task.params.put("mbr_gender", "female");
			else
				task.params.put("mbr_gender", "male");
		}
		task.params.put("mbr_email", etEmail.getText().toString());
		// Only the date part shown on screen is sent as the birthday.
		if (tv_birthday.getText() != null)
			task.params.put("mbr_birthday", tv_birthday.getText().toString());
		task.params.put("mbr_bio", etBio.getText().toString());
		if (tvInterestsTags.getTag() != null)
			task.params.put("mbr_interests", tvInterestsTags.getTag().toString());
		if (tvLookingFor.getTag() != null)
			task.params.put("mbr_looking_for", tvLookingFor.getTag().toString());
		// A password is sent only when the box holds non-blank text and the account has no
		// Facebook id.
		if (passwordChanged() && !isFacebookUser()) {
			task.params.put("mbr_password", etPassword.getText().toString());
		}
		// Coordinates come from the cached member, not from the form.
		task.params.put("longitude", LoginInfos.get(this).getLoginInfo().mbr_longitude);
		task.params.put("latitude", LoginInfos.get(this).getLoginInfo().mbr_latitude);
		task.execute();
		// Cleared after execute; setData sets it back on success, which lets the portrait reply
		// decide whether to finish.
		UPLOAD_USER_INFO = false;
	}

	public void launchUploadPortraitTask() {
		UploadPortraitTask task = new UploadPortraitTask(this);
		task.mUrl.append("https://api.example/webservices/").append("Member/UpdateHeaderImage.php");
		task.params.put("sso", LoginInfos.get(this).getLoginInfo().sso_value);
		// Without a filtered portrait no request is made and UPLOAD_USER_POTRAIT stays true.
		if (afterFilter != null) {
			task.params.put("logo", afterFilter, System.currentTimeMillis() + "_resize.png",
					"image/png");
			task.execute();
			UPLOAD_USER_POTRAIT = false;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While the helper is IN, back is handled by simulating a cancel click and the key is
		// consumed.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (mProfileInformationActivityImpl.in_or_out == IN)) {
			mProfileInformationActivityImpl.mOnClickListener.onClick(findViewById(R.id.btn_cancel));
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private OnClickListener mOnClickListenerPickUpPhoto = new OnClickListener() {

		@Override
		public void onClick(View v) {

			// Gallery picks use request code 2; the camera first creates the output file and then
			// uses request code 1.
			switch (v.getId()) {
			case R.id.btn_from_gallery:
				startActivityForResult(ImageUtils.getGalleryIntent(), 2);
				break;
			case R.id.btn_take_photo:
				file = ImageUtils.getCameraFile(ProfileInformationActivity.this);
				startActivityForResult(ImageUtils.getCameraIntent(ProfileInformationActivity.this,
						file), 1);
				break;
			}

		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Photo chain: camera (1) and gallery (2) both lead to the crop intent (3), the crop
		// result goes to the filter, and the filter returns with 138. Codes 102 and 105 refresh
		// the interest and looking-for labels after those lists were edited elsewhere.
		if (resultCode != RESULT_CANCELED) {
			// 1: camera, 2: gallery, 3: zoomed photo, 138: filtered photo
			if (requestCode == 1) {
				// Camera results are read from the saved file, so this runs even when data is
				// null.
				Intent intent = ImageUtils.getZoomPhotoIntent(Uri.fromFile(file));
				startActivityForResult(intent, 3);
			}
			// Every other code needs the result intent, and super is called only when data is
			// present.
			if (data != null) {
				if (requestCode == 2) {
					Intent intent = ImageUtils.getZoomPhotoIntent(data.getData());
					startActivityForResult(intent, 3);
				}
				if (requestCode == 3) {
					mPhotoBotsUtils.startFeather(data.getData());
				}
				if (requestCode == 138) {
					if (data == null)
						return;
					Uri caputred = null;
					try {
						// The returned URI's path is wrapped again as a file URI before the bitmap
						// is loaded through the content resolver.
						caputred = Uri.fromFile(new File(data.getData().getPath()));
						Bitmap b = MediaStore.Images.Media.getBitmap(getContentResolver(), caputred);
						ByteArrayOutputStream baos = new ByteArrayOutputStream();
						b.compress(Bitmap.CompressFormat.PNG, 100, baos);
						ivProfilePortrait.setImageBitmap(b);
						// Resets the picker section once the new portrait is shown.
						initAnimation();
						InputStream after = GeneralTools.Bitmap2IS(b);
						afterFilter = after;
					} catch (Exception ex) {
						Toast.makeText(this, "no image", Toast.LENGTH_LONG).show();
					}

				}
				// Rebuilds the interest label and id tag from the shared list, with the same
				// trailing-separator trimming as initView.
				if (requestCode == 102) {
					List<Json_Interest> interests = InterestInfos.get(this).getInterestInfos().interests;
					StringBuilder sb = new StringBuilder();
					StringBuilder sbId = new StringBuilder();
					for (int i = 0; i < interests.size(); i++) {
						sb.append(interests.get(i).itr_name).append(", ");
						sbId.append(interests.get(i).itr_id).append(",");
					}
					String ids = sbId.toString();
					if (!TextUtils.isEmpty(ids)) {
						ids = ids.substring(0, ids.length() - 1);
						tvInterestsTags.setText(sb.toString().substring(0, sb.toString().length() - 2));
						tvInterestsTags.setTag(ids);
					} else {
						tvInterestsTags.setText("");
						tvInterestsTags.setTag("");
					}
				}
				// Same rebuild for the looking-for list.
				if (requestCode == 105) {
					List<Json_Looking_For> looking_Fors = LookingForInfos.get(this)
							.getLookingForInfos().looking_Fors;
					StringBuilder sb = new StringBuilder();
					StringBuilder sbId = new StringBuilder();
					for (int i = 0; i < looking_Fors.size(); i++) {
						sb.append(looking_Fors.get(i).lkf_name).append(", ");
						sbId.append(looking_Fors.get(i).lkf_id).append(",");
					}
					String ids = sbId.toString();
					if (!TextUtils.isEmpty(ids)) {
						ids = ids.substring(0, ids.length() - 1);
						tvLookingFor.setText(sb.toString().substring(0, sb.toString().length() - 2));
						tvLookingFor.setTag(ids);
					} else {
						tvLookingFor.setText("");
						tvLookingFor.setTag("");
					}
				}

				super.onActivityResult(requestCode, resultCode, data);
			}
		}
	}

	/**
	 * Network retry re-runs only the profile update, not the portrait upload.
	 */
	public INetworkRetry mRetry = new INetworkRetry() {

		@Override
		public void networkRetry() {
			launchTask();
		}

	};

	@Override
	public void setData(Json_Origin json_Origin) {
		Json_Result_Code result = (Json_Result_Code) json_Origin;
		// Only result code "1" is handled; other codes change nothing on this screen.
		if ("1".equals(result.result.code)) {
			// Portrait reply: restores the save button, stores the new logo URL in the cached
			// member, and finishes only if the profile update is not pending.
			if (result.isUploadPortrait) {
				findViewById(R.id.btn_actionbar_save).setVisibility(View.VISIBLE);
				findViewById(R.id.btn_actionbar_waiting).setVisibility(View.GONE);
				Json_Member member = LoginInfos.get(this).getLoginInfo();
				member.mbr_logo = result.result.mbr_logo;
				LoginInfos.get(this).setLoginInfo(member);
				UPLOAD_USER_POTRAIT = true;
				if (UPLOAD_USER_INFO)
					finish();
			} else {
				// Profile reply: copies the submitted values into the cached member so it matches
				// the server without a reload.
				Json_Member member = LoginInfos.get(this).getLoginInfo();
				member.mbr_bio = etBio.getText().toString();
				String gender;
				gender = (String) spProfileGender.getSelectedItem();
				if (gender.equals(this.getResources().getString(R.string.female)))
					member.mbr_gender = "female";
				else
					member.mbr_gender = "male";
				member.mbr_birthday = tv_birthday.getText().toString();
				if (tvInterestsTags.getTag() != null)
					member.mbr_interests = tvInterestsTags.getTag().toString();
				if (tvLookingFor.getTag() != null)
					member.mbr_looking_for = tvLookingFor.getTag().toString();
				LoginInfos.get(this).setLoginInfo(member);
				UPLOAD_USER_INFO = true;
				// The screen closes only when no portrait upload is pending; otherwise the
				// portrait reply finishes it.
				if (UPLOAD_USER_POTRAIT) {
					findViewById(R.id.btn_actionbar_save).setVisibility(View.VISIBLE);
					findViewById(R.id.btn_actionbar_waiting).setVisibility(View.GONE);
					finish();
				}
			}

		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keeps the camera file path so onCreate can rebuild it after recreation.
		if (file != null) {
			outState.putString("camera_file", file.getAbsolutePath());
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		mGoogleAnalyticsHelper.trackScreen("profile_information");
	}

	@Override
	public void onStop() {
		super.onStop();
		mGoogleAnalyticsHelper.dispatchTracker();
	}

	/**
	 * Shows the date part of the chosen date and stores the full "yyyy-MM-dd HH:mm:ss" value in
	 * the cached member right away, before any save.
	 */
	private DateSlider.OnDateSetListener mDateSetListener = new DateSlider.OnDateSetListener() {
		@Override
		public void onDateSet(DateSlider view, Calendar selectedDate) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date now = new Date(selectedDate.getTimeInMillis());
			String birthday = sdf.format(now);
			tv_birthday.setText(birthday.split(" ")[0]);
			Json_Member member = LoginInfos.get(ProfileInformationActivity.this).getLoginInfo();
			member.mbr_birthday = birthday;
			LoginInfos.get(ProfileInformationActivity.this).setLoginInfo(member);
		}
	};

	@Override
	protected Dialog onCreateDialog(int id) {
		// Calendar months are zero-based, so (1930, 0, 1) is 1 January 1930 at midnight. The
		// current time is passed as both the first and last calendar argument.
		final Calendar c = Calendar.getInstance();
		final Calendar start = Calendar.getInstance();
		start.set(1930, 0, 1, 0, 0, 0);
		switch (id) {
		case 1:
			return new AlternativeDateSlider(this, mDateSetListener, c, start, c);
		}
		return null;
	}

	/**
	 * An account counts as a Facebook user whenever its cached Facebook id is non-null.
	 */
	public boolean isFacebookUser() {
		return LoginInfos.get(this).getLoginInfo().mbr_facebookid != null;
	}

	/**
	 * Empty or whitespace-only input counts as unchanged, so no password is sent.
	 */
	public boolean passwordChanged() {
		CharSequence passwordInput = etPassword.getText();

		return passwordInput != null && !(passwordInput.toString().trim().equals(""));
	}

}
