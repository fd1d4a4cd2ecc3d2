/*
 * Drives the event creation form. One click listener handles the form rows, the private toggle,
 * the publish button and the error dialog's buttons. Publishing gathers the form text, the invited
 * follower ids from FriendListInfos, the all-day flag and end time from EventCreateActivity, and
 * the place from ApplicationProject.currentPlace. It checks them in a fixed order and either shows
 * an error dialog or starts CreateEventTask and puts the activity into its waiting state. The
 * dialog field is shared: initPopupWindow creates it and the listener dismisses it.
 */
package com.talrimex.android.indonesia.impl;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.talrimex.android.indonesia.ApplicationProject;
import com.talrimex.android.indonesia.R;
import com.talrimex.android.indonesia.activity.CheckInLocationActivity;
import com.talrimex.android.indonesia.activity.ChooseFriendListActivity;
import com.talrimex.android.indonesia.activity.EventCreateActivity;
import com.talrimex.android.indonesia.activity.PickUpTimeActivity;
import com.talrimex.android.indonesia.json.Json_Follower;
import com.talrimex.android.indonesia.preference.FriendListInfos;
import com.talrimex.android.indonesia.preference.LoginInfos;
import com.talrimex.android.indonesia.task.CreateEventTask;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class CreateEventActivityImpl {
	private WeakReference<Activity> mWeakReference;
	/**
	 * Set by initPopupWindow. The close and OK clicks that dismiss it can only come from a dialog
	 * that initPopupWindow has built.
	 */
	private Dialog dialog;
	public CreateEventActivityImpl(Activity mActivity) {
		mWeakReference= new WeakReference<Activity>(mActivity);
	}
	public View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.rl_pick_up_time) {
				// Passes the current start text so the picker receives it. Request code 103 marks
				// the result.
				String startTime = ((TextView)mWeakReference.get().findViewById(R.id.tv_date_and_time)).getText().toString();
				Intent mIntent = new Intent(mWeakReference.get(), PickUpTimeActivity.class);
				mIntent.putExtra("date_start", startTime);
				mWeakReference.get().startActivityForResult(mIntent, 103);
			} else if (id == R.id.rl_add_place) {
				Intent mIntent = new Intent(mWeakReference.get(), CheckInLocationActivity.class);
				// Sends false for is_around_me. Request code 104 marks the chosen place's result.
				mIntent.putExtra("is_around_me", false);
				mWeakReference.get().startActivityForResult(mIntent, 104);
			} else if (id == R.id.rl_invite_friend) {
				Intent mIntent = new Intent(mWeakReference.get(),ChooseFriendListActivity.class);
				mWeakReference.get().startActivity(mIntent);
			} else if (id == R.id.ctv_private_or_public) {
				CheckedTextView check = ((CheckedTextView) v);
				// CheckedTextView does not toggle itself on click, so the state is flipped here.
				// Checked means private, and only then is the invite-friends row shown.
				check.setChecked(!check.isChecked());
				if (check.isChecked()) {
					mWeakReference.get().findViewById(R.id.rl_invite_friend).setVisibility(View.VISIBLE);
				} else {
					mWeakReference.get().findViewById(R.id.rl_invite_friend).setVisibility(View.GONE);
				}
			} else if (id == R.id.ll_private_or_public) {
				// Forwards clicks on the surrounding row to the checkbox, so both toggle the same
				// way.
				mOnClickListener.onClick(mWeakReference.get()
						.findViewById(R.id.ctv_private_or_public));
			} else if (id == R.id.btn_create_and_publish) {
				String name = ((TextView)mWeakReference.get().findViewById(R.id.et_event_name)).getText().toString();
				String description = ((TextView)mWeakReference.get().findViewById(R.id.et_event_description)).getText().toString();
				String startTime = ((TextView)mWeakReference.get().findViewById(R.id.tv_date_and_time)).getText().toString();
				ArrayList<Json_Follower> followers = FriendListInfos.get(mWeakReference.get()).getFriendListInfo().row;
				StringBuilder ids = new StringBuilder();
				// Joins member ids with '|': ids 5 and 9 give "5|9|", and the trailing bar is then
				// removed to leave "5|9". With no followers the result is an empty string.
				for (int i = 0, size = followers.size(); i < size; i++) {
					ids.append(followers.get(i).mbr_id).append("|");
				}
				if(ids.length()>0){
				ids.deleteCharAt(ids.length()-1);}
				String mbr_ids = ids.toString();
				String all_day = ((EventCreateActivity)mWeakReference.get()).allDay;
				String endTime = ((EventCreateActivity)mWeakReference.get()).end;
				String addressName = "",addressFormat="",latitude="",longitude="";
				// Without a current place, the name and coordinates stay empty and the address
				// check below rejects the form.
				if (ApplicationProject.currentPlace!=null) {
					addressName = ApplicationProject.currentPlace.name;
					// Prefers formatted_address and falls back to vicinity when it is empty.
					if (!TextUtils.isEmpty(ApplicationProject.currentPlace.formatted_address)) {
						addressFormat = ApplicationProject.currentPlace.formatted_address;
					} else {
						addressFormat = ApplicationProject.currentPlace.vicinity;
					}
					latitude = ApplicationProject.currentPlace.geometry.location.lat;
					longitude = ApplicationProject.currentPlace.geometry.location.lng;
				} 

				final String popupTitle = mWeakReference.get().getString(
						R.string.popup_error_message_title);
				// The checks run in order and stop at the first failure: name, place, start time,
				// end time, then invitees for private events.
				if (TextUtils.isEmpty(name)) {
					initPopupWindow(popupTitle, mWeakReference.get()
							.getString(R.string.popup_error_message_event_name_empty));
				} else if (TextUtils.isEmpty(addressName)  
						|| TextUtils.isEmpty(latitude) || TextUtils.isEmpty(longitude)) {
					initPopupWindow(popupTitle, mWeakReference.get()
							.getString(R.string.popup_error_message_event_address_empty));
				} else if (TextUtils.isEmpty(startTime)) {
					initPopupWindow(popupTitle, mWeakReference.get()
							.getString(R.string.popup_error_message_event_start_time_empty));
				} else if (TextUtils.isEmpty(endTime)) {
					initPopupWindow(popupTitle, mWeakReference.get()
							.getString(R.string.popup_error_message_event_end_time_empty));
				} else {
					String isPrivate = "";
					CheckedTextView check = (CheckedTextView) mWeakReference.get().findViewById(R.id.ctv_private_or_public);
					// A private event needs at least one invited member. Without one, the dialog
					// is shown, the method returns, and no task is started.
					if (check != null && check.isChecked()) {
						isPrivate = "1";
						if (TextUtils.isEmpty(mbr_ids)) {
							initPopupWindow(popupTitle, mWeakReference.get()
									.getString(R.string.popup_text_create_event_pick_up_private));
							return;
						}
					} else {
						isPrivate = "0";
					}

					// Starts the request first, then marks the activity as waiting.
					launchTask(name, description, startTime, endTime,
							all_day, addressName, addressFormat, latitude,
							longitude, mbr_ids, isPrivate);
					((EventCreateActivity)mWeakReference.get()).setWaiting(true);
				}
			} else if (id == R.id.iv_close || id == R.id.btn_popup_ok) {
				// Both dialog buttons share this listener, and dialog is the one most recently
				// built by initPopupWindow.
				dialog.dismiss();
			}
		}
	};

	/**
	 * Fills CreateEventTask's parameters from the form values plus the logged-in sso value, then
	 * executes the task. The address name and the address are added only when non-empty, and the
	 * coordinates only when both are non-empty. All the other keys are always sent, even when
	 * empty.
	 */
	public void launchTask(String name, String description, String date_start,
			String date_end, String all_day, String addressName,
			String addressFormat, String latitude, String longitude,
			String mbr_ids, String isPrivate) {

		CreateEventTask mTask = new CreateEventTask(mWeakReference.get());
		mTask.params.put("sso",LoginInfos.get(mWeakReference.get())
				.getLoginInfo().sso_value);
		mTask.params.put("evt_name", name);
		mTask.params.put("evt_description", description);
		mTask.params.put("evt_date_start", date_start);
		mTask.params.put("evt_date_end", date_end);
		mTask.params.put("evt_all_day", all_day);
		if (!TextUtils.isEmpty(addressName)) {
			mTask.params.put("evt_address_name", addressName);
		}
		if (!TextUtils.isEmpty(addressFormat)) {
			mTask.params.put("evt_address", addressFormat);
		}
		if (!TextUtils.isEmpty(longitude) && !TextUtils.isEmpty(latitude)) {
			mTask.params.put("evt_longitude", longitude);
			mTask.params.put("evt_latitude", latitude);
		} 
		mTask.params.put("evt_private", isPrivate);
		mTask.params.put("mbr_ids", mbr_ids);
		mTask.execute();
	}

	private void initPopupWindow(String title, String message) {
		// Builds a new dialog for each error and replaces the reference to any earlier one. Its
		// close and OK buttons route back to mOnClickListener, which dismisses it.
		dialog = new Dialog(mWeakReference.get(), R.style.MyDialog);
		dialog.setContentView(R.layout.dialog_error_message);

		TextView tvTitle = (TextView) dialog
				.findViewById(R.id.tv_popup_error_message_title);
		tvTitle.setText(title);

		TextView tvMessage = (TextView) dialog
				.findViewById(R.id.tv_popup_error_message_content);
		tvMessage.setText(message);

		dialog.findViewById(R.id.iv_close).setOnClickListener(mOnClickListener);
		dialog.findViewById(R.id.btn_popup_ok).setOnClickListener(
				mOnClickListener);

		dialog.show();
	}

}
