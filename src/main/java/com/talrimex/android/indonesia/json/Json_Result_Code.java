package com.talrimex.android.indonesia.json;

/**
 * Starts with an empty code object and the upload flag false.
 */
public class Json_Result_Code extends Json_Origin {
	public Json_Code result;

	// check if upload portrait (upload profile image)  => result json code
	public boolean isUploadPortrait;
	
	public Json_Result_Code() {
		this.result = new Json_Code();
		isUploadPortrait = false;
	}
}
