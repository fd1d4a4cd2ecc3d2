// Stand-in for the Facebook Android SDK 3 (outside library): the answer to a Graph API Request.
package com.facebook;

public class Response {

	private final Request mRequest;

	Response(Request request) {
		mRequest = request;
	}

	public Request getRequest() {
		return mRequest;
	}
}
