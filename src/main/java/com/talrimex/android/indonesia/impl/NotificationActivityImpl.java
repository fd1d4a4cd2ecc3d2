/*
 * Lets the user switch four kinds of push notification on or off from checkbox rows, and stores
 * each choice as a "block" flag in the saved settings. The activity is held weakly. One shared
 * click listener handles both the checkboxes and their surrounding rows. A row click calls the
 * same listener again with the matching checkbox. Every path ends by writing the settings to
 * preferences.
 */
package com.talrimex.android.indonesia.impl;

import android.app.Activity;
import android.view.View;
import android.widget.CheckedTextView;

import com.talrimex.android.indonesia.R;
import com.talrimex.android.indonesia.preference.SettingInfos;

import java.lang.ref.WeakReference;

public class NotificationActivityImpl {

    /**
     * Held weakly so this helper does not by itself keep the activity reachable. Every handler
     * reads it through get().
     */
    private WeakReference<Activity> mWeakReference;

    public NotificationActivityImpl(Activity mActivity) {
        mWeakReference = new WeakReference<Activity>(mActivity);
    }

    public View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ctv_push_follower:
                    CheckedTextView mCheckedTextView = (CheckedTextView) v;
                    // The checkbox is flipped first and the flag is stored as the inverse of the
                    // new state. Checked means pushes are allowed, so unchecking sets
                    // blockPushFollower to true.
                    mCheckedTextView.setChecked(!mCheckedTextView.isChecked());
                    SettingInfos.get(mWeakReference.get()).getSettingInfo().blockPushFollower = !mCheckedTextView.isChecked();
                    break;

                case R.id.ll_push_follower:
                    // A row click is passed on as a click on its checkbox, so both paths share one
                    // toggle. The nested call saves too, so a row click saves twice: once inside
                    // and once at the end of this call.
                    mOnClickListener.onClick(mWeakReference.get().findViewById(R.id.ctv_push_follower));
                    break;

                case R.id.ctv_push_event:
                    mCheckedTextView = (CheckedTextView) v;
                    mCheckedTextView.setChecked(!mCheckedTextView.isChecked());
                    SettingInfos.get(mWeakReference.get()).getSettingInfo().blockPushEvent = !mCheckedTextView.isChecked();
                    break;

                case R.id.ll_push_event:
                    mOnClickListener.onClick(mWeakReference.get().findViewById(R.id.ctv_push_event));
                    break;

                case R.id.ctv_push_brand:
                    mCheckedTextView = (CheckedTextView) v;
                    mCheckedTextView.setChecked(!mCheckedTextView.isChecked());
                    SettingInfos.get(mWeakReference.get()).getSettingInfo().blockPushBrand = !mCheckedTextView.isChecked();
                    break;

                case R.id.ll_push_brand:
                    mOnClickListener.onClick(mWeakReference.get().findViewById(R.id.ctv_push_brand));
                    break;

                case R.id.ctv_push_challenge:
                    mCheckedTextView = (CheckedTextView) v;
                    mCheckedTextView.setChecked(!mCheckedTextView.isChecked());
                    SettingInfos.get(mWeakReference.get()).getSettingInfo().blockPushChallenge = !mCheckedTextView.isChecked();
                    break;

                case R.id.ll_push_challenge:
                    mOnClickListener.onClick(mWeakReference.get().findViewById(R.id.ctv_push_challenge));
                    break;
            }

            // Runs after every click, even for a view id that matches no case.
            SettingInfos.get(mWeakReference.get()).saveDataToPreferences();
        }

    };
}
