/*
 * Hosts the event creation form. CreateEventActivityImpl handles clicks on the publish button and
 * on the time, invite, place and privacy views, and this activity shows their results. The date
 * choice comes back through onActivityResult with result code 103 and fills the public end and
 * allDay fields. The place and invitees are re-read in onResume from
 * ApplicationProject.currentPlace and FriendListInfos. The server reply reaches setData: code "1"
 * sets CREATE_EVENT_SUCCESS, clears currentPlace and finishes, and anything else opens an error
 * dialog.
 */
package com.talrimex.android.indonesia.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talrimex.android.indonesia.ApplicationProject;
import com.talrimex.android.indonesia.R;
import com.talrimex.android.indonesia.impl.CreateEventActivityImpl;
import com.talrimex.android.indonesia.interfaces.ISetDataHelper;
import com.talrimex.android.indonesia.json.Json_Follower;
import com.talrimex.android.indonesia.json.Json_Origin;
import com.talrimex.android.indonesia.json.Json_Result_Code;
import com.talrimex.android.indonesia.preference.FriendListInfos;
import com.talrimex.android.indonesia.util.ActionBarUtils;

import java.util.ArrayList;

public class EventCreateActivity extends BaseGeneralActivity implements ISetDataHelper {

	private TextView tvDateAndTime;
	private TextView tvAddPlace;
	private TextView tvWhoToInvite;

	public String allDay;
	public String end;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_event);
		initView();
	}

	private void initView() {
		initActionBar();
		// The invite row starts hidden. Its click listener is still attached below, so showing the
		// row again needs no other wiring.
		findViewById(R.id.rl_invite_friend).setVisibility(View.GONE);

		// One CreateEventActivityImpl instance serves all six views through its single
		// mOnClickListener.
		CreateEventActivityImpl mCreateEventActivityImpl = new CreateEventActivityImpl(this);
		findViewById(R.id.btn_create_and_publish).setOnClickListener(mCreateEventActivityImpl.mOnClickListener);
		findViewById(R.id.rl_pick_up_time).setOnClickListener(mCreateEventActivityImpl.mOnClickListener);
		findViewById(R.id.rl_invite_friend).setOnClickListener(mCreateEventActivityImpl.mOnClickListener);
		findViewById(R.id.rl_add_place).setOnClickListener(mCreateEventActivityImpl.mOnClickListener);
		findViewById(R.id.ll_private_or_public).setOnClickListener(mCreateEventActivityImpl.mOnClickListener);
		findViewById(R.id.ctv_private_or_public).setOnClickListener(mCreateEventActivityImpl.mOnClickListener);

		tvDateAndTime = (TextView) findViewById(R.id.tv_date_and_time);
		tvAddPlace = (TextView) findViewById(R.id.tv_add_place);
		tvWhoToInvite = (TextView) findViewById(R.id.tv_who_to_invite);
	}

	private void initActionBar() {
		// Add ActionBar
		ActionBarUtils.addActionBar(this, (ViewGroup) findViewById(R.id.main));
		// Set visible buttons
		ActionBarUtils.setVisibleButtons(this, findViewById(R.id.main),
				new Integer[] { R.id.btn_actionbar_back }, 0);
		// Set Title
		ActionBarUtils.setTitle(this, getString(R.string.action_bar_title_events_create));
	}

	/**
	 * While waiting, the publish button is gone, so it cannot be tapped again until the state is
	 * reset.
	 */
	public void setWaiting(boolean is) {
		findViewById(R.id.btn_create_and_publish).setVisibility(is ? View.GONE : View.VISIBLE);
		findViewById(R.id.waiting).setVisibility(is ? View.VISIBLE : View.GONE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only result code 103 is handled. The start text is displayed, while end and all_day are
		// kept in fields for later use.
		if (resultCode == 103) {
			String start = data.getExtras().getString("date_start");
			this.end = data.getExtras().getString("date_end");
			this.allDay = data.getExtras().getString("all_day");
			tvDateAndTime.setText(start);
		}
	}

	@Override
	public void setData(Json_Origin json_Origin) {
		// The reply is cast straight to Json_Result_Code, so setData expects only that response
		// type.
		if ("1".equals(((Json_Result_Code) json_Origin).result.code)) {
			ApplicationProject.CREATE_EVENT_SUCCESS = true;
			// currentPlace is cleared because onResume shows it, so the next form would otherwise
			// start with this event's place.
			ApplicationProject.currentPlace = null;
			finish();
		} else {
			initPopup(getString(R.string.popup_unknow_error));
		}
	}

	/**
	 * Holds the last dialog shown, so the shared listener below can dismiss it.
	 */
	private Dialog dialog;

	private void initPopup(String message) {
		dialog = new Dialog(this, R.style.MyDialog);
		dialog.setContentView(R.layout.dialog_error_message);

		TextView tvMessage = (TextView) dialog.findViewById(R.id.tv_popup_error_message_content);
		tvMessage.setText(message);

		dialog.findViewById(R.id.iv_close).setOnClickListener(mOnClickListener);
		dialog.findViewById(R.id.btn_popup_ok).setOnClickListener(mOnClickListener);

		dialog.show();
	}

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			int id = view.getId();
			if (id == R.id.iv_close || id == R.id.btn_popup_ok) {
				dialog.dismiss();
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();

		// onResume runs each time the screen returns to the foreground, so the place and invitee
		// texts follow the latest shared state.
		if (ApplicationProject.currentPlace != null) {
			tvAddPlace.setText(ApplicationProject.currentPlace.name);
		}

		ArrayList<Json_Follower> rows = FriendListInfos.get(this).getFriendListInfo().row;
		StringBuilder builder = new StringBuilder();
		// Each first name is followed by a comma. For names X and Y the builder holds "X,Y,", and
		// the last comma is then removed to give "X,Y".
		for (int i = 0; i < rows.size(); i++) {
			builder.append(rows.get(i).mbr_firstname).append(",");
		}
		// With no rows the builder is empty, so the invitee text keeps its previous value.
		if(!TextUtils.isEmpty(builder.toString())) {
			builder.deleteCharAt(builder.toString().length() - 1);
			tvWhoToInvite.setText(builder.toString());
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Track screen view
		mGoogleAnalyticsHelper.trackScreen("event_create");
	}

	@Override
	public void onStop() {
		super.onStop();
		mGoogleAnalyticsHelper.dispatchTracker();
	}
}
