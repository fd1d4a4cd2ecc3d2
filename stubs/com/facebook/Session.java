// Stand-in for the Facebook Android SDK 3 (outside library): the sign-in session. Opening it signs in as the
// user that a test or the start has set with setUser (the answer comes on the main thread, as after the real
// login screen), or is cancelled when none is set. Every registered StatusCallback hears each state change.
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Session {

	public static final int DEFAULT_AUTHORIZE_ACTIVITY_CODE = 0xface;

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	private static Session sActiveSession;
	private static GraphUser sUser;

	private final List<StatusCallback> mCallbacks = new ArrayList<StatusCallback>();
	private List<String> mPermissions = new ArrayList<String>();
	private SessionState mState = SessionState.CREATED;
	GraphUser mUser;

	public Session(Context context) {
	}

	/** The Facebook account that signs in from now on (Graph API fields); a null id: sign-in is cancelled. */
	public static void setUser(String id, String firstName, String lastName, String email, String gender,
			String birthday) {
		if (id == null) {
			sUser = null;
			return;
		}
		final Map<String, Object> fields = new HashMap<String, Object>();
		fields.put("id", id);
		fields.put("first_name", firstName);
		fields.put("last_name", lastName);
		fields.put("email", email);
		fields.put("gender", gender);
		fields.put("birthday", birthday);
		sUser = new GraphUser() {
			public String getId() { return (String) fields.get("id"); }
			public String getFirstName() { return (String) fields.get("first_name"); }
			public String getLastName() { return (String) fields.get("last_name"); }
			public String getBirthday() { return (String) fields.get("birthday"); }
			public Object getProperty(String name) { return fields.get(name); }
		};
	}

	public static Session getActiveSession() {
		return sActiveSession;
	}

	static void setActiveSession(Session session) {
		sActiveSession = session;
	}

	/**
	 * allowLoginUI is ignored and the session always opens, unlike the SDK, which returns null
	 * without a cached token when it is false.
	 */
	public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
		Session session = new Session(activity);
		setActiveSession(session);
		session.openForRead(new OpenRequest(activity).setCallback(callback));
		return session;
	}

	/**
	 * Nothing stops opening a session that is already open or opening, unlike the SDK, which
	 * throws then.
	 */
	public void openForRead(OpenRequest request) {
		addCallback(request.mCallback);
		mPermissions = new ArrayList<String>(request.mPermissions);
		setState(SessionState.OPENING, null);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (sUser != null) {
					mUser = sUser;
					setState(SessionState.OPENED, null);
				} else {
					setState(SessionState.CLOSED_LOGIN_FAILED, new FacebookOperationCanceledException("Log in attempt aborted."));
				}
			}
		});
	}

	public void closeAndClearTokenInformation() {
		mUser = null;
		mPermissions = new ArrayList<String>();
		if (!mState.isClosed()) {
			setState(SessionState.CLOSED, null);
		}
	}

	public boolean isOpened() {
		return mState.isOpened();
	}

	public boolean isClosed() {
		return mState.isClosed();
	}

	public List<String> getPermissions() {
		return mPermissions;
	}

	void addCallback(StatusCallback callback) {
		if (callback != null && !mCallbacks.contains(callback)) {
			mCallbacks.add(callback);
		}
	}

	void removeCallback(StatusCallback callback) {
		mCallbacks.remove(callback);
	}

	private void setState(SessionState state, Exception exception) {
		mState = state;
		for (StatusCallback callback : new ArrayList<StatusCallback>(mCallbacks)) {
			callback.call(this, state, exception);
		}
	}

	public static class OpenRequest {

		private StatusCallback mCallback;
		private List<String> mPermissions = new ArrayList<String>();

		public OpenRequest(Activity activity) {
		}

		public OpenRequest setCallback(StatusCallback callback) {
			mCallback = callback;
			return this;
		}

		public OpenRequest setPermissions(List<String> permissions) {
			mPermissions = permissions;
			return this;
		}

		/** No login screen is started, so no result comes back under this code. */
		public OpenRequest setRequestCode(int requestCode) {
			return this;
		}
	}
}
