/*
 * Supplies the profile screen's listeners, all of which act on an activity held weakly. The pager
 * listener marks which of three tab labels (about, activity, followers) is selected by swapping
 * their background drawables. The touch listener keeps parent views from taking over a gesture.
 * The click listener sends each button to its action. The QR button swaps the profile card for the
 * QR card and renders the member identifier as a QR image. Other buttons open the profile editor,
 * the full portrait or the achievements screen. setCard is the one place that switches which of
 * the two cards is visible.
 */
package com.talrimex.android.indonesia.impl;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.zxing.WriterException;
import com.talrimex.android.indonesia.R;
import com.talrimex.android.indonesia.activity.AchievementsActivity;
import com.talrimex.android.indonesia.activity.ProfileInformationActivity;
import com.talrimex.android.indonesia.activity.ProfilePicture;
import com.talrimex.android.indonesia.preference.LoginInfos;
import com.zxing.encoding.EncodingHandler;

import java.lang.ref.WeakReference;

public class ProfileFragmentImpl {

	private WeakReference<Activity> mWeakReference;

	public ProfileFragmentImpl(Activity mActivity) {
		mWeakReference = new WeakReference<Activity>(mActivity);
	}
	
	public ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int arg0) {
			// Page 0 presses the left label and page 1 the middle one. Any other index, including
			// 2, presses the right one, so exactly one label looks pressed after each change.
			if (arg0 == 0) {
				mWeakReference.get().findViewById(R.id.tv_about).setBackgroundResource(R.drawable.butt_conversation_left_pressed);
				mWeakReference.get().findViewById(R.id.tv_activity).setBackgroundResource(R.drawable.butt_conversation_middle_normal);
				mWeakReference.get().findViewById(R.id.tv_followers).setBackgroundResource(R.drawable.butt_conversation_right_normal);
			} else if (arg0 == 1) {
				mWeakReference.get().findViewById(R.id.tv_about).setBackgroundResource(R.drawable.butt_conversation_left_normal);
				mWeakReference.get().findViewById(R.id.tv_activity).setBackgroundResource(R.drawable.butt_conversation_middle_pressed);
				mWeakReference.get().findViewById(R.id.tv_followers).setBackgroundResource(R.drawable.butt_conversation_right_normal);
			} else {
				mWeakReference.get().findViewById(R.id.tv_about).setBackgroundResource(R.drawable.butt_conversation_left_normal);
				mWeakReference.get().findViewById(R.id.tv_activity).setBackgroundResource(R.drawable.butt_conversation_middle_normal);
				mWeakReference.get().findViewById(R.id.tv_followers).setBackgroundResource(R.drawable.butt_conversation_right_pressed);
			}
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
		
	};
	
	/**
	 * Disable intercept on child view. If we want to scroll vertically, ScrollView will intercept touch motions in child view.
	 */
	public View.OnTouchListener mSuppressInterceptListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Only a ViewGroup can ask its ancestors not to intercept. The request is made on
			// ACTION_DOWN so it covers the whole gesture that follows.
			if (event.getAction() == MotionEvent.ACTION_DOWN && v instanceof ViewGroup) {
				((ViewGroup) v).requestDisallowInterceptTouchEvent(true);
			}
			return false; // continue passing the event on
		}
	};

	public View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			case R.id.btn_my_qr_code:
				// The card is flipped before the image is drawn. A second press switches back to
				// the profile card but still renders the bitmap again.
				setCard();

				String qrCodeDimention = "";

				try {
					// Uses the member identifier as the QR text. An empty identifier shows a
					// toast, and any other value is encoded with 195 as the size argument.
					qrCodeDimention = LoginInfos.get(mWeakReference.get()).getLoginInfo().mbr_identifier;

					ImageView myImage = (ImageView) mWeakReference.get().findViewById(R.id.iv_profile_qr_code);

					if (!qrCodeDimention.equals("")) {
						Bitmap qrCodeBitmap = EncodingHandler.createQRCode(qrCodeDimention, 195);
						myImage.setImageBitmap(qrCodeBitmap);
					} else {
						Toast.makeText(mWeakReference.get(), "Text can not be empty", Toast.LENGTH_SHORT).show();
					}
				} catch (WriterException e) {
					e.printStackTrace();
				}

				break;

			case R.id.btn_edit_my_profile:
				Intent mIntent = new Intent(mWeakReference.get(), ProfileInformationActivity.class);
				mWeakReference.get().startActivity(mIntent);
				break;

			// Tapping the QR card itself switches back to the profile card.
			case R.id.ll_profile_qr_code_card:
				setCard();
				break;

			case R.id.iv_profile_portrait:
				Intent intent = new Intent(mWeakReference.get(), ProfilePicture.class);
				// The portrait's tag is cast to String and passed to ProfilePicture as the "logo"
				// extra.
				intent.putExtra("logo", (String) v.getTag());
				mWeakReference.get().startActivity(intent);
				break;
			case R.id.tv_achievements:
				Intent mIntent2 = new Intent(mWeakReference.get(), AchievementsActivity.class);
				mWeakReference.get().startActivity(mIntent2);
				break;
			default:
				break;
			}

		}

	};

	/**
	 * If the profile card is VISIBLE it is hidden and the QR card is shown. Any other state
	 * (INVISIBLE or GONE) shows the profile card and hides the QR card, so after each call exactly
	 * one of the two is visible.
	 */
	private void setCard() {
		View profileCard = mWeakReference.get().findViewById(R.id.rl_profile_card);
		View qrCard = mWeakReference.get().findViewById(R.id.ll_profile_qr_code_card);

		if (profileCard.getVisibility() == View.VISIBLE) {
			profileCard.setVisibility(View.GONE);
			qrCard.setVisibility(View.VISIBLE);
		} else {
			profileCard.setVisibility(View.VISIBLE);
			qrCard.setVisibility(View.GONE);
		}
	}
}
