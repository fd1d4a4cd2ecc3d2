/*
 * Acts as a back button: a click pops the given fragment's fragment-manager back stack, which
 * returns to the previous back-stack entry.
 */
package com.talrimex.android.indonesia.impl;

import android.support.v4.app.Fragment;
import android.view.View;

public class ActionBarBackButtonImpl implements View.OnClickListener {
	
	private Fragment fragment;
	
	public ActionBarBackButtonImpl(Fragment f) {
		fragment = f;
	}

	@Override
	public void onClick(View v) {
		fragment.getFragmentManager().popBackStack();
	}

}
