// Stand-in for the Instagram OAuth library's InstagramApp (br.com.dina.oauth.instagram, outside code): the
// real one signs the user in to Instagram in a web dialog. Here the signed-in Instagram user is the one a
// test or the start sets in sUserId and sProfilePicture; authorize() reports success for that user, or
// failure when none is set.
package br.com.dina.oauth.instagram;

import android.content.Context;

public class InstagramApp {

	public interface OAuthAuthenticationListener {
		void onSuccess();

		void onFail(String error);
	}

	public static String sUserId;
	public static String sProfilePicture;

	private OAuthAuthenticationListener mListener;
	private String mId, mProfilePicture;

	/**
	 * These arguments are ignored here; the library signs in with them.
	 */
	public InstagramApp(Context context, String clientId, String clientSecret, String callbackUrl) {
	}

	public void setListener(OAuthAuthenticationListener listener) {
		mListener = listener;
	}

	public void authorize() {
		if (sUserId == null) {
			mListener.onFail("Authorization failed");
			return;
		}
		mId = sUserId;
		mProfilePicture = sProfilePicture;
		mListener.onSuccess();
	}

	public String getId() {
		return mId;
	}

	public String getProfilePicture() {
		return mProfilePicture;
	}
}
