/*
 * Lets a signed-in user enter a secret code and shows the result. On create it requests the
 * current theme with the stored sso value, and shows a waiting view until setData receives a
 * Json_Result_Secret_Code, whose first row supplies a logo and HTML text. The action bar send
 * button posts the entered code together with sso. The Json_Result_Code reply opens one reused
 * dialog whose buttons route back through mOnClickListener. The ifSuccess flag, set from that
 * reply, decides whether dismissing the dialog also closes the activity.
 */
package com.talrimex.android.indonesia.activity.game;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.talrimex.android.indonesia.ApplicationProject;
import com.talrimex.android.indonesia.R;
import com.talrimex.android.indonesia.interfaces.AnimateFirstDisplayListener;
import com.talrimex.android.indonesia.interfaces.ISetDataHelper;
import com.talrimex.android.indonesia.json.Json_Origin;
import com.talrimex.android.indonesia.json.Json_Result_Address;
import com.talrimex.android.indonesia.json.Json_Result_Code;
import com.talrimex.android.indonesia.json.Json_Result_Secret_Code;
import com.talrimex.android.indonesia.json.Json_Secret_Code;
import com.talrimex.android.indonesia.preference.LoginInfos;
import com.talrimex.android.indonesia.task.GetSecretCodeTheme;
import com.talrimex.android.indonesia.task.ValidateSecretCodeTask;
import com.talrimex.android.indonesia.util.ActionBarUtils;
import com.talrimex.android.indonesia.util.GeneralTools;

public class BuyAndEarnActivity extends BaseGameActivity implements ISetDataHelper {

