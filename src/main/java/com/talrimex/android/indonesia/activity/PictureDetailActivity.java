/*
 * Shows one image, taken from the launching intent's "image_url" extra, in a pinch-and-pan
 * GestureImageView under an action bar with a back button. The view is created in code and loaded
 * asynchronously by the shared ImageLoader. It is added to the main layout only from the
 * listener's onLoadingComplete with a non-null bitmap, so it appears only once an image has
 * arrived.
 */
package com.talrimex.android.indonesia.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.talrimex.android.indonesia.ApplicationProject;
import com.talrimex.android.indonesia.R;
import com.talrimex.android.indonesia.common.FaceBookActivity;
import com.talrimex.android.indonesia.util.ActionBarUtils;
import com.polites.android.GestureImageView;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class PictureDetailActivity extends FaceBookActivity {
	private String imageUrl;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions optionsImage;
	private ImageLoadingListener animateFirstListener = new PictureDetailListener();
	protected GestureImageView ivImage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_picture_detail);
		Intent mIntent = getIntent();
		if (mIntent != null) {
			imageUrl = mIntent.getExtras().getString("image_url");
		}
		initView();
	}

	private void initView() {
		initActionBar();
		// The same logo serves as the loading, empty-URI and failure image. Results are cached in
		// memory and on disc, and RGB_565 uses 2 bytes per pixel with no alpha channel.
		optionsImage = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.logo_playboy_fragrance)
				.showImageForEmptyUri(R.drawable.logo_playboy_fragrance).showImageOnFail(R.drawable.logo_playboy_fragrance)
				.cacheInMemory(true).cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		ivImage = new GestureImageView(this);
		ivImage.setLayoutParams(params);
		// The call returns at once; the view joins the layout later, in PictureDetailListener.
		imageLoader.displayImage(imageUrl, ivImage, optionsImage, animateFirstListener);
	}

	private void initActionBar() {
		ActionBarUtils.addActionBar(this, (ViewGroup) findViewById(R.id.main));
		ActionBarUtils.setVisibleButtons(this, findViewById(R.id.main),
				new Integer[] { R.id.btn_actionbar_back }, 0);
		ActionBarUtils.setTitle(this, getString(R.string.action_bar_title_picture_detail));
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ApplicationProject.REFRESH_LOCATION = false;
	}

	public class PictureDetailListener extends SimpleImageLoadingListener {

		/**
		 * Records the URIs already faded in, so the 500 ms fade runs only the first time this
		 * listener instance shows a given URI; the synchronized list allows calls from loader
		 * threads.
		 */
		protected List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());
		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
				// ivImage is attached here, not in initView, so the screen shows it only after a
				// bitmap has loaded.
				ViewGroup layout = (ViewGroup) findViewById(R.id.main);
				layout.addView(ivImage);
			}
		}
	}
}
