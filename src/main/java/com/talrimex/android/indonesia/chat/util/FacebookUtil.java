/*
 * Runs Facebook login for an Activity with the Facebook SDK Session API. handleFacebookLogin opens
 * the active session, and every state change then flows through callback into
 * onSessionStateChange. Once the session is open, fetchUserInfo requests the current user
 * asynchronously and posts it to handler. handler stores the user in me and ApplicationProject.me
 * and, when IS_FACEBOOK_CONNECTED is set and an email is present, launchSignInWithFacebookTask
 * sends the profile to the server. The Activity is held only through a weak reference, and the
 * static pendingAction is shared by every instance.
 */
package com.talrimex.android.indonesia.chat.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.model.GraphUser;
import com.talrimex.android.indonesia.ApplicationProject;
import com.talrimex.android.indonesia.R;
import com.talrimex.android.indonesia.preference.LoginInfos;
import com.talrimex.android.indonesia.task.SignInWithFacebookTask;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class FacebookUtil {
	
	public UiLifecycleHelper uiHelper;
	
	private Dialog dialogSignUp;
	
	private Dialog dialogLegal;
	
	private Fragment parentFragment;
	
	private WeakReference<Activity> mWeakReference;
	
	private GraphUser me ; 

	/**
	 * Read permissions requested when a new session is opened for login.
	 */
	private static final List<String> PERMISSION_FOR_EMAIL = Arrays.asList(
			"email", "user_birthday");
	
	private static final List<String> PERMISSIONS = Arrays
			.asList("publish_actions",
                    "email");

	public static enum PendingAction {
		NONE ,
		POST_VIDEO,
		POST_STATUS_UPDATE
	}
	
	/**
	 * This field is static, so a pending action set through one instance is seen and cleared by
	 * all.
	 */
	public static PendingAction pendingAction = PendingAction.NONE;
	
	public FacebookUtil(Context mContext) {
		// The context is cast to Activity, so passing any other Context throws ClassCastException.
		mWeakReference = new WeakReference<Activity>((Activity) mContext);	
		uiHelper = new UiLifecycleHelper(mWeakReference.get(), callback);
	}

	/**
	 * Instance field initializers run before the constructor body, so callback is already set when
	 * the constructor hands it to UiLifecycleHelper.
	 */
	public Session.StatusCallback callback = new Session.StatusCallback() {

		@Override
		public void call(Session session, SessionState state, Exception exception) {
			onSessionStateChange(session, state, exception);
			Log.e("callback", state.name());
		}

	};

	@SuppressWarnings("incomplete-switch")
	private void handlePendingAction() {
	    PendingAction previouslyPendingAction = pendingAction;
	    // The shared field is reset before dispatch, so a state change that arrives during
	    // handling does not repeat the action.
	    pendingAction = PendingAction.NONE;

	    switch (previouslyPendingAction) {
	        default:
	    }
	}
	
	private static boolean hasPublishPermission() {
	    Session session = Session.getActiveSession();
	    
	    List<String> permission = session.getPermissions();
	    
	    for (int i = 0; i < permission.size(); i++) {
			Log.e("permission", session.getPermissions().get(i));
		}
	    
	    return session != null && session.getPermissions().contains("publish_actions");
	}
	
	@SuppressWarnings("incomplete-switch")
	private void onSessionStateChange(Session session, SessionState state,
			Exception exception) {

		// If a pending action meets a cancelled or refused authorization, a dialog is shown and
		// the action is dropped. A token update instead runs the pending action.
		if (pendingAction != PendingAction.NONE &&
			        (exception instanceof FacebookOperationCanceledException ||
			        exception instanceof FacebookAuthorizationException)) {
			    new AlertDialog.Builder(mWeakReference.get())
			        .setTitle(R.string.cancelled)
			        .setMessage(R.string.permission_not_granted)
			        .setPositiveButton(R.string.ok, null)
			        .show();
			    pendingAction = PendingAction.NONE;
			} else if (state == SessionState.OPENED_TOKEN_UPDATED) {
			    handlePendingAction();
			}

		// Beyond the pending-action step above, callbacks for any session other than the active
		// one are ignored.
		if (session != Session.getActiveSession()) {
			Log.e("onSessionStateChange", "null");
			return;
		}
			

		if (state.isOpened()) {
			fetchUserInfo(session);
			Log.e("FACEBOOK", "isOpened");
		} else if (state.isClosed()) {
			
			Log.e("FACEBOOK", "isClosed");
		}
	}

	private void fetchUserInfo(final Session session) {
		if (session != null && session.isOpened()) {

			Request request = Request.newMeRequest(session,
					new Request.GraphUserCallback() {

						@Override
						public void onCompleted(GraphUser me, Response response) {

							// A response is accepted only if it belongs to the session captured
							// here and carries a user. Posting a Message moves the work onto
							// handler's thread, which is the thread that built this object.
							if (response.getRequest().getSession() == session && me != null) {
								Message msg = new Message();
								msg.what = 0;
								msg.obj = me;
								handler.sendMessage(msg);
							}
						}
					});
			request.executeAsync();
		}
	}

	public Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				if (ApplicationProject.IS_FACEBOOK_CONNECTED) {
					
					me = (GraphUser) msg.obj;
					
					ApplicationProject.me = me;
					// A non-empty email is required because launchSignInWithFacebookTask reads it
					// without a null check.
					if(me != null && me.getProperty("email") != null && !TextUtils.isEmpty(me.getProperty("email").toString()) ){
						launchSignInWithFacebookTask();
					}
					
				}
				break;
			}
		}

	};

	public void setFragment(Fragment fragment) {
		parentFragment = fragment;
	}
	
	public void handleFacebookLogin() {
		Session session = Session.getActiveSession();

		Log.d("FACEBOOK", "isOpened:" + session.isOpened() + ", isClosed" + session.isClosed());
		Log.d("FACEBOOK", "isInstalled: " + isAppInstalled("com.facebook.katana"));
		Log.d("FACEBOOK", "isInstalled: " + isAppInstalled("com.facebook.katan"));
		Log.d("FACEBOOK", "isInstalled: " + isAppInstalled("com.twitter.android"));

		// A session that is neither opened nor closed, such as a freshly created one, is opened
		// for read with the email and birthday permissions. Otherwise openActiveSession opens a
		// new active session and may show the login UI.
		if (!session.isOpened() && !session.isClosed()) {
			Session.OpenRequest openRequest = new Session.OpenRequest(mWeakReference.get()).setCallback(callback);
			openRequest.setPermissions(PERMISSION_FOR_EMAIL);
			openRequest.setRequestCode(Session.DEFAULT_AUTHORIZE_ACTIVITY_CODE);
			session.openForRead(openRequest);
		} else {
			Session.openActiveSession(mWeakReference.get(), true, callback);
		}
	}
	
	private boolean isAppInstalled(String uri) {
	    PackageManager pm = mWeakReference.get().getPackageManager();
	    boolean installed = false;
	    try {
	       // NameNotFoundException means the package is not installed.
	       pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
	       installed = true;
	    } catch (PackageManager.NameNotFoundException e) {
	       installed = false;
	    }
	    return installed;
	}
	
	public void launchSignInWithFacebookTask() {
		// me must already be set by handler; each field comes from that GraphUser.
		String email = me.getProperty("email").toString();
		String userId = me.getId();
		String firstName = me.getFirstName();
		String lastName = me.getLastName();
		String gender = me.getProperty("gender") != null ? me.getProperty("gender").toString() : null;
		String birthday = me.getBirthday();
		
		SignInWithFacebookTask mLoginTask = new SignInWithFacebookTask(mWeakReference.get());
		mLoginTask.mUrl.append("https://mobile.example/webservices/").append("Member/ConnectWithFacebook.php");
		mLoginTask.params.put("email", email);
		mLoginTask.params.put("facebookId", userId);
		// Optional profile fields are sent only when they are non-empty.
		if (!TextUtils.isEmpty(firstName)) {
			mLoginTask.params.put("firstname", firstName);
		}
		if (!TextUtils.isEmpty(lastName)) {
			mLoginTask.params.put("lastname", lastName);
		}
		if (!TextUtils.isEmpty(gender)) {
			mLoginTask.params.put("gender", gender);
		}
		if (!TextUtils.isEmpty(birthday)) {
			Date date;
			try {
				// The birthday is reformatted from the Facebook display format into formatNormal.
				// If it cannot be parsed, the field is left out and the request is still sent.
				date = LoginInfos.get(mWeakReference.get()).formatDisplay_facebook.parse(birthday);
				String birth = LoginInfos.get(mWeakReference.get()).formatNormal.format(date);
				mLoginTask.params.put("birthday", birth);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		mLoginTask.params.put("dev_uuid", ApplicationProject.getUDID(mWeakReference.get()));
		mLoginTask.execute();
	}

}
