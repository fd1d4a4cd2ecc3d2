/*
 * Collects the sign-up form, checks it in checkForm, then launchSignUpTask turns the fields into
 * the Register.php parameters and starts SignUpTask, which calls setData with the server's answer.
 * The interests and looking-for pickers are other screens: they write the shared selections, and
 * onActivityResult copies the chosen names into the text views and the ids into their tags. The
 * error popup is kept in the dialog field so that onClick can close it. Going back, or signing up
 * without Instagram, leaves this screen for a new one and finishes it.
 */
package com.talrimex.android.indonesia.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.talrimex.android.indonesia.ApplicationProject;
import com.talrimex.android.indonesia.R;
import com.talrimex.android.indonesia.interfaces.INetworkRetry;
import com.talrimex.android.indonesia.json.Json_Country;
import com.talrimex.android.indonesia.json.Json_Interest;
import com.talrimex.android.indonesia.json.Json_Looking_For;
import com.talrimex.android.indonesia.json.Json_Result_Code;
import com.talrimex.android.indonesia.preference.InterestInfos;
import com.talrimex.android.indonesia.preference.LoginInfos;
import com.talrimex.android.indonesia.preference.LookingForInfos;
import com.talrimex.android.indonesia.preference.ProjectInfos;
import com.talrimex.android.indonesia.task.SignInWithInstagramTask;
import com.talrimex.android.indonesia.task.SignUpTask;
import com.talrimex.android.indonesia.util.ActionBarUtils;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

/**
 * The sign-up form, reached from the start screen or, with the extras instagramId and
 * instagramPicture, from an Instagram sign-in with no member yet. SignUpTask posts it and hands
 * the answer to setData.
 */
public class SignUpActivity extends BaseGeneralActivity implements View.OnClickListener {

