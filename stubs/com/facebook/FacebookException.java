// Stand-in for the Facebook Android SDK 3 (outside library): the SDK's base exception.
package com.facebook;

public class FacebookException extends RuntimeException {

	public FacebookException(String message) {
		super(message);
	}
}
