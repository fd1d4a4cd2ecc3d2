// Stand-in for the Facebook Android SDK 3 (outside library): the signed-in user as the Graph API "me" answer gives it.
package com.facebook.model;

public interface GraphUser {

	String getId();

	String getFirstName();

	String getLastName();

	/** MM/dd/yyyy, as the Graph API gives it. */
	String getBirthday();

	/** A Graph API field by name ("email", "gender", ...), or null. */
	Object getProperty(String name);
}