	private ImageView ivLogo;
	private EditText etSecretCode;
	private Dialog dialog;
	/**
	 * Result of the most recent validation; it is read when the dialog is dismissed to decide
	 * whether to finish.
	 */
	private boolean ifSuccess = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_buy_and_earn);
		initView();
		// Built before launchGetThemeTask so options is set when setData hands it to the image
		// loader; one placeholder covers loading, empty URI and failure, and RGB_565 uses 2 bytes
		// per pixel instead of 4.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.place_holder_slider)
				.showImageForEmptyUri(R.drawable.place_holder_slider).showImageOnFail(R.drawable.place_holder_slider).cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		launchGetThemeTask();
		// Hides the content until the theme reply arrives, overriding the setWaiting(false) done
		// in initView.
		setWaiting(true);
	}

	private void initView() {
		initActionBar();
		ivLogo = (ImageView) findViewById(R.id.iv_secret_logo);
		etSecretCode = (EditText) findViewById(R.id.et_enter_code);
		setWaiting(false);
	}

	private void initActionBar() {
		ActionBarUtils.addActionBar(this, (ViewGroup) findViewById(R.id.main));
		// set default buttons visible
		ActionBarUtils.setVisibleButtons(this, findViewById(R.id.main), new Integer[] {R.id.btn_actionbar_back, R.id.btn_actionbar_send}, 0);
		// set title
		ActionBarUtils.setTitle(this, getString(R.string.action_bar_title_buy_and_earn));
		findViewById(R.id.btn_actionbar_send).setOnClickListener(mOnClickListener);
	}

	public void setWaiting(boolean show) {
		findViewById(R.id.sl_content).setVisibility(show ? View.GONE : View.VISIBLE);
		findViewById(R.id.waiting).setVisibility(show ? View.VISIBLE : View.GONE);
	}

	/**
	 * Swaps the send button for a progress indicator while validation is pending, so the button
	 * cannot be pressed again in the meantime.
	 */
	public void setWaitingValidate(boolean show) {
		findViewById(R.id.btn_actionbar_send).setVisibility(show ? View.GONE : View.VISIBLE);
		findViewById(R.id.btn_actionbar_waiting).setVisibility(show ? View.VISIBLE : View.GONE);
	}

	public void launchGetThemeTask() {
		GetSecretCodeTheme mTask = new GetSecretCodeTheme(this);
		mTask.mUrl.append("https://mobile.apps.example/webservices/").append("Secretcode/GetCurrentTheme.php");
		mTask.params.put("sso", LoginInfos.get(this).getLoginInfo().sso_value);
		mTask.execute();
	}

	public void launchValidateTask() {
		ValidateSecretCodeTask mTask = new ValidateSecretCodeTask(this);
		mTask.mUrl.append("https://mobile.apps.example/webservices/").append("Secretcode/CheckWithSSO.php");
		mTask.params.put("sso", LoginInfos.get(this).getLoginInfo().sso_value);
		// The code text is sent exactly as typed, without trimming, and may be empty.
		mTask.params.put("sec_value", etSecretCode.getText().toString());
		mTask.execute();
	}

	/**
	 * Dispatches on the runtime type of the parsed reply; a Json_Result_Address reply is ignored.
	 */
	@Override
	public void setData(Json_Origin json_Origin) {
		if (json_Origin instanceof Json_Result_Address) {
			// nothing
		}
		else if (json_Origin instanceof Json_Result_Code) {
			Json_Result_Code code = (Json_Result_Code) json_Origin;
			// Code "1" shows the success popup with an empty title, which initPopupWindow turns
			// into a single OK button. Code "0" shows the failure popup with send-email and
			// try-again buttons. Any other code shows nothing and leaves ifSuccess unchanged.
			if ("1".equals(code.result.code)) {
				initPopupWindow("", getString(R.string.popup_secret_code_success));
				ifSuccess = true;
				mGoogleAnalyticsHelper.trackScreen("secret_code_using_successful");
			}
			else if ("0".equals(code.result.code)) {
				initPopupWindow(getString(R.string.popup_error_secret_code_failed_title), getString(R.string.popup_secret_code_failed));
				ifSuccess = false;
			}
		}
		else if (json_Origin instanceof Json_Result_Secret_Code) {
			Json_Result_Secret_Code secret_Code = (Json_Result_Secret_Code) json_Origin;
			// Clears the waiting view whether or not a row came back, so an empty reply leaves the
			// layout's default content visible.
			setWaiting(false);
			if (secret_Code.result.row != null) {
				if (secret_Code.result.row.size() > 0) {
					// Only the first row is used; an empty or absent image URL leaves ivLogo as it
					// was.
					Json_Secret_Code secret_Code2 = secret_Code.result.row.get(0);
					if (!TextUtils.isEmpty(secret_Code2.sct_image)) {
						imageLoader.displayImage(secret_Code2.sct_image, ivLogo, options, animateFirstListener);
					}
					TextView tvText = (TextView) findViewById(R.id.tv_secret_text);
					tvText.setText(Html.fromHtml(secret_Code2.sct_text));
				}
			}
		}
	}

	/**
	 * ImageLoader is the library singleton; options is assigned in onCreate.
	 */
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	private DisplayImageOptions options;
	private ImageLoader imageLoader = ImageLoader.getInstance();

	private void initPopupWindow(String title, String message) {
		// One Dialog is created lazily and reused; setContentView inflates the layout again on
		// every call, so the views and listeners are rebound each time.
		if (dialog == null) {
			dialog = new Dialog(this, R.style.MyDialog);
		}
		dialog.setContentView(R.layout.dialog_error_message);

		TextView tvTitle = (TextView) dialog.findViewById(R.id.tv_popup_error_message_title);
		tvTitle.setText(title);
		TextView tvMessage = (TextView) dialog.findViewById(R.id.tv_popup_error_message_content);
		tvMessage.setText(Html.fromHtml(message));
		// A non-empty title marks the failure case: only then does tapping the message open the
		// email report, the cancel button becomes send email, and OK becomes try again. Example:
		// the success call passes "", so btnSendEmail is hidden.
		if (!TextUtils.isEmpty(title)) {
			tvMessage.setOnClickListener(mOnClickListener);
		}

		Button btnSendEmail = (Button) dialog.findViewById(R.id.btn_popup_cancel);
		Button btnOK = (Button) dialog.findViewById(R.id.btn_popup_ok);
		View ivClose = dialog.findViewById(R.id.iv_close);

		ivClose.setOnClickListener(mOnClickListener);
		btnOK.setOnClickListener(mOnClickListener);
		btnSendEmail.setOnClickListener(mOnClickListener);

		if (!TextUtils.isEmpty(title)) {
			btnSendEmail.setText(getString(R.string.button_send_email));
			btnOK.setText(getString(R.string.button_try_again));
			btnSendEmail.setVisibility(View.VISIBLE);
		}
		else {
			btnOK.setText(getString(R.string.button_ok));
			btnSendEmail.setVisibility(View.GONE);
		}

		dialog.show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Refreshes the score and clears the shared ApplicationProject.REFRESH_LOCATION flag once
		// the activity is torn down.
		GeneralTools.refreshScore(this);
		ApplicationProject.REFRESH_LOCATION = false;
	}

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_close:
			// Close or OK dismisses the dialog; after a successful validation it also finishes the
			// activity, while after a failure the user stays on the screen to try again.
			case R.id.btn_popup_ok:
				dialog.dismiss();
				if (ifSuccess) {
					finish();
				}
				break;
			case R.id.btn_popup_cancel:
			case R.id.tv_popup_error_message_content:
				// The report body starts with device memory and system info, followed by the fixed
				// report text; the chooser lets the user pick any app that handles ACTION_SEND.
				String emailContent = ApplicationProject.getSystemMemory() + "," + ApplicationProject.getSystemInfo() + "\n"
						+ getString(R.string.email_report_srcret_code_content);
				Intent mail = new Intent(android.content.Intent.ACTION_SEND);
				mail.setType("plain/text");
				mail.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] {getString(R.string.email_report_playboy_academy)});
				mail.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.email_report_srcret_code));
				mail.putExtra(android.content.Intent.EXTRA_TEXT, emailContent);
				startActivity(Intent.createChooser(mail, getString(R.string.choose_an_app)));
				break;
			case R.id.btn_actionbar_send:
				launchValidateTask();
				setWaitingValidate(true);
				break;
			}
		}
	};

	@Override
	public void onStart() {
		super.onStart();
		// Records a screen view on each start; onStop then dispatches the queued hits.
		mGoogleAnalyticsHelper.trackScreen("secret_code");
	}

	@Override
	public void onStop() {
		super.onStop();
		mGoogleAnalyticsHelper.dispatchTracker();
	}
}
