// Stand-in for the Facebook Android SDK 3 (outside library): ties the active Session and the share dialog to an
// activity's life cycle. A tracked share completes at once: its result comes back to the activity's
// onActivityResult under the dialog's request code, as the real share screen's would, and from there to the
// FacebookDialog.Callback the activity hands to onActivityResult.
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.facebook.widget.FacebookDialog;

import java.lang.reflect.Method;

public class UiLifecycleHelper {

	private final Activity mActivity;
	private final Session.StatusCallback mCallback;
	private FacebookDialog.PendingCall mPendingCall;

	public UiLifecycleHelper(Activity activity, Session.StatusCallback callback) {
		mActivity = activity;
		mCallback = callback;
	}

	public void onCreate(Bundle savedInstanceState) {
		if (Session.getActiveSession() == null) {
			Session.setActiveSession(new Session(mActivity));
		}
	}

	public void onResume() {
		Session session = Session.getActiveSession();
		if (session != null) {
			session.addCallback(mCallback);
		}
	}

	public void onPause() {
		Session session = Session.getActiveSession();
		if (session != null) {
			session.removeCallback(mCallback);
		}
	}

	public void onStop() {
	}

	public void onDestroy() {
	}

	/**
	 * Nothing is saved, unlike the SDK, which keeps the session and a pending share across
	 * re-creation.
	 */
	public void onSaveInstanceState(Bundle outState) {
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		onActivityResult(requestCode, resultCode, data, null);
	}

	/**
	 * Only share results are handled here; the SDK also hands login results to the active Session.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data, FacebookDialog.Callback callback) {
		FacebookDialog.PendingCall call = mPendingCall;
		if (call == null || requestCode != call.getRequestCode()) {
			return;
		}
		mPendingCall = null;
		Bundle extras = data != null && data.getExtras() != null ? data.getExtras() : new Bundle();
		if (callback == null) {
			return;
		}
		if (resultCode == Activity.RESULT_OK) {
			callback.onComplete(call, extras);
		} else {
			callback.onError(call, new FacebookOperationCanceledException("Share cancelled"), extras);
		}
	}

	public void trackPendingDialogCall(final FacebookDialog.PendingCall pendingCall) {
		mPendingCall = pendingCall;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Intent result = new Intent().putExtra("com.facebook.platform.extra.DID_COMPLETE", true);
				try {
					Method onResult = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
					onResult.setAccessible(true);
					onResult.invoke(mActivity, pendingCall.getRequestCode(), Activity.RESULT_OK, result);
				} catch (Exception e) {
					Log.e("UiLifecycleHelper", "share result not delivered", e);
				}
			}
		});
	}
}
