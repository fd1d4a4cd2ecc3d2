/*
 * Holds a single xmppUid string.
 */
package com.talrimex.android.indonesia.json;

public class Json_UnCheckMsg {
	public String xmppUid;
}
