/*
 * Handles clicks for a profile editing screen, reaching its host activity through a weak
 * reference. One shared listener dispatches on view id. The portrait tap slides in a photo-source
 * panel over a cover view, and cancel slides it out. The birthday row opens a date popup whose set
 * button routes back into the same listener. Other rows start picker activities for a result or
 * forward to a gender spinner, and save starts the host's upload tasks. initPopupWindow stores the
 * popup and its date picker in fields, and the set-button branch reads them later.
 */
package com.talrimex.android.indonesia.impl;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.PaintDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.talrimex.android.indonesia.R;
import com.talrimex.android.indonesia.activity.ChooseInterestActivity;
import com.talrimex.android.indonesia.activity.ChooseLookingForActivity;
import com.talrimex.android.indonesia.activity.ProfileInformationActivity;

import java.lang.ref.WeakReference;

public class ProfileInformationActivityImpl
{
	private WeakReference<Activity> mWeakReference;
	private Animation ani;
	private PopupWindow mPopupWindow;
	private DatePicker datePicker;
	/**
	 * Last panel direction set by the click handler: IN after the portrait tap, OUT after cancel.
	 * It starts at 0, which equals OUT.
	 */
	public int in_or_out;
	private final static int OUT = 0;
	private final static int IN = 1;
	private View parentView;
	public ProfileInformationActivityImpl(Activity mActivity)
	{
		this.mWeakReference = new WeakReference<Activity>(mActivity);
	}
	
	
	/**
	 * Stores an animation, but each portrait or cancel click replaces this field with a freshly
	 * loaded one.
	 */
	public void setAminition(Animation ani) {
		this.ani = ani;
	}



