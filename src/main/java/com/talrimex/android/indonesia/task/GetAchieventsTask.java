/*
 * Points the task at GetAchievement.php and sets up a FinalBitmap image loader that shows
 * home_place_holder while an image loads and when loading fails. It also keeps the LinearLayout
 * passed in; execute sends no request.
 */
package com.talrimex.android.indonesia.task;

import android.app.Activity;
import android.widget.LinearLayout;

import com.talrimex.android.indonesia.R;

import net.tsz.afinal.FinalBitmap;

public class GetAchieventsTask extends BaseHttpTask {
	public FinalBitmap fb = null;
	
	public LinearLayout itemLinearLayout;
	public GetAchieventsTask(Activity mActivity, LinearLayout _itemLinearLayout) {
		super(mActivity);
		mUrl.append("https://mobile.backend.example/webservices/").append("Member/GetAchievement.php");
		// The loader is created from the activity passed to the constructor, read back through the
		// weak reference.
		fb = FinalBitmap.create(mWeakReference.get());
		fb.configLoadingImage(R.drawable.home_place_holder);
		fb.configLoadfailImage(R.drawable.home_place_holder);
		
		itemLinearLayout = _itemLinearLayout;
	}

	@Override
	public void execute() {
	}
}
