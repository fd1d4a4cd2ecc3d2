package com.talrimex.android.indonesia.task;

import android.app.Activity;

import net.tsz.afinal.http.AjaxParams;

import java.lang.ref.WeakReference;

/**
 * Base of the web-service tasks: the caller appends the service URL to mUrl, puts the request's
 * values into params and calls execute(), which sends them and hands the answer to the activity
 * held by mWeakReference.
 */
public abstract class BaseHttpTask {

	/**
	 * Starts empty and callers append to it. Appending twice to one task would join two URLs.
	 */
	public StringBuilder mUrl = new StringBuilder();
	public AjaxParams params = new AjaxParams();
	/**
	 * get() returns null once the activity has been collected, so callbacks must allow for that.
	 */
	protected WeakReference<Activity> mWeakReference;

	public BaseHttpTask(Activity mActivity) {
		mWeakReference = new WeakReference<Activity>(mActivity);
	}

	public abstract void execute();
}
