// Stand-in for the Facebook Android SDK 3 (outside library): the Graph API "me" request. It answers with the
// user its session signed in as (null when the session is not open), on the main thread as executeAsync does.
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphUser;

public class Request {

	public interface GraphUserCallback {
		void onCompleted(GraphUser user, Response response);
	}

	private final Session mSession;
	private final GraphUserCallback mCallback;

	private Request(Session session, GraphUserCallback callback) {
		mSession = session;
		mCallback = callback;
	}

	public static Request newMeRequest(Session session, GraphUserCallback callback) {
		return new Request(session, callback);
	}

	public Session getSession() {
		return mSession;
	}

	public void executeAsync() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				GraphUser me = mSession != null && mSession.isOpened() ? mSession.mUser : null;
				if (mCallback != null) {
					mCallback.onCompleted(me, new Response(Request.this));
				}
			}
		});
	}
}
