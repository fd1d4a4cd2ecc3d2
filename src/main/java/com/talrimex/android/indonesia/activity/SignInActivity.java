/*
 * Signs a member in with email and password. The login task's answer comes back through setData,
 * which saves the member and opens the main screen, or shows an error dialog, or opens the country
 * picker. Confirming a country runs a save-country task, and a later 9999 code starts the login
 * again with the same fields. While a task runs, setWaiting swaps the sign-in button for a
 * progress bar, and setData clears it first. Each lifecycle callback is forwarded to a
 * UiLifecycleHelper for the Facebook session.
 */
package com.talrimex.android.indonesia.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.UiLifecycleHelper;
import com.facebook.widget.FacebookDialog;
import com.talrimex.android.indonesia.ApplicationProject;
import com.talrimex.android.indonesia.R;
import com.talrimex.android.indonesia.chat.util.FacebookUtil;
import com.talrimex.android.indonesia.impl.SignInActivityImpl;
import com.talrimex.android.indonesia.interfaces.ISetDataHelper;
import com.talrimex.android.indonesia.json.Json_Member;
import com.talrimex.android.indonesia.json.Json_Origin;
import com.talrimex.android.indonesia.json.Json_Result_Code;
import com.talrimex.android.indonesia.json.Json_Result_Member;
import com.talrimex.android.indonesia.preference.LoginInfos;
import com.talrimex.android.indonesia.preference.ProjectInfos;
import com.talrimex.android.indonesia.task.SaveCountryTask;
import com.talrimex.android.indonesia.task.SignInTask;
import com.talrimex.android.indonesia.util.ActionBarUtils;
import com.talrimex.android.indonesia.util.FontUtil;

public class SignInActivity extends BaseGeneralActivity implements ISetDataHelper {
	
	public static final String TAG = "SignInActivity";
	
