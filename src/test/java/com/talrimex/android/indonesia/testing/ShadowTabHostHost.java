package com.talrimex.android.indonesia.testing;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.widget.TabHost;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;
import java.util.Map;

/**
 * Robolectric's own TabHost shadow never starts an Intent tab's activity, and the real
 * LocalActivityManager needs ActivityThread. These shadows let MainActivity's real tab code run as on a
 * device: TabHost and TabSpec run unshadowed, and the manager builds each tab's activity with Robolectric.
 */
public class ShadowTabHostHost {

	@Implements(TabHost.class)
	public static class ShadowTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class ShadowTabSpec {
	}

	/**
	 * Robolectric's ShadowActivity answers getCurrentFocus with a view a test set, or null; as on a
	 * device, an activity's (a tab's too) current focus is its window's focused view.
	 */
	@Implements(Activity.class)
	public static class ShadowFocusActivity extends ShadowActivity {
		@RealObject
		Activity mRealActivity;

		@Implementation
		protected View getCurrentFocus() {
			// The focused view comes from the real window, not from a value a test set.
			return mRealActivity.getWindow().getCurrentFocus();
		}
	}

	@Implements(LocalActivityManager.class)
	public static class ShadowLocalActivityManager {
		@RealObject
		LocalActivityManager mRealManager;
		/**
		 * A tab's activity is built once per id and kept for when the tab is shown again.
		 */
		private final Map<String, Activity> mActivities = new HashMap<>();
		private final Map<Activity, org.robolectric.android.controller.ActivityController<?>> mControllers = new HashMap<>();
		private Activity mCurrent;
		private boolean mPaused;

		/** As the platform's in single mode (TabHost's), the tab left pauses and the tab shown resumes. */
		@Implementation
		protected Window startActivity(String id, Intent intent) {
			Activity activity = mActivities.get(id);
			// While the host is paused, the current tab is already paused and must not pause
			// twice.
			if (mCurrent != null && mCurrent != activity && !mPaused)
				mControllers.get(mCurrent).pause();
			// A tab shown again is resumed here; a new one is resumed by setup below.
			if (activity != null && activity != mCurrent && !mPaused)
				mControllers.get(activity).resume();
			if (activity == null) {
				Class<? extends Activity> clazz;
				try {
					clazz = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
				} catch (ClassNotFoundException e) {
					throw new IllegalStateException(e);
				}
				org.robolectric.android.controller.ActivityController<? extends Activity> controller =
						Robolectric.buildActivity(clazz, intent);
				activity = controller.get();
				// The parent is set before setup, so the tab's onCreate already sees getParent,
				// and its started activities are recorded on the host.
				Activity parent = ReflectionHelpers.getField(mRealManager, "mParent");
				Shadows.shadowOf(activity).setParent(parent);
				controller.setup();
				mActivities.put(id, activity);
				mControllers.put(activity, controller);
			}
			mCurrent = activity;
			// The tab's window is returned, as the platform does, for TabHost to show its decor
			// view.
			return activity.getWindow();
		}

		/** As on a device, the host's pause and resume pause and resume the current tab's activity. */
		@Implementation
		protected void dispatchPause(boolean finishing) {
			if (mCurrent != null && !mPaused)
				mControllers.get(mCurrent).pause();
			// The flag keeps the tab from being paused or resumed twice, and startActivity checks
			// it.
			mPaused = true;
		}

		@Implementation
		protected void dispatchResume() {
			if (mCurrent != null && mPaused)
				mControllers.get(mCurrent).resume();
			mPaused = false;
		}

		@Implementation
		protected Activity getActivity(String id) {
			return mActivities.get(id);
		}

		@Implementation
		protected Activity getCurrentActivity() {
			return mCurrent;
		}
	}
}
