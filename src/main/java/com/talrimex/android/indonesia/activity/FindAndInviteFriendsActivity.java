/*
 * Lets the logged-in member invite friends, either through the system share action with a
 * personalised text or through a Facebook requests dialog, and starts a task to fetch suggested
 * users. onCreate builds the invite text from the member's first name, and both invite paths read
 * that field. It also builds FacebookUtil and a UiLifecycleHelper, and the helper receives
 * onActivityResult, onSaveInstanceState, onResume and onDestroy. The Facebook button opens the
 * request dialog when the active session is open, and otherwise starts a login through
 * FacebookUtil. mCompleteListener turns the dialog's outcome into a toast.
 */
package com.talrimex.android.indonesia.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Session;
import com.facebook.UiLifecycleHelper;
import com.facebook.widget.FacebookDialog;
import com.facebook.widget.WebDialog;
import com.talrimex.android.indonesia.R;
import com.talrimex.android.indonesia.adapter.SugguestedUsersAdapter;
import com.talrimex.android.indonesia.chat.util.FacebookUtil;
import com.talrimex.android.indonesia.json.Json_Member;
import com.talrimex.android.indonesia.json.Json_Suggested_User;
import com.talrimex.android.indonesia.preference.LoginInfos;
import com.talrimex.android.indonesia.task.GetSuggestedUsersTask;
import com.talrimex.android.indonesia.util.ActionBarUtils;

import java.util.ArrayList;
import java.util.List;