	/** UI */
	private Dialog dialog;
	/**
	 * Built once in onCreate, so its country list reflects the project info available at that
	 * moment.
	 */
	private Dialog dialogCountry;
	/** Tools */
	private EditText etEmail;
	private EditText etPassword;
	public FacebookUtil mFacebookUtil;
	/**Facebook*/
	private UiLifecycleHelper uiLifecycleHelper;
	/**
	 * Index of the checked row in the country dialog, starting at 0 to match the row checked by
	 * default; launchSaveCountryTask uses it to pick cty_id from the same list.
	 */
	private int selected = 0;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in);
        Log.d(TAG, "oncreate");
        
        // Must exist before initView, which hands it to SignInActivityImpl, and before the helper,
        // which takes its callback.
        mFacebookUtil = new FacebookUtil(this);
        uiLifecycleHelper = new UiLifecycleHelper(this, mFacebookUtil.callback);
		uiLifecycleHelper.onCreate(savedInstanceState);
        
        initView();
        Log.d(TAG, "initView");
        initCountryDialog();
        Log.d(TAG, "initCountryDialog");
    }
    
    /**
     * Init every Views of this activity
     * */
    private void initView() {
        initActionBar();
        etEmail = (EditText) findViewById(R.id.et_email);
        etPassword = (EditText) findViewById(R.id.et_password);
        // Clicks on the Facebook, back, sign-in and forgot-password controls are all handled by
        // this object, which also gets the email field and the Facebook util.
        SignInActivityImpl mSignInActivityImpl = new SignInActivityImpl(this);
        mSignInActivityImpl.setStuff(etEmail);
        mSignInActivityImpl.setFacebookUtil(mFacebookUtil);
        
        FontUtil mFontUtil = FontUtil.getInstance(this);
        
        etEmail.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        
        Button btnSignIn = (Button) findViewById(R.id.btn_sign_in);
        TextView tvForgotPassword = (TextView) findViewById(R.id.tv_forgot_password);
        
        findViewById(R.id.btn_sign_in_with_facebook).setOnClickListener(mSignInActivityImpl.mOnClickListener);
        findViewById(R.id.btn_actionbar_back).setOnClickListener(mSignInActivityImpl.mOnClickListener);
        btnSignIn.setOnClickListener(mSignInActivityImpl.mOnClickListener);
        tvForgotPassword.setOnClickListener(mSignInActivityImpl.mOnClickListener);
        
        etEmail.setTypeface(mFontUtil.getFont("AvenirLTStd-Book.otf"));
        etPassword.setTypeface(mFontUtil.getFont("AvenirLTStd-Book.otf"));
        btnSignIn.setTypeface(mFontUtil.getFont("AvenirLTStd-Black.otf"));
        tvForgotPassword.setTypeface(mFontUtil.getFont("AvenirLTStd-Black.otf"));
    }
    
    /**
     * Initialize header
     * */
    private void initActionBar() {
        ActionBarUtils.addActionBar(this, (ViewGroup) findViewById(R.id.main));
        ActionBarUtils.setVisibleButtons(this, findViewById(R.id.main), 
        		new Integer[]{R.id.btn_actionbar_back}, View.VISIBLE);
        ActionBarUtils.setTitle(this, getString(R.string.action_bar_title_sign_in));
    }
    
    /**
     * True hides the sign-in button and shows the progress bar; false does the reverse.
     */
    public void setWaiting(boolean is) {
    	findViewById(R.id.btn_sign_in).setVisibility(is ? View.GONE : View.VISIBLE);
    	findViewById(R.id.pb_sign_in).setVisibility(is ? View.VISIBLE : View.GONE);
    }
    
    public void launchLoginTask() {
    	SignInTask mLoginTask = new SignInTask(this);
        mLoginTask.mUrl.append("https://mobile.api.example/webservices/")
        	.append("Member/ConnectAndGetProfile.php");
        // The same trimmed email text is sent under both the login and email keys, while the
        // password is sent untrimmed, so leading or trailing spaces stay part of it.
        mLoginTask.params.put("login", etEmail.getText().toString().trim());
        mLoginTask.params.put("email", etEmail.getText().toString().trim());
        mLoginTask.params.put("password", etPassword.getText().toString());
        mLoginTask.execute();
    }
    
    public void launchSaveCountryTask() {
    	SaveCountryTask mTask = new SaveCountryTask(this);
        mTask.mUrl.append("https://mobile.api.example/webservices/").append("Member/SaveCountry.php");
        mTask.params.put("email", etEmail.getText().toString().trim());
        // In the Indonesia build the id is fixed at "100" and selected is ignored; otherwise
        // selected indexes the same countries list the dialog was filled from, so both must keep
        // one order.
        if(ApplicationProject.sIsIndonesia){
        	mTask.params.put("cty_id", "100");
        } else {
        	mTask.params.put("cty_id", 
        		ProjectInfos.get(this).getProjectInfo().countries.get(selected).cty_id);
        }
        mTask.execute();
    }
    
    public void onResume() {
        super.onResume();
        uiLifecycleHelper.onResume();
    }
 
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        uiLifecycleHelper.onSaveInstanceState(outState);
    }
 
    /**
     * Forwarding lets the Facebook helper finish a pending login or dialog; the dialog callback
     * here only logs the outcome.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        uiLifecycleHelper.onActivityResult(requestCode, resultCode, data, new FacebookDialog.Callback() {
            @Override
            public void onError(FacebookDialog.PendingCall pendingCall, Exception error, Bundle data) {
                Log.e("Activity", String.format("Error: %s", error.toString()));
            }
 
            @Override
            public void onComplete(FacebookDialog.PendingCall pendingCall, Bundle data) {
                Log.i("Activity", "Success!");
            }
        });
    }
    
	/**
	 * Back opens StartActivity and finishes this screen, so back always lands on the start screen.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		Intent mIntent = new Intent(this, StartActivity.class);
		startActivity(mIntent);
		finish();
	}

    public void onPause() {
        super.onPause();
        uiLifecycleHelper.onPause();
    }
 
    public void onDestroy() {
        super.onDestroy();
        uiLifecycleHelper.onDestroy();
    }

	@Override
	public void setData(Json_Origin json_Origin) {
		// Clears the progress bar for every reply; only the 9999 branch turns it on again.
		setWaiting(false);
		if(json_Origin instanceof Json_Result_Member){
        	Json_Result_Member login = (Json_Result_Member) json_Origin;
        	// Only the first row is read, so the reply is expected to carry at least one member.
        	Json_Member member = login.result.row.get(0);
        	// A banned member stays on this screen with a message, and no login info is saved.
        	if("ban".equals(member.mbr_status)){
        		initErrMsgDialog(getString(R.string.popup_text_user_ban));
        	} else {
        		mGoogleAnalyticsHelper.trackScreen("register success");
        		// Login info is stored before MainActivity starts, so the next screen can read it.
        		LoginInfos.get(this).setLoginInfo(member);
        		Intent mIntent = new Intent(this, MainActivity.class);
        		startActivity(mIntent);
        		finish();
        	}
        } else if (json_Origin instanceof Json_Result_Code){
        	Json_Result_Code code = 	(Json_Result_Code) json_Origin;
        	// Codes other than -4, 9999, -1 and -2 end here silently, with the progress bar
        	// already hidden.
        	if(code != null){
        		//country failed
        		if("-4".equals(code.result.code)){
        			dialogCountry.show();
        		//country succeeded
        		} else if("9999".equals(code.result.code)) { 
        			// For example, after the user confirms a country and the server returns 9999,
        			// the login runs again with the email and password still in the fields.
        			launchLoginTask();
        			setWaiting(true);
        		//user name password failed
        		} else if("-1".equals(code.result.code) ||
        				"-2".equals(code.result.code)){
        			initErrMsgDialog(getString(R.string.popup_sign_in_failed));
        		}
        	} 
        }
	}
	
	private void initCountryDialog(){
		String[] countries;
		// A single entry, matching the fixed cty_id "100" sent in launchSaveCountryTask.
		if(ApplicationProject.sIsIndonesia){
			countries = new String[1];
			countries[0] = "Indonesia";
		} else {
			// Non-Indonesia builds list every project country by name, in list order, so row i
			// maps to countries.get(i).
			countries = 
    			new String[ProjectInfos.get(this).getProjectInfo().countries.size()];
    		for(int i= 0; i < countries.length; i ++){
    			countries[i] = ProjectInfos.get(this).getProjectInfo().countries.get(i).cty_name;
    		}
		}
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    builder.setIcon(R.drawable.icon);
	    builder.setTitle(getString(R.string.text_choose_country));
	    // Row 0 starts checked to match selected's default. Tapping a row only records its index,
	    // and nothing is sent until confirm.
	    builder.setSingleChoiceItems(countries, 0, new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog, int which) {
	            selected = which;
	        }
	    });
	    // Confirming without tapping a row sends the country at index 0, or the last index chosen
	    // if the dialog was shown before.
	    builder.setPositiveButton(getString(R.string.button_confirm), new DialogInterface.OnClickListener() {
	    	public void onClick(DialogInterface dialog, int which) {
	    		launchSaveCountryTask();
    			setWaiting(true);
	    	}
	    });
	    dialogCountry = builder.create();
	}
    
    /**
     * One Dialog is created lazily and reused; the content view is set again on each call, so the
     * message and both click listeners are bound afresh.
     */
    private void initErrMsgDialog(String message) {
    	if(dialog == null)
    		dialog = new Dialog(this, R.style.MyDialog);
    	dialog.setContentView(R.layout.dialog_error_message);
    	TextView tvMessage = (TextView) dialog.findViewById(R.id.tv_popup_error_message_content);
    	tvMessage.setText(message);
    	dialog.findViewById(R.id.iv_close).setOnClickListener(mOnClickListener);
    	dialog.findViewById(R.id.btn_popup_ok).setOnClickListener(mOnClickListener);
    	dialog.show();
    }
    
    /**
     * Serves only the error dialog's views: the close icon and the OK button both dismiss it.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.iv_close:
			case R.id.btn_popup_ok:
				dialog.dismiss();
				break;
			}
		}
	};
	
	@Override
	public void onStart()
	{
		super.onStart();
		// Records a sign_in screen hit each time the activity becomes visible.
		mGoogleAnalyticsHelper.trackScreen("sign_in");
	}

	@Override
	public void onStop()
	{
		super.onStop();
		// Sends queued analytics hits when the screen is no longer visible.
		mGoogleAnalyticsHelper.dispatchTracker();
	}
}
