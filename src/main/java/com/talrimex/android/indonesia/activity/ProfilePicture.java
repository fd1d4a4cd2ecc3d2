/*
 * Shows one image full screen: onCreate reads the "logo" string extra from the launching intent
 * and hands it to FinalBitmap, which loads it into the image view. The action bar gets a visible
 * back button that finishes the activity.
 */
package com.talrimex.android.indonesia.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrimex.android.indonesia.R;
import com.talrimex.android.indonesia.common.FaceBookActivity;

import net.tsz.afinal.FinalBitmap;

public class ProfilePicture extends FaceBookActivity {

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_profile_picture);
		initActionBar();
		ImageView imageProfilePhoto = (ImageView) findViewById(R.id.image_view);
		Bundle extras = getIntent().getExtras();
		// An intent without extras leaves extras null and makes this line throw, so callers must
		// put the "logo" extra.
		String image = extras.getString("logo");
		FinalBitmap fb = FinalBitmap.create(this);
		fb.configBitmapMaxWidth(1080);
		fb.configBitmapMaxHeight(1920);
		// The same placeholder is used while loading and when loading fails, so a failed load
		// looks like an unfinished one.
		fb.configLoadingImage(R.drawable.home_place_holder);
		fb.configLoadfailImage(R.drawable.home_place_holder);
		fb.display(imageProfilePhoto, image, 720, 720);
	}

	private void initActionBar() {
		View mActionbar = findViewById(R.id.action_bar);
		ImageView mBtnActionbarBack = (ImageView) mActionbar
				.findViewById(R.id.btn_actionbar_back);
		mBtnActionbarBack.setVisibility(View.VISIBLE);
		mBtnActionbarBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) mActionbar.findViewById(R.id.tv_actionbar_title))
				.setText(getString(R.string.action_bar_title_game_photo_contest_detail));
	}
	
}
