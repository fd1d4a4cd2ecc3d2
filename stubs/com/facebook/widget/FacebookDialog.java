// Stand-in for the Facebook Android SDK 3 (outside library): the native share dialog. present() hands back the
// pending call that UiLifecycleHelper.trackPendingDialogCall completes.
package com.facebook.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class FacebookDialog {

	public interface Callback {
		void onComplete(PendingCall pendingCall, Bundle data);

		void onError(PendingCall pendingCall, Exception error, Bundle data);
	}

	public enum ShareDialogFeature {
		SHARE_DIALOG
	}

	private final Bundle mShare;

	private FacebookDialog(Bundle share) {
		mShare = share;
	}

	/** The stand-in's share dialog is always there. */
	public static boolean canPresentShareDialog(Context context, ShareDialogFeature... features) {
		return true;
	}

	/**
	 * Starts no activity, unlike the SDK's present(), which opens the Facebook app's share screen
	 * for a result; here the result comes only from UiLifecycleHelper.trackPendingDialogCall.
	 */
	public PendingCall present() {
		return new PendingCall(mShare);
	}

	public static class PendingCall {

		private final Bundle mShare;

		PendingCall(Bundle share) {
			mShare = share;
		}

		public int getRequestCode() {
			return 0xfacf;
		}
	}

	public static class ShareDialogBuilder {

		private final Bundle mShare = new Bundle();

		public ShareDialogBuilder(Activity activity) {
		}

		public ShareDialogBuilder setLink(String link) {
			mShare.putString("link", link);
			return this;
		}

		public ShareDialogBuilder setName(String name) {
			mShare.putString("name", name);
			return this;
		}

		public ShareDialogBuilder setPicture(String picture) {
			mShare.putString("picture", picture);
			return this;
		}

		public ShareDialogBuilder setDescription(String description) {
			mShare.putString("description", description);
			return this;
		}

		public FacebookDialog build() {
			return new FacebookDialog(mShare);
		}
	}
}