	private EditText etFirstName, etEmail, etPassword, etBirthday;
	private RadioGroup rgGender;
	private TextView tvInterests, tvLookingFor;
	private CheckBox cbTerms;
	private Spinner spCountry;
	/**
	 * Holds only the latest error popup; its close and OK buttons both route through onClick,
	 * which dismisses this one.
	 */
	private Dialog dialog;
	/**
	 * Both are null for a plain sign-up; a non-null instagramId switches both the Register
	 * parameters and the path taken in setData.
	 */
	private String instagramId, instagramPicture;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sign_up);
		instagramId = getIntent().getStringExtra("instagramId");
		instagramPicture = getIntent().getStringExtra("instagramPicture");

		ActionBarUtils.addActionBar(this, (ViewGroup) findViewById(R.id.main));
		ActionBarUtils.setVisibleButtons(this, findViewById(R.id.main), new Integer[] { R.id.btn_actionbar_back }, View.VISIBLE);
		ActionBarUtils.setTitle(this, getString(R.string.action_bar_title_sign_up));
		findViewById(R.id.btn_actionbar_back).setOnClickListener(this);

		etFirstName = (EditText) findViewById(R.id.et_first_name);
		etEmail = (EditText) findViewById(R.id.et_email);
		etPassword = (EditText) findViewById(R.id.et_password);
		etBirthday = (EditText) findViewById(R.id.et_birthday);
		rgGender = (RadioGroup) findViewById(R.id.rg_gender);
		tvInterests = (TextView) findViewById(R.id.tv_interests);
		tvLookingFor = (TextView) findViewById(R.id.tv_looking_for);
		cbTerms = (CheckBox) findViewById(R.id.cb_terms);
		spCountry = (Spinner) findViewById(R.id.sp_country);
		tvInterests.setOnClickListener(this);
		tvLookingFor.setOnClickListener(this);
		findViewById(R.id.tv_terms).setOnClickListener(this);
		findViewById(R.id.tv_privacy_policy).setOnClickListener(this);
		findViewById(R.id.btn_sign_up).setOnClickListener(this);

		// The pickers edit the shared selections, which start empty for a new member.
		InterestInfos.get(this).clearMyConstants();
		LookingForInfos.get(this).clearMyConstants();

		// The Indonesia build signs everyone up in Indonesia, so it has no country to choose.
		if (ApplicationProject.sIsIndonesia) {
			spCountry.setVisibility(View.GONE);
		} else {
			List<String> names = new ArrayList<String>();
			// The spinner lists the names in this list's order, so a spinner position is also an
			// index into this list when cty_id is read in launchSignUpTask.
			List<Json_Country> countries = ProjectInfos.get(this).getProjectInfo().countries;
			if (countries != null) {
				for (Json_Country country : countries)
					names.add(country.cty_name);
			}
			spCountry.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, names));
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_actionbar_back) {
			onBackPressed();
		} else if (id == R.id.tv_interests) {
			// The request codes 102 and 105 are matched in onActivityResult, which takes a result
			// only when the picker also returns that same number as its result code.
			startActivityForResult(new Intent(this, ChooseInterestActivity.class), 102);
		} else if (id == R.id.tv_looking_for) {
			startActivityForResult(new Intent(this, ChooseLookingForActivity.class), 105);
		} else if (id == R.id.tv_terms) {
			startActivity(new Intent(this, TermsAndConditionsActivity.class));
		} else if (id == R.id.tv_privacy_policy) {
			startActivity(new Intent(this, PrivacyPolicyActivity.class));
		} else if (id == R.id.btn_sign_up) {
			String error = checkForm();
			if (error != null) {
				initErrMsgDialog(error);
			} else {
				launchSignUpTask();
			}
		} else if (id == R.id.iv_close || id == R.id.btn_popup_ok) {
			dialog.dismiss();
		}
	}

	/** The first problem of the form, or null when it can be sent. */
	private String checkForm() {
		// Checks run in order and only the first failure is reported: with an empty name and a bad
		// email, only the name error is shown.
		if (TextUtils.isEmpty(etFirstName.getText().toString().trim()))
			return getString(R.string.sign_up_error_first_name);
		if (!android.util.Patterns.EMAIL_ADDRESS.matcher(etEmail.getText().toString().trim()).matches())
			return getString(R.string.sign_up_error_email);
		// The length counts spaces because the password is not trimmed here, and it is sent
		// untrimmed too: five letters and a space pass.
		if (etPassword.getText().length() < 6)
			return getString(R.string.sign_up_error_password);
		// -1 means no radio button is checked.
		if (rgGender.getCheckedRadioButtonId() == -1)
			return getString(R.string.sign_up_error_gender);
		try {
			// Only whether the text parses matters here; launchSignUpTask parses it again to
			// reformat it.
			LoginInfos.get(this).formatDisplay_6.parse(etBirthday.getText().toString().trim());
		} catch (ParseException e) {
			return getString(R.string.sign_up_error_birthday);
		}
		// With no countries the spinner is empty and its position is -1, so this blocks sending
		// with no country.
		if (!ApplicationProject.sIsIndonesia && spCountry.getSelectedItemPosition() < 0)
			return getString(R.string.text_choose_country);
		if (!cbTerms.isChecked())
			return getString(R.string.sign_up_error_terms);
		return null;
	}

	private void launchSignUpTask() {
		setWaiting(true);
		SignUpTask mTask = new SignUpTask(this);
		mTask.mUrl.append("https://mobile.api.example/webservices/").append("Member/Register.php");
		mTask.params.put("firstname", etFirstName.getText().toString().trim());
		mTask.params.put("email", etEmail.getText().toString().trim());
		mTask.params.put("password", etPassword.getText().toString());
		// Any checked button other than rb_female is sent as "male".
		mTask.params.put("gender", rgGender.getCheckedRadioButtonId() == R.id.rb_female ? "female" : "male");
		try {
			LoginInfos infos = LoginInfos.get(this);
			// The birthday typed in the display format is sent in formatNormal.
			mTask.params.put("birthday",
					infos.formatNormal.format(infos.formatDisplay_6.parse(etBirthday.getText().toString().trim())));
		} catch (ParseException e) {
			// checked in checkForm
		}
		// A tag stays null until the picker returns; after that it is a comma-separated id list,
		// possibly empty, and is sent even when empty.
		if (tvInterests.getTag() != null)
			mTask.params.put("interests", tvInterests.getTag().toString());
		if (tvLookingFor.getTag() != null)
			mTask.params.put("looking_for", tvLookingFor.getTag().toString());
		// The Indonesia build always sends 100; otherwise the country is the list entry at the
		// spinner's position.
		mTask.params.put("cty_id", ApplicationProject.sIsIndonesia ? "100"
				: ProjectInfos.get(this).getProjectInfo().countries.get(spCountry.getSelectedItemPosition()).cty_id);
		mTask.params.put("dev_uuid", ApplicationProject.getUDID(this));
		if (instagramId != null) {
			mTask.params.put("instagramId", instagramId);
			mTask.params.put("instagramPicture", instagramPicture);
		}
		// The task runs in the background and later calls setData, which also restores the button.
		mTask.execute();
	}

	/**
	 * Swaps the sign-up button for the progress bar, so the form cannot be sent twice while a
	 * request is running.
	 */
	public void setWaiting(boolean is) {
		findViewById(R.id.btn_sign_up).setVisibility(is ? View.GONE : View.VISIBLE);
		findViewById(R.id.pb_sign_up).setVisibility(is ? View.VISIBLE : View.GONE);
	}

	/** SignUpTask's answer: code "1" is a new member, anything else shows the server's message. */
	public void setData(Json_Result_Code code) {
		setWaiting(false);
		// Only code "1" counts as success.
		if (code != null && "1".equals(code.result.code)) {
			mGoogleAnalyticsHelper.trackScreen("sign_up_successful");
			if (instagramId != null) {
				// The Instagram account is now a member's: connecting it signs in and opens the main screen.
				SignInWithInstagramTask mTask = new SignInWithInstagramTask(this);
				mTask.mUrl.append("https://mobile.app-backend.example/webservices/").append("Member/ConnectWithInstagram.php");
				mTask.params.put("instagramId", instagramId);
				mTask.params.put("dev_uuid", ApplicationProject.getUDID(this));
				mTask.execute();
			} else {
				startActivity(new Intent(this, SignInActivity.class));
				finish();
			}
		} else {
			// Falls back to the generic failure text when there is no answer or the server sent an
			// empty message.
			initErrMsgDialog(code == null || TextUtils.isEmpty(code.result.message)
					? getString(R.string.popup_sign_up_failed) : code.result.message);
		}
	}

	/** The retry popup's action: sends the form again. */
	public INetworkRetry mRetry = new INetworkRetry() {
		@Override
		public void networkRetry() {
			// Reads the form fields again, so any edits made since the failure are sent.
			launchSignUpTask();
		}
	};

	private void initErrMsgDialog(String message) {
		dialog = new Dialog(this, R.style.MyDialog);
		dialog.setContentView(R.layout.dialog_error_message);
		((TextView) dialog.findViewById(R.id.tv_popup_error_message_content)).setText(message);
		dialog.findViewById(R.id.iv_close).setOnClickListener(this);
		dialog.findViewById(R.id.btn_popup_ok).setOnClickListener(this);
		dialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The pickers leave the chosen items in the shared selections: show their names, keep their ids.
		StringBuilder names = new StringBuilder(), ids = new StringBuilder();
		// Results are ignored unless the picker returns the same code it was started with, so
		// backing out of a picker keeps the previous choice.
		if (requestCode == 102 && resultCode == 102) {
			for (Json_Interest interest : InterestInfos.get(this).getInterestInfos().interests) {
				names.append(names.length() > 0 ? ", " : "").append(interest.itr_name);
				ids.append(ids.length() > 0 ? "," : "").append(interest.itr_id);
			}
			tvInterests.setText(names);
			// Example: picking ids 3 and 7 shows their two names joined by ", " and stores the tag
			// "3,7", which launchSignUpTask sends as is.
			tvInterests.setTag(ids.toString());
		} else if (requestCode == 105 && resultCode == 105) {
			for (Json_Looking_For lookingFor : LookingForInfos.get(this).getLookingForInfos().looking_Fors) {
				names.append(names.length() > 0 ? ", " : "").append(lookingFor.lkf_name);
				ids.append(ids.length() > 0 ? "," : "").append(lookingFor.lkf_id);
			}
			tvLookingFor.setText(names);
			tvLookingFor.setTag(ids.toString());
		}
	}

	@Override
	public void onBackPressed() {
		// Like the sign-in screen, going back returns to a fresh start screen.
		startActivity(new Intent(this, StartActivity.class));
		// Finishing removes this screen, so the new start screen is not stacked over it.
		finish();
	}

	@Override
	public void onStart() {
		super.onStart();
		// Each time the screen is started counts as one view of the sign_up screen.
		mGoogleAnalyticsHelper.trackScreen("sign_up");
	}

	@Override
	public void onStop() {
		super.onStop();
		// Pending screen hits are dispatched when the screen stops.
		mGoogleAnalyticsHelper.dispatchTracker();
	}
}
