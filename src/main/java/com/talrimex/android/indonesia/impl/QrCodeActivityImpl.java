/*
 * Opens the barcode capture activity for a result when its listener fires, starting it from a
 * weakly held host activity.
 */
package com.talrimex.android.indonesia.impl;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.zxing.activity.CaptureActivity;

import java.lang.ref.WeakReference;

public class QrCodeActivityImpl
{
	private WeakReference<Activity>	mWeakReference;

	public QrCodeActivityImpl(Activity mActivity)
	{
		this.mWeakReference = new WeakReference<Activity>(mActivity);
	}

	public OnClickListener scanBarCodeClickListener = new OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			Intent openCameraIntent = new Intent(mWeakReference.get(), CaptureActivity.class);
			// Request code 0 marks the scan result when it returns to the host.
			mWeakReference.get().startActivityForResult(openCameraIntent, 0);
		}
	};

}
