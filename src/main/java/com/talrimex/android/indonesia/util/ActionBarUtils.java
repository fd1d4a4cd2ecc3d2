/*
 * Static helpers that put the shared action bar layout into a screen, show chosen buttons wired to
 * one click handler, and set the bar's title. The title setters search either the activity's
 * window or a given root view. They apply one font to the title and another to the save, done,
 * filter and send buttons, so all of those views must exist where the search is done.
 */
package com.talrimex.android.indonesia.util;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talrimex.android.indonesia.R;
import com.talrimex.android.indonesia.impl.ActionBarImpl;

import java.lang.ref.WeakReference;

public class ActionBarUtils {

    public static void addActionBar(Activity mActivity, ViewGroup parentViewGroup) {

        final WeakReference<Activity> mWeakReference = new WeakReference<>(mActivity);

        // Inflating with a null parent leaves the bar without layout parameters, so addView gives
        // it the parent's defaults.
        ViewGroup actionbar = (ViewGroup) LayoutInflater.from(mWeakReference.get()).inflate(R.layout.actionbar, null);

        try {
            // Index 0 puts the bar before every existing child. A null parent is caught and only
            // logged.
            parentViewGroup.addView(actionbar, 0);

        } catch (NullPointerException e) {
            Log.e("NullPointerException", "Missing layout which id is main");
        }
    }

    public static void setVisibleButtons(Activity activity, View view, Integer[] buttonIds, int visibility) {

        final WeakReference<Activity> weakReference = new WeakReference<>(activity);
        // A single ActionBarImpl handles clicks for every button in the array.
        ActionBarImpl mActionBarImpl = new ActionBarImpl(weakReference.get());

        int count = buttonIds.length;

        for (int i = 0; i < count; i++) {
            // Each id must exist under view; otherwise findViewById returns null and this line
            // throws.
            view.findViewById(buttonIds[i]).setVisibility(visibility);
            view.findViewById(buttonIds[i]).setOnClickListener(mActionBarImpl);
        }
    }

    public static void setTitle(Activity mActivity, String title) {

        final WeakReference<Activity> mWeakReference = new WeakReference<>(mActivity);

        // Searches the whole activity window, so the bar must already be in the content view, for
        // example added through addActionBar.
        TextView tvTitle = (TextView) mWeakReference.get().findViewById(R.id.tv_actionbar_title);

        tvTitle.setText(title);

        FontUtil mFontUtil = FontUtil.getInstance(mWeakReference.get());
        tvTitle.setTypeface(mFontUtil.getFont("AvenirLTStd-Black.otf"));
        ((TextView) mWeakReference.get().findViewById(R.id.btn_actionbar_save)).setTypeface(mFontUtil.getFont("AvenirLTStd-Book.otf"));
        ((TextView) mWeakReference.get().findViewById(R.id.btn_actionbar_done)).setTypeface(mFontUtil.getFont("AvenirLTStd-Book.otf"));
        ((TextView) mWeakReference.get().findViewById(R.id.btn_actionbar_filter)).setTypeface(mFontUtil.getFont("AvenirLTStd-Book.otf"));
        ((TextView) mWeakReference.get().findViewById(R.id.btn_actionbar_send)).setTypeface(mFontUtil.getFont("AvenirLTStd-Book.otf"));
    }

    public static void setTitle(Activity activity, View view, int resId) {
        // Resolves the string resource and delegates to the Context overload, passing the activity
        // as the context.
        setTitle(activity, view, activity.getResources().getString(resId));
    }

    public static void setTitle(Context mContext, View v, String title) {

        TextView tvTitle = (TextView) v.findViewById(R.id.tv_actionbar_title);

        tvTitle.setText(title);

        FontUtil mFontUtil = FontUtil.getInstance(mContext);
        tvTitle.setTypeface(mFontUtil.getFont("AvenirLTStd-Black.otf"));
        ((TextView) v.findViewById(R.id.btn_actionbar_save)).setTypeface(mFontUtil.getFont("AvenirLTStd-Book.otf"));
        ((TextView) v.findViewById(R.id.btn_actionbar_done)).setTypeface(mFontUtil.getFont("AvenirLTStd-Book.otf"));
        ((TextView) v.findViewById(R.id.btn_actionbar_filter)).setTypeface(mFontUtil.getFont("AvenirLTStd-Book.otf"));
        ((TextView) v.findViewById(R.id.btn_actionbar_send)).setTypeface(mFontUtil.getFont("AvenirLTStd-Book.otf"));
    }

}
