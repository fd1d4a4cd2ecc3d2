/*
 * Sends a GET request with the inherited URL and parameters and repeats it when the request fails;
 * the success path does nothing beyond the base callback.
 */
package com.talrimex.android.indonesia.task;

import android.app.Activity;
import android.util.Log;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

public class AddStickerUnlockHistoryTask extends BaseHttpTask {
    private Activity mActivity;
    /**
     * Retries left for this task instance. Every retry shares this counter, so one task sends at
     * most four requests: the first one plus three retries.
     */
    private int mRetryCount = 3;

    public AddStickerUnlockHistoryTask(Activity activity) {
        super(activity);
        mActivity = activity;
    }

    @Override
    public void execute() {
        FinalHttp fh = new FinalHttp();
        Log.d("mUrl", mUrl.toString());
        Log.d("params", params.toString());
        fh.get(mUrl.toString(), params, new AjaxCallBack<Object>() {
            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                // retry the upload a limited number of times
                if (mRetryCount > 0) {
                    // Decrement before re-running execute(), which builds a fresh FinalHttp and
                    // callback. With a start of 3 the counter goes 3, 2, 1, 0, and the fourth
                    // failure stops retrying.
                    mRetryCount--;
                    execute();
                }
            }

            @Override
            public void onSuccess(Object o) {
                super.onSuccess(o);
            }
        });
    }
}
