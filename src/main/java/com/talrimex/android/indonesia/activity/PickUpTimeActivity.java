/*
 * Lets the user pick a start and an end date-time for an event, or mark it all day, and returns
 * the choice to the calling screen. Both values start as the current time. Tapping a row opens a
 * date-time slider dialog whose listener shows the chosen time, parses it back into a Date, stores
 * a formatNormal string and then runs compareStartAndEnd. That check hides Done and shows an error
 * popup while the end is before the start and all day is off. Done puts the start, the end and an
 * all-day flag into an Intent, sets result code 103 and finishes.
 */
package com.talrimex.android.indonesia.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrimex.android.indonesia.R;
import com.talrimex.android.indonesia.dateslider.DateSlider;
import com.talrimex.android.indonesia.dateslider.DateTimeSlider;
import com.talrimex.android.indonesia.dateslider.labeler.TimeLabeler;
import com.talrimex.android.indonesia.preference.LoginInfos;
import com.talrimex.android.indonesia.util.ActionBarUtils;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class PickUpTimeActivity extends BaseGeneralActivity implements View.OnClickListener {
	private RelativeLayout rlStart, rlEnd, rlAllDay;
	private TextView tvTime_start, tvTime_end;
	private CheckedTextView check;
	private Dialog dialog;
	/**
	 * startTime and endTime are the formatNormal strings returned to the caller; startDate and
	 * endDate are the parsed values that compareStartAndEnd compares.
	 */
	private String startTime, endTime;
	private Date startDate, endDate, now;
	int screenWidth, screenHeight ;
	String date,date_start, time_start, date_end, time_end;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pick_up_time);
		initView();
	}

	private void initView() {
		initActionBar();
		screenWidth = LoginInfos.get(this).getScreenWidth();
		screenHeight = LoginInfos.get(this).getScreenHeight();

		date =  LoginInfos.get(this).formatDisplay.format(System.currentTimeMillis());
		rlStart = (RelativeLayout) findViewById(R.id.rl_select_time_data_start);
		rlStart.setOnClickListener(this);
		rlEnd = (RelativeLayout) findViewById(R.id.rl_select_time_data_end);
		rlEnd.setOnClickListener(this);
		rlAllDay = (RelativeLayout) findViewById(R.id.rl_select_time_data_all_day);
		tvTime_start = (TextView) findViewById(R.id.tv_select_time_time_start);
		tvTime_end = (TextView) findViewById(R.id.tv_select_time_time_end);
		rlAllDay.setOnClickListener(this);
		check = (CheckedTextView) findViewById(R.id.check_all_day);
		check.setOnClickListener(this);
		
		// Both bounds start at the same instant, so the first pick on either side is compared
		// against now, and Done returns the current time for any side never picked.
		now = new Date();
		// formatNormal gets the device default time zone before it formats anything; each slider
		// listener sets it again before its own format call.
		LoginInfos.get(this).formatNormal.setTimeZone(TimeZone.getDefault());
		startDate = now;
		endDate = now;
		startTime = LoginInfos.get(this).formatNormal.format(now.getTime());
		endTime = LoginInfos.get(this).formatNormal.format(now);
	}

	private void initActionBar() {
		ActionBarUtils.addActionBar(this, (ViewGroup) findViewById(R.id.main));
		ActionBarUtils.setVisibleButtons(this, findViewById(R.id.main),
				new Integer[] { R.id.btn_actionbar_back, R.id.btn_actionbar_done }, 0);
		findViewById(R.id.btn_actionbar_done).setOnClickListener(this);
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View v) {
		// Ids 5 and 8 are the keys onCreateDialog uses to build the start slider or the end
		// slider.
		if (v.getId() == R.id.rl_select_time_data_start) {
			showDialog(5);
		} else if (v.getId() == R.id.rl_select_time_data_end) {
			showDialog(8);
		} else if (v.getId() == R.id.btn_actionbar_done) {
			Intent data = new Intent();
			data.putExtra("date_start", startTime);
			// For all day the end is always the start's date plus " 23:59:59", whatever end was
			// picked, while the start keeps the chosen value.
			if (check.isChecked()) {
				data.putExtra("all_day", "1");
				endTime = LoginInfos.get(this).formatDisplay_6.format(startDate);
				data.putExtra("date_end", endTime + " 23:59:59");
			} else {
				data.putExtra("all_day", "0");
				data.putExtra("date_end", endTime);
			}
			// The result uses code 103 rather than RESULT_OK, with the extras date_start, date_end
			// and all_day all as strings, all_day being "1" or "0".
			setResult(103, data);
			finish();
		} else if (v.getId() == R.id.check_all_day) {
			// CheckedTextView does not toggle itself on click, so the state is flipped here.
			// Checking hides the end row and shows Done again, even if an earlier end-before-start
			// check hid it. Unchecking only shows the end row and leaves Done as it was.
			check.setChecked(!check.isChecked());
			if (check.isChecked()) {
				rlEnd.setVisibility(View.GONE);
				findViewById(R.id.btn_actionbar_done).setVisibility(View.VISIBLE);
			} else {
				rlEnd.setVisibility(View.VISIBLE);
			}
		} else if (v.getId() == R.id.rl_select_time_data_all_day) {
			// A tap anywhere on the all-day row is forwarded as a tap on the checkbox, so both
			// toggle through the same branch.
			onClick(findViewById(R.id.check_all_day));
		} else if (v.getId() == R.id.iv_close || v.getId() == R.id.btn_popup_ok) {
			// dialog is the error popup from initPopupWindow; its close and OK buttons are routed
			// here.
			dialog.dismiss();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		mGoogleAnalyticsHelper.trackScreen("pick_up_event_time");
	}

	@Override
	public void onStop() {
		super.onStop();
		mGoogleAnalyticsHelper.dispatchTracker();
	}

	private DateSlider.OnDateSetListener mDateTimeSetListenerStart = new DateSlider.OnDateSetListener() {
		@Override
		public void onDateSet(DateSlider view, Calendar selectedDate) {
			// round the minutes down to the slider's interval
			int change = selectedDate.get(Calendar.MINUTE) / TimeLabeler.MINUTEINTERVAL;
			// For example, with an interval of 15, minute 37 gives 37 / 15 = 2, and then 2 * 15 =
			// 30.
			change = change * TimeLabeler.MINUTEINTERVAL;
			// update display with custom formatting
			tvTime_start.setText(String.format("%te %tB %tY %tH:%02d", selectedDate, selectedDate, selectedDate, selectedDate,
					change));
			// The shown text is parsed back with formatDisplay_5, so that pattern must match the
			// day, full month name, year and HH:mm written above. On a mismatch ParseException is
			// only printed, and startDate and startTime keep their earlier values.
			try {
				LoginInfos.get(PickUpTimeActivity.this).formatNormal.setTimeZone(TimeZone.getDefault());
				startDate = LoginInfos.get(PickUpTimeActivity.this).formatDisplay_5.parse(tvTime_start.getText().toString());
				startTime = LoginInfos.get(PickUpTimeActivity.this).formatNormal.format(startDate);
				compareStartAndEnd();
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Mirrors the start listener but updates endDate and endTime from the end row's text.
	 */
	private DateSlider.OnDateSetListener mDateTimeSetListenerEnd = new DateSlider.OnDateSetListener() {
		@Override
		public void onDateSet(DateSlider view, Calendar selectedDate) {

			// round the minutes down to the slider's interval
			int change = selectedDate.get(Calendar.MINUTE) / TimeLabeler.MINUTEINTERVAL;
			change = change * TimeLabeler.MINUTEINTERVAL;
			// update display with custom formatting
			tvTime_end.setText(String.format("%te %tB %tY %tH:%02d", selectedDate, selectedDate, selectedDate, selectedDate,
					change));
			try {
				LoginInfos.get(PickUpTimeActivity.this).formatNormal.setTimeZone(TimeZone.getDefault());
				endDate = LoginInfos.get(PickUpTimeActivity.this).formatDisplay_5.parse(tvTime_end.getText().toString());
				endTime = LoginInfos.get(PickUpTimeActivity.this).formatNormal.format(endDate);
				compareStartAndEnd();
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
	};

	@Override
	protected Dialog onCreateDialog(int id) {
		// Both sliders open on the current time. Dialogs created through showDialog are kept per
		// id, so later opens reuse the one built here; any other id returns null.
		Dialog d = null;
		final Calendar cal = Calendar.getInstance();
		switch (id) {
		case 5:
			d = new DateTimeSlider(this, mDateTimeSetListenerStart, cal, cal, null);

			break;
		case 8:
			d = new DateTimeSlider(this, mDateTimeSetListenerEnd, cal, cal, null);

			break;
		}
		return d;
	}

	private void compareStartAndEnd() {
		// A negative difference means the end is before the start, and equal times pass. With all
		// day checked the order is ignored, because Done rebuilds the end from startDate.
		if (endDate != null && startDate != null) {
			if (((endDate.getTime() - startDate.getTime()) < 0) && !check.isChecked()) {
				initPopupWindow(getString(R.string.popup_error_message_title),
						getString(R.string.popup_text_pick_up_date_error));
				findViewById(R.id.btn_actionbar_done).setVisibility(View.GONE);
			} else {
				findViewById(R.id.btn_actionbar_done).setVisibility(View.VISIBLE);
			}
		}
	}

	private void initPopupWindow(String title, String message) {
		// Each call builds a new dialog and replaces the field, so onClick can only dismiss the
		// most recent popup.
		dialog = new Dialog(this, R.style.MyDialog);
		dialog.setContentView(R.layout.dialog_error_message);
		TextView tvTitle = (TextView) dialog.findViewById(R.id.tv_popup_error_message_title);
		tvTitle.setText(title);
		TextView tvMessage = (TextView) dialog.findViewById(R.id.tv_popup_error_message_content);
		tvMessage.setText(message);
		dialog.findViewById(R.id.iv_close).setOnClickListener(this);
		dialog.findViewById(R.id.btn_popup_ok).setOnClickListener(this);
		dialog.show();
	}

}
