/*
 * A base AsyncTask that holds its target only through a WeakReference, so a running task does not
 * keep that object alive. Each of the three lifecycle steps reads the reference again and forwards
 * to a subclass hook that receives the target. Once the target has been collected, the pre and
 * post steps are skipped and the background step returns null without running.
 */
package com.talrimex.android.indonesia.chat.task;

import android.os.AsyncTask;

import java.lang.ref.WeakReference;

/**
 *WeakAsyncTask
 *
 *异步的基类
 */
public abstract class WeakAsyncTask<Params, Progress, Result,WeakTarget> extends AsyncTask<Params, Progress, Result> {
    protected WeakReference<WeakTarget> mTarget;

    public WeakAsyncTask(WeakTarget target) {
        mTarget = new WeakReference<WeakTarget>(target);
    }

    /**
     * These three overrides are final, so subclasses implement the overloads that take the target
     * instead.
     */
    @Override
    protected final void onPreExecute() {
        WeakTarget target = mTarget.get();
        if (target != null) {
            onPreExecute(target);
        }
    }

    @Override
    protected final Result doInBackground(Params... params) {
        WeakTarget target = mTarget.get();
        return target != null ? doInBackground(target, params) : null;
    }

    @Override
    protected final void onPostExecute(Result result) {
        WeakTarget target = mTarget.get();
        if (target != null) {
            onPostExecute(target, result);
        }
    }

    protected void onPreExecute(WeakTarget target) {}

    protected abstract Result doInBackground(WeakTarget target, Params... params);

    protected abstract void onPostExecute(WeakTarget target, Result result);
}
