/*
 * Callback that passes on an activity result's request code, result code and Intent.
 */
package com.talrimex.android.indonesia.interfaces;

import android.content.Intent;

public interface IOnTabActivityResultListener {
	public void onTabActivityResult(int requestCode,int resultCode,Intent data);
}
