package com.talrimex.android.indonesia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.talrimex.android.indonesia.R;
import com.talrimex.android.indonesia.interfaces.INetworkRetry;
import com.talrimex.android.indonesia.preference.LoginInfos;
import com.talrimex.android.indonesia.task.GetProjectTask;

/**
 * Launcher: loads the project settings (countries, interests, looking-for lists) with
 * GetProjectTask, then opens MainActivity for a signed-in member or StartActivity otherwise.
 */
public class SplashActivity extends BaseGeneralActivity {

	/** Set by GetProjectTask once the project settings are stored. */
	public boolean prjTaskFinish = false;

	/**
	 * Both values are in milliseconds.
	 */
	private static final int MIN_SHOW_TIME = 1500;
	private static final int CHECK_INTERVAL = 200;

	private Handler mHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		launchGetProjectTask();
		// The first check runs at 1.5 s, then every 0.2 s. If the task ends at 2.0 s, the redirect
		// happens at the 2.1 s check.
		mHandler.postDelayed(mCheckFinished, MIN_SHOW_TIME);
	}

	private void launchGetProjectTask() {
		GetProjectTask mTask = new GetProjectTask(this);
		mTask.mUrl.append("https://mobile.api.example/webservices/").append("Project/GetProject.php");
		mTask.execute();
	}

	/** Polls the task's flag, so the splash stays at least MIN_SHOW_TIME and until the task is done. */
	private Runnable mCheckFinished = new Runnable() {
		@Override
		public void run() {
			// Stops polling once the activity is finishing, so no second redirect is scheduled.
			if (isFinishing()) {
				return;
			}
			if (prjTaskFinish) {
				redirect();
			} else {
				// Polling continues while the flag is false, including while a retry is pending.
				mHandler.postDelayed(this, CHECK_INTERVAL);
			}
		}
	};

	private void redirect() {
		// An empty sso value means no member is signed in.
		Class<?> next = TextUtils.isEmpty(LoginInfos.get(this).getLoginInfo().sso_value)
				? StartActivity.class : MainActivity.class;
		startActivity(new Intent(this, next));
		finish();
	}

	/** The retry popup's action: asks for the project settings again. */
	public INetworkRetry mRetry = new INetworkRetry() {
		@Override
		public void networkRetry() {
			launchGetProjectTask();
		}
	};

	@Override
	protected void onDestroy() {
		// Removes the pending check so it cannot run after the activity is destroyed.
		mHandler.removeCallbacks(mCheckFinished);
		super.onDestroy();
	}
}
