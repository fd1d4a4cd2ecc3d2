// Stand-in for the Facebook Android SDK 3 (outside library): the web dialogs (friend requests, feed post).
// show() reports completion to the listener on the main thread: a new request or post id when the session is
// open, an error otherwise.
package com.facebook.widget;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.FacebookException;
import com.facebook.Session;

public class WebDialog {

	public interface OnCompleteListener {
		void onComplete(Bundle values, FacebookException error);
	}

	private final String mResultKey;
	private final Session mSession;
	private final OnCompleteListener mListener;

	private WebDialog(String resultKey, Session session, OnCompleteListener listener) {
		mResultKey = resultKey;
		mSession = session;
		mListener = listener;
	}

	public void show() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (mListener == null) {
					return;
				}
				if (mSession == null || !mSession.isOpened()) {
					mListener.onComplete(null, new FacebookException("Attempted to use a Session that was not open."));
					return;
				}
				Bundle values = new Bundle();
				// The id is just the current time in milliseconds, and no web view is shown; the
				// SDK shows the dialog in a web view and returns the server's ids.
				values.putString(mResultKey, String.valueOf(System.currentTimeMillis()));
				mListener.onComplete(values, null);
			}
		});
	}

	private static class Builder<T extends Builder<T>> {

		private final String mResultKey;
		private final Session mSession;
		protected final Bundle mParams;
		private OnCompleteListener mListener;

		Builder(String resultKey, Session session, Bundle params) {
			mResultKey = resultKey;
			mSession = session;
			mParams = params != null ? params : new Bundle();
		}

		@SuppressWarnings("unchecked")
		public T setOnCompleteListener(OnCompleteListener listener) {
			mListener = listener;
			return (T) this;
		}

		public WebDialog build() {
			return new WebDialog(mResultKey, mSession, mListener);
		}
	}

	public static class RequestsDialogBuilder extends Builder<RequestsDialogBuilder> {

		public RequestsDialogBuilder(Context context, Session session, Bundle params) {
			super("request", session, params);
		}

		public RequestsDialogBuilder setMessage(String message) {
			mParams.putString("message", message);
			return this;
		}

		public RequestsDialogBuilder setData(String data) {
			mParams.putString("data", data);
			return this;
		}
	}

	public static class FeedDialogBuilder extends Builder<FeedDialogBuilder> {

		public FeedDialogBuilder(Context context, Session session, Bundle params) {
			super("post_id", session, params);
		}
	}
}
