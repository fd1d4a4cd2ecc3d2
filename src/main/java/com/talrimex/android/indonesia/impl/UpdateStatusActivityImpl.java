package com.talrimex.android.indonesia.impl;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.talrimex.android.indonesia.R;
import com.talrimex.android.indonesia.activity.CheckInLocationActivity;
import com.talrimex.android.indonesia.activity.ChooseFriendListActivity;

import java.lang.ref.WeakReference;

/**
 * Click handling for UpdateStatusActivity: tagging followers, picking a place and sliding the
 * photo picker in and out; the activity is held weakly.
 */
public class UpdateStatusActivityImpl {

	private WeakReference<Activity> mWeakReference;
	private Animation ani;
	/** IN while the photo picker is shown, OUT while it is hidden; read by the activity's back key. */
	public int in_or_out;
	/**
	 * OUT is 0, so in_or_out reads OUT until the picker is first opened. The back key relies on
	 * this to tell the states apart.
	 */
	private final static int OUT = 0;
	private final static int IN = 1;

	public UpdateStatusActivityImpl(Activity mActivity) {
		mWeakReference = new WeakReference<Activity>(mActivity);
	}

	/**
	 * The animation set here lasts only until the next slide(), which replaces it.
	 */
	public void setAminition(Animation ani) {
		this.ani = ani;
	}

	public View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			final Activity activity = mWeakReference.get();
			int id = v.getId();
			if (id == R.id.iv_update_status_add_people) {
				activity.startActivity(new Intent(activity, ChooseFriendListActivity.class));
			} else if (id == R.id.iv_update_status_add_location) {
				// The chosen place is kept in ApplicationProject.currentPlace and shown on resume.
				Intent mIntent = new Intent(activity, CheckInLocationActivity.class);
				mIntent.putExtra("is_around_me", false);
				activity.startActivityForResult(mIntent, 104);
			} else if (id == R.id.iv_update_status_add_picture) {
				activity.findViewById(R.id.cover).setVisibility(View.VISIBLE);
				// The tab strip belongs to the parent activity hosting this screen. It is hidden
				// while the cover and picker are up, and shown again on cancel.
				activity.getParent().findViewById(android.R.id.tabs).setVisibility(View.GONE);
				slide(activity, R.anim.share_in, true);
				in_or_out = IN;
			} else if (id == R.id.btn_cancel) {
				slide(activity, R.anim.share_out, false);
				activity.findViewById(R.id.cover).setVisibility(View.GONE);
				activity.getParent().findViewById(android.R.id.tabs).setVisibility(View.VISIBLE);
				in_or_out = OUT;
			}
		}
	};

	/** Slides the picker; its buttons take clicks only once it has slid in. */
	private void slide(final Activity activity, int animRes, final boolean clickable) {
		ani = AnimationUtils.loadAnimation(activity, animRes);
		ani.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Clickability changes only when the slide ends. Picker buttons can't be tapped
				// mid-slide, and sliding out disables all three, including cancel.
				activity.findViewById(R.id.btn_cancel).setClickable(clickable);
				activity.findViewById(R.id.btn_take_photo).setClickable(clickable);
				activity.findViewById(R.id.btn_from_gallery).setClickable(clickable);
			}
		});
		activity.findViewById(R.id.pick_up_picture_section).startAnimation(ani);
	}
}