public class FindAndInviteFriendsActivity extends BaseGeneralActivity implements
		View.OnClickListener {

	private FacebookUtil mFacebookUtil;
	private ListView lvSuggestedUsers;
	private String text_invite_my_friends;
	/**
	 * Receives this activity's lifecycle calls so the Facebook session can follow it.
	 */
	public UiLifecycleHelper uiLifecycleHelper;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_and_invite_friends);
		Json_Member member = LoginInfos.get(this).getLoginInfo();
		text_invite_my_friends = getString(R.string.text_invite_my_friend);
		// The text_invite_my_friend format string takes the member's first name. The result is
		// used by the share button and as the Facebook request message.
		text_invite_my_friends = String.format(text_invite_my_friends, member.mbr_firstname); 
		initView();
		mFacebookUtil = new FacebookUtil(this);
		// The helper is given FacebookUtil's callback, so session changes are reported there. It
		// is created after initView has attached the click listeners, but before any click can
		// arrive.
		uiLifecycleHelper = new UiLifecycleHelper(this , mFacebookUtil.callback);
		uiLifecycleHelper.onCreate(savedInstanceState);
	}

	private void initView() {

		initActionBar();
		
		Button invite_friend_Button = (Button) findViewById (R.id.invite_friend_btn);
		invite_friend_Button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				share(text_invite_my_friends, null);
			}
		});
		findViewById (R.id.btn_invite_friends_via_facebook)
				.setOnClickListener(this);

		lvSuggestedUsers = (ListView) findViewById(R.id.lv_suggested_users);

        // The suggestions list starts hidden with the waiting view showing, and nothing in
        // initView reverses this.
        findViewById(R.id.lv_suggested_users).setVisibility(View.GONE);
        findViewById(R.id.waiting).setVisibility(View.VISIBLE);

		// The adapter starts from an empty list.
		List<Json_Suggested_User> suggested_Users = new ArrayList<Json_Suggested_User>();
		SugguestedUsersAdapter mAdapter = new SugguestedUsersAdapter(
				this, suggested_Users);
		lvSuggestedUsers = (ListView) findViewById(R.id.lv_suggested_users);

		lvSuggestedUsers.setAdapter(mAdapter);
		getSuggestUsersTask();
	}

	private void initActionBar() {
		ActionBarUtils.addActionBar(this, (ViewGroup) findViewById(R.id.main));
		ActionBarUtils.setVisibleButtons(this,findViewById(R.id.main),new Integer[] { R.id.btn_actionbar_back }, 0);
		ActionBarUtils.setTitle(this,getString(R.string.action_bar_title_find_and_invite_friends));
	}
	
	private void share(String content , Uri imageUri) {
	    Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
	    if(imageUri!=null){
	        shareIntent.putExtra(android.content.Intent.EXTRA_STREAM, imageUri);
	        shareIntent.setType("image/*");
	        shareIntent.putExtra("sms_body", content); 
	    }else 
	        shareIntent.setType("text/plain");
	    shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, content);
	    startActivity(shareIntent);
	}

	private void getSuggestUsersTask() {
		GetSuggestedUsersTask mTask = new GetSuggestedUsersTask(this);
		// The task is authorised with the member's stored sso value.
		mTask.params.put("sso", LoginInfos.get(this).getLoginInfo().sso_value);
		mTask.execute();
	}

	@Override
	public void onStart() {
		super.onStart();
		mGoogleAnalyticsHelper.trackScreen("find_and_invite_friend");
	}

	@Override
	public void onStop() {
		super.onStop();
		mGoogleAnalyticsHelper.dispatchTracker();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_invite_friends_via_facebook:
			// An open session goes straight to the request dialog; otherwise FacebookUtil handles
			// login and no dialog is shown on this tap.
			if (Session.getActiveSession().isOpened()) 
	            sendRequestDialog();
			else 
	            mFacebookUtil.handleFacebookLogin();
			break;
		default:
			break;
		}
	}
	 @Override
     protected void onActivityResult(int requestCode, int resultCode, Intent data) {
         super.onActivityResult(requestCode, resultCode, data);
         // Passes results back to the helper so Facebook login and dialog flows can finish. The
         // dialog callback here only logs.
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
	@Override
     protected void onSaveInstanceState(Bundle outState) {
         super.onSaveInstanceState(outState);
         uiLifecycleHelper.onSaveInstanceState(outState);
     }
	@Override
     public void onResume() {
         super.onResume();
         uiLifecycleHelper.onResume();
     }
	@Override
     protected void onDestroy() {
         super.onDestroy();
         uiLifecycleHelper.onDestroy();
     }
	/**
	 * A cancelled dialog and a result with no "request" id both show the failed toast. Any other
	 * error shows "Network Error", and a returned request id shows the sent toast.
	 */
	WebDialog.OnCompleteListener mCompleteListener = new WebDialog.OnCompleteListener() {

        @Override
        public void onComplete(Bundle values, FacebookException error) {
            if (error != null) {
                if (error instanceof FacebookOperationCanceledException) {
                    Toast.makeText(getApplicationContext(), 
                    		getString(R.string.text_facebook_request_sent_failed), 
                    		Toast.LENGTH_SHORT).show();
                }
                else {
                    Toast.makeText(getApplicationContext(), 
                            "Network Error", 
                            Toast.LENGTH_SHORT).show();
                }
            } else {
                final String requestId = values.getString("request");
                if (requestId != null) {
                    Toast.makeText(getApplicationContext(), 
                            getString(R.string.text_facebook_request_sent), 
                            Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getApplicationContext(), 
                    		getString(R.string.text_facebook_request_sent_failed), 
                            Toast.LENGTH_SHORT).show();
                }
            }   
        }
    };
	private void sendRequestDialog() {
        Bundle params = new Bundle();
        // The request's title is the app name, and the invite text is used as the message and also
        // passed through setMessage and setData.
        params.putString("title", getString(R.string.app_name));
        params.putString("message", text_invite_my_friends);

        WebDialog requestsDialog = (
            new WebDialog.RequestsDialogBuilder(this,
                Session.getActiveSession(),
                params))
                .setOnCompleteListener(mCompleteListener)
                .setMessage(text_invite_my_friends)
                .setData(text_invite_my_friends)
                .build();
        requestsDialog.show();
    }
}
