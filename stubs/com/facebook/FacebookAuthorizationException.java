// Stand-in for the Facebook Android SDK 3 (outside library): a sign-in that was refused.
package com.facebook;

public class FacebookAuthorizationException extends FacebookException {

	public FacebookAuthorizationException(String message) {
		super(message);
	}
}
