/*
 * Holds user settings whose defaults leave push receiving on and every prompt flag off.
 */
package com.talrimex.android.indonesia.json;

public class Json_Setting {
	public boolean receivePush =true;
	public boolean isPopedGooglePlay = false;
	public boolean isRatedGooglePlay = false;
	public boolean isPopedInvite = false;
	public boolean isRatedInvite = false;
	
	/**
	 * The per-kind push block flags all start false, so nothing is blocked until one is set.
	 */
	public boolean blockPushFollower = false;
	public boolean blockPushEvent = false;
	public boolean blockPushBrand = false;
	public boolean blockPushChallenge = false;
		
}
