/*
 * Scans another user's QR code and registers the meeting with the server. Creating the activity
 * opens CaptureActivity at once for a result. A scan that does not return RESULT_OK finishes the
 * activity, while a successful one shows the decoded text and sends it with the user's sso value
 * through MeetMyFriendTask, whose reply arrives in setData. setData maps three result codes to a
 * popup, and closing the popup finishes the activity once ifSuccess is set.
 */
package com.talrimex.android.indonesia.activity.game;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.talrimex.android.indonesia.ApplicationProject;
import com.talrimex.android.indonesia.R;
import com.talrimex.android.indonesia.impl.QrCodeActivityImpl;
import com.talrimex.android.indonesia.interfaces.ISetDataHelper;
import com.talrimex.android.indonesia.json.Json_Origin;
import com.talrimex.android.indonesia.json.Json_Result_Code;
import com.talrimex.android.indonesia.preference.LoginInfos;
import com.talrimex.android.indonesia.task.MeetMyFriendTask;
import com.talrimex.android.indonesia.util.ActionBarUtils;
import com.talrimex.android.indonesia.util.GeneralTools;
import com.zxing.activity.CaptureActivity;

public class QrCodeActivity extends BaseGameActivity implements
		ISetDataHelper {

	private Button btnScan;
	private TextView tvScanResult;
	/**
	 * Last decoded text, read by launchMeetMyFirendTask as the identifier.
	 */
	private String scanResult;
	private Dialog dialog;

	/**
	 * Set for all three handled codes, failures included, so any handled reply closes the activity
	 * when its popup is dismissed; other codes show no popup and leave it false.
	 */
	private boolean ifSuccess = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qr_code);
		initView();
	}

	private void initView() {
		initActionBar();
		tvScanResult = (TextView) findViewById(R.id.tv_scan_result);
		tvScanResult.setVisibility(View.GONE);
		btnScan = (Button) findViewById(R.id.btn_scan);
		QrCodeActivityImpl mQrCodeActivityImpl = new QrCodeActivityImpl(this);
		btnScan.setOnClickListener(mQrCodeActivityImpl.scanBarCodeClickListener);

		// 开始执行
		Intent openCameraIntent = new Intent(this, CaptureActivity.class);
		// Request code 0 is used, and onActivityResult does not check the request code.
		startActivityForResult(openCameraIntent, 0);
	}

	private void initActionBar() {
		ActionBarUtils.addActionBar(this, (ViewGroup) findViewById(R.id.main));

		ActionBarUtils.setVisibleButtons(this, findViewById(R.id.main),
				new Integer[] { R.id.btn_actionbar_back }, 0);

		ActionBarUtils.setTitle(this,
				getString(R.string.action_bar_title_game_meet_people));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// 处理扫描结果（在界面上显示）
		if (resultCode == RESULT_OK) {
			Bundle bundle = data.getExtras();
			// This local hides the field, which is assigned on the next line before the task reads
			// it.
			String scanResult = bundle.getString("result");
			tvScanResult.setText(scanResult);
			this.scanResult = scanResult;
			launchMeetMyFirendTask();
		} else {
			finish();
		}
	}

	public void launchMeetMyFirendTask() {
		MeetMyFriendTask mTask = new MeetMyFriendTask(this);
		mTask.mUrl
				.append("https://mobile.app-backend.example/webservices/")
				.append("MeetMyfriend/ScanMyFriend.php");
		mTask.params
				.put("sso", LoginInfos.get(this).getLoginInfo().sso_value);
		mTask.params.put("identifier", scanResult);
		mTask.execute();
	}

	@Override
	public void setData(Json_Origin json_Origin) {
		Json_Result_Code code = (Json_Result_Code) json_Origin;
		// Codes are compared as strings: "1" is success and is also tracked, "-8" means already
		// met, and "-2" means invalid.
		if ("1".equals(code.result.code)) {
			initPopupWindow("", getString(R.string.popup_meet_people_success));
			ifSuccess = true;
			mGoogleAnalyticsHelper.trackScreen("meet_up_successful");
		} else if ("-8".equals(code.result.code)) {
			initPopupWindow(getString(R.string.popup_error_message_title),
					getString(R.string.popup_meet_people_failed_already));
			ifSuccess = true;
		} else if ("-2".equals(code.result.code)) {
			initPopupWindow(getString(R.string.popup_error_message_title),
					getString(R.string.popup_meet_people_failed_invalid));
			ifSuccess = true;
		}
	}

	/**
	 * Each call replaces the dialog field, so the close listener dismisses the most recent popup.
	 */
	private void initPopupWindow(String title, String message) {
		dialog = new Dialog(this, R.style.MyDialog);
		dialog.setContentView(R.layout.dialog_error_message);

		TextView tvTitle = (TextView) dialog
				.findViewById(R.id.tv_popup_error_message_title);
		tvTitle.setText(title);

		TextView tvMessage = (TextView) dialog
				.findViewById(R.id.tv_popup_error_message_content);
		tvMessage.setText(message);
		dialog.findViewById(R.id.iv_close).setOnClickListener(
				mOnClickListener);
		dialog.findViewById(R.id.btn_popup_ok).setOnClickListener(
				mOnClickListener);

		dialog.show();
	}

	/**
	 * onDestroy the Activity
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Leaving the activity refreshes the score and clears the shared REFRESH_LOCATION flag.
		GeneralTools.refreshScore(this);
		ApplicationProject.REFRESH_LOCATION = false;
	}

	/**
	 * dialog button onclickListener
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			// The close icon and the OK button both dismiss the popup.
			if (id == R.id.iv_close || id == R.id.btn_popup_ok) {
				dialog.dismiss();
				if (ifSuccess) {
					finish();
				}
			}
		}
	};

	/**
	 * google analytics
	 */
	@Override
	public void onStart() {
		super.onStart();
		mGoogleAnalyticsHelper.trackScreen("meet_people");
	}

	@Override
	public void onStop() {
		super.onStop();
		mGoogleAnalyticsHelper.dispatchTracker();
	}
}