	public OnClickListener mOnClickListener = new OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			int id = v.getId();
			if (id == R.id.iv_profile_portrait)
			{
				mWeakReference.get().findViewById(R.id.cover).setVisibility(View.VISIBLE);
				mWeakReference.get().findViewById(R.id.pick_up_picture_section).setVisibility(View.VISIBLE);

				ani = AnimationUtils.loadAnimation(mWeakReference.get(), R.anim.share_in);
				
				ani.setAnimationListener(new AnimationListener()
				{
					@Override
					public void onAnimationStart(Animation animation)
					{
					}

					@Override
					public void onAnimationRepeat(Animation animation)
					{
					}

					@Override
					public void onAnimationEnd(Animation animation)
					{
						// The three panel buttons become clickable only once the slide-in has
						// finished, and the share_out end handler below turns them off again.
						mWeakReference.get().findViewById(R.id.btn_cancel).setClickable(true);
						mWeakReference.get().findViewById(R.id.btn_take_photo).setClickable(true);
						mWeakReference.get().findViewById(R.id.btn_from_gallery).setClickable(true);

					}
				});
				mWeakReference.get().findViewById(R.id.pick_up_picture_section).startAnimation(ani);
				
				in_or_out = IN;
			}
			else if (id == R.id.btn_cancel)
			{
			
				ani = AnimationUtils.loadAnimation(mWeakReference.get(), R.anim.share_out);
				
				ani.setAnimationListener(new AnimationListener()
				{
					@Override
					public void onAnimationStart(Animation animation)
					{
					}

					@Override
					public void onAnimationRepeat(Animation animation)
					{
					}

					@Override
					public void onAnimationEnd(Animation animation)
					{
						mWeakReference.get().findViewById(R.id.btn_cancel).setClickable(false);
						mWeakReference.get().findViewById(R.id.btn_take_photo).setClickable(false);
						mWeakReference.get().findViewById(R.id.btn_from_gallery).setClickable(false);
					}
				});
				mWeakReference.get().findViewById(R.id.pick_up_picture_section).startAnimation(ani);
				// The cover is hidden at once, while the panel's slide-out animation is still
				// running.
				mWeakReference.get().findViewById(R.id.cover).setVisibility(View.GONE);
				in_or_out = OUT;

			}
			else if (id == R.id.ll_edit_birthday)
			{
				// Builds a new popup on each tap. This must run before the set button can be
				// tapped, because that branch reads datePicker and mPopupWindow.
				initPopupWindow();
				mWeakReference.get().findViewById(R.id.cover).setVisibility(View.VISIBLE);
			}
			else if (id == R.id.data_time_set)
			{
				// DatePicker months are zero-based, so 1 is added to pick the localized month
				// name. For example, 5 March 1990 gives getMonth() 2 and month 3, producing the
				// text "5", the march string and "1990", and the tag "1990-2-5".
				int month = datePicker.getMonth() + 1;

				String birthday = "";

				Resources res = mWeakReference.get().getResources();
				if (month == 1)
				{
					birthday = res.getString(R.string.january);
				}
				else if (month == 2)
				{
					birthday = res.getString(R.string.february);
				}
				else if (month == 3)
				{
					birthday = res.getString(R.string.march);
				}
				else if (month == 4)
				{
					birthday = res.getString(R.string.april);
				}
				else if (month == 5)
				{
					birthday = res.getString(R.string.may);
				}
				else if (month == 6)
				{
					birthday = res.getString(R.string.june);
				}
				else if (month == 7)
				{
					birthday = res.getString(R.string.july);
				}
				else if (month == 8)
				{
					birthday = res.getString(R.string.august);
				}
				else if (month == 9)
				{
					birthday = res.getString(R.string.september);
				}
				else if (month == 10)
				{
					birthday = res.getString(R.string.october);
				}
				else if (month == 11)
				{
					birthday = res.getString(R.string.november);
				}
				else if (month == 12)
				{
					birthday = res.getString(R.string.december);
				}

				birthday = datePicker.getDayOfMonth() + " " + birthday + " " + datePicker.getYear();
				String birthday_old_format = datePicker.getYear() + "-" + datePicker.getMonth() + "-" + datePicker.getDayOfMonth();
				TextView tvBirthday = (TextView) mWeakReference.get().findViewById(R.id.tv_birthday);
				// The tag holds a year-month-day form built from the raw zero-based month and
				// unpadded numbers, kept apart from the displayed text.
				tvBirthday.setTag(birthday_old_format);
				tvBirthday.setText(birthday);
				
				// Dismissing also fires the popup's dismiss listener, which hides the cover again.
				mPopupWindow.dismiss();
				
			}
			else if (id == R.id.ll_interests)
			{
				Intent mIntent	= new Intent(mWeakReference.get(), ChooseInterestActivity.class);
				// The two pickers use distinct request codes, 102 and 105, so a returned result
				// can be matched to its picker.
				mWeakReference.get().startActivityForResult(mIntent, 102);
			}
			else if (id == R.id.ll_looking_for)
			{
				Intent mIntent	= new Intent(mWeakReference.get(), ChooseLookingForActivity.class);
				mWeakReference.get().startActivityForResult(mIntent, 105);
			}
			else if (id == R.id.ll_profile_gender)
			{
				((ProfileInformationActivity)mWeakReference.get()).spProfileGender.performClick();
			}
			else if (id == R.id.btn_actionbar_save)
			{
				((ProfileInformationActivity)mWeakReference.get()).launchTask();
				((ProfileInformationActivity)mWeakReference.get()).launchUploadPortraitTask();
				((ProfileInformationActivity)mWeakReference.get()).findViewById(R.id.btn_actionbar_save).setVisibility(View.GONE);
				((ProfileInformationActivity)mWeakReference.get()).findViewById(R.id.btn_actionbar_waiting).setVisibility(View.VISIBLE);

			}
		}
	};



	private void initPopupWindow()
	{
		int width = mWeakReference.get().getWindowManager().getDefaultDisplay().getWidth();
		parentView = mWeakReference.get().findViewById(R.id.main);

		View view = mWeakReference.get().getLayoutInflater().inflate(R.layout.popup_data_time, null);

		// The popup is 40 pixels narrower than the display width read above and wraps its content
		// height. The final true makes it focusable, so it takes key and touch input.
		mPopupWindow = new PopupWindow(view, width - 40, LayoutParams.WRAP_CONTENT, true);

		// A non-null background, together with setOutsideTouchable, lets a touch outside the popup
		// dismiss it.
		mPopupWindow.setBackgroundDrawable(new PaintDrawable());
		mPopupWindow.setOutsideTouchable(true);

		mPopupWindow.showAtLocation(parentView, Gravity.CENTER, 0, 0);
		Button btnSet = (Button) view.findViewById(R.id.data_time_set);
		// The set button shares mOnClickListener, which routes it to the data_time_set branch by
		// its id.
		btnSet.setOnClickListener(mOnClickListener);
		datePicker = (DatePicker) view.findViewById(R.id.data_time_data);
		// Only a date is chosen here, so the layout's time picker is hidden.
		view.findViewById(R.id.data_time_timePicker1).setVisibility(View.GONE);

		mPopupWindow.setOnDismissListener(new OnDismissListener()
		{
			@Override
			public void onDismiss()
			{
				// Runs on each dismissal, whether from the set button or an outside touch, so the
				// cover shown by the birthday branch is hidden however the popup closes.
				mWeakReference.get().findViewById(R.id.cover).setVisibility(View.GONE);
			}
		});
	}
}
