/*
 * Shows the photo contest list under a filter spinner. onCreateView inflates the layout once and
 * reuses parentView when the view is recreated. Selecting a filter maps the spinner position to a
 * search keyword and stores it in ApplicationProject.PHOTO_CONTEST_CURRENT_FILTER. It then shows
 * the waiting view and starts a GetPhotoContestListTask, which replaces mTask. Back handling asks
 * mTask about its gallery and pager state before leaving. onResume applies a pending delete
 * flagged by the static isDelete and handles a global logout.
 */
package com.talrimex.android.indonesia.activity.game;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.talrimex.android.indonesia.ApplicationProject;
import com.talrimex.android.indonesia.R;
import com.talrimex.android.indonesia.activity.StartActivity;
import com.talrimex.android.indonesia.fragment.BaseFragment;
import com.talrimex.android.indonesia.impl.PhotoContestFragmentImpl;
import com.talrimex.android.indonesia.preference.LoginInfos;
import com.talrimex.android.indonesia.task.GetPhotoContestListTask;
import com.talrimex.android.indonesia.util.ActionBarUtils;
import com.talrimex.android.indonesia.util.GeneralTools;

public class PhotoContestFragment extends BaseFragment {
	private LinearLayout parentView;
	private View contentView;
	private View waitingView;
	private GetPhotoContestListTask mTask;
	/**
	 * Static flag, so it is shared by all instances; onResume consumes it once.
	 */
	public static boolean isDelete;

	public static PhotoContestFragment newInstance(int num) {
		PhotoContestFragment f = new PhotoContestFragment();
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// On recreation the cached view is detached from its old parent, since a view can have
		// only one parent before it is returned again.
		if (parentView != null) {
			ViewGroup oldParent = (ViewGroup) parentView.getParent();
			if (oldParent != null) {
				oldParent.removeView(parentView);
			}
		} else {
			parentView = (LinearLayout) inflater.inflate(
					R.layout.fragment_photo_contest, container, false);
			// A clickable root consumes touches, so they do not reach views underneath the
			// fragment.
			parentView.setClickable(true);
			initView(parentView);
		}
		return parentView;
	}

	private void initView(View v) {
		initActionBar(v);
		contentView = v.findViewById(R.id.rl_content);
		waitingView = v.findViewById(R.id.waiting);

		PhotoContestFragmentImpl contestFragment = new PhotoContestFragmentImpl(
				getActivity());

		v.findViewById(R.id.btn_actionbar_upload)
				.setOnClickListener(contestFragment.mOnClickListener);

		// The order here must match the positions in getFilter: 0 Random through 4 Mine.
		String[] filter = {
				getString(R.string.photo_contest_filter_random),
				getString(R.string.photo_contest_filter_most_recent),
				getString(R.string.photo_contest_filter_most_liked),
				getString(R.string.photo_contest_filter_i_follow),
				getString(R.string.photo_contest_filter_mine) };
		Spinner spFilter = (Spinner) v
				.findViewById(R.id.sp_photo_contest_filter);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
				R.layout.spinner_textview, filter);
		adapter.setDropDownViewResource(R.layout.drop_list_ys);
		spFilter.setAdapter(adapter);
		spFilter.setOnItemSelectedListener(mOnItemSelectedListener);
	}

	private void initActionBar(View v) {
		ActionBarUtils.addActionBar(getActivity(), (LinearLayout) v);
		ActionBarUtils.setVisibleButtons(getActivity(), v, new Integer[] {
				R.id.btn_actionbar_back, R.id.btn_actionbar_upload },
				View.VISIBLE);
		v.findViewById(R.id.btn_actionbar_back).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Back first returns from the gallery to the grid, and pops the back stack
						// only when no gallery is showing.
						if (mTask != null && mTask.isGalleryView()) {
							mTask.showGridView();
						} else {
							getFragmentManager().popBackStack();
						}
					}
				});
		ActionBarUtils
				.setTitle(
						getActivity().getApplicationContext(),
						v,
						getString(R.string.action_bar_title_game_photo_contest));
	}

	/**
	 * Maps a spinner position to the searchType keyword; any position outside 0 to 4 falls back to
	 * "Random".
	 */
	public String getFilter(int position) {
		String filter = "Random";
		if (position == 0) {
			filter = "Random";
		} else if (position == 1) {
			filter = "MostRecent";
		} else if (position == 2) {
			filter = "MostLiked";
		} else if (position == 3) {
			filter = "Ifollow";
		} else if (position == 4) {
			filter = "Mine";
		}
		return filter;
	}

	public void setWaiting(boolean show) {
		contentView.setVisibility(show ? View.GONE : View.VISIBLE);
		waitingView.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	/**
	 * Each call replaces mTask, so back and delete handling always act on the latest list. The
	 * task is given parentView to fill.
	 */
	public void launchGetListTask(LinearLayout parentView, String filter) {
		mTask = new GetPhotoContestListTask(getActivity(), parentView);
		mTask.mUrl
				.append("https://service.example/webservices/")
				.append("Photocontest/getListWithSSO.php");
		mTask.params.put("sso",
				LoginInfos.get(getActivity()).getLoginInfo().sso_value);
		mTask.params.put("searchType", filter);
		mTask.execute();
	}

	private AdapterView.OnItemSelectedListener mOnItemSelectedListener = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			String filter = getFilter(position);
			ApplicationProject.PHOTO_CONTEST_CURRENT_FILTER = filter;
			setWaiting(true);
			launchGetListTask(parentView, filter);
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}
	};

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The flag is cleared after deleteItem, so one delete is applied at most once.
		if (mTask != null && isDelete) {
			mTask.deleteItem();
			isDelete = false;
		}
		// On logout the flag is reset, StartActivity is opened and the application exits.
		if (ApplicationProject.LOGOUT) {
			ApplicationProject.LOGOUT = false;
			Intent mIntent = new Intent(getActivity(), StartActivity.class);
			startActivity(mIntent);
			ApplicationProject.getInstance().exit();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		GeneralTools.refreshScore(getActivity());
	}

	@Override
	public void onStart() {
		super.onStart();
		mGoogleAnalyticsHelper.trackScreen("photo_contest");
	}

	@Override
	public void onStop() {
		super.onStop();
		mGoogleAnalyticsHelper.dispatchTracker();
	}

	/**
	 * Returns true only when the task's pager consumed back; false lets the caller perform its
	 * default back action.
	 */
	public boolean onBackPressed() {
		boolean isProcessed = false;

		if (mTask != null && mTask.isViewPagerBackEnabled()) {
			mTask.viewPagerBack();
			isProcessed = true;
		}

		return isProcessed;
	}
}
