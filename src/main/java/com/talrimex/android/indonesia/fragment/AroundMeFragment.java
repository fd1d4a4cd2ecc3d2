/*
 * Shows the people-nearby screen: it inflates its layout, adds an action bar with back and filter
 * buttons, and on each resume starts a GetMoreAroundMeTask. The task's parameters come from the
 * stored login info and the static FilterInfos values. While the task runs, the grid is hidden and
 * the waiting view is shown. Screen tracking runs in onStart and the tracker is dispatched in
 * onStop.
 */
package com.talrimex.android.indonesia.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.talrimex.android.indonesia.R;
import com.talrimex.android.indonesia.impl.ActionBarBackButtonImpl;
import com.talrimex.android.indonesia.preference.FilterInfos;
import com.talrimex.android.indonesia.preference.LoginInfos;
import com.talrimex.android.indonesia.task.GetMoreAroundMeTask;
import com.talrimex.android.indonesia.util.ActionBarUtils;

public class AroundMeFragment extends BaseFragment {

	/**
	 * The num argument is ignored and no arguments bundle is attached.
	 */
	public static AroundMeFragment newInstance(int num) {
		AroundMeFragment f = new AroundMeFragment();

		return f;
	}

	/**
	 * Set in onCreateView; setWaiting and onResume dereference it, so they rely on the view having
	 * been created first.
	 */
	private View parentView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		parentView = inflater.inflate(R.layout.fragment_around_me, container,
				false);
		// A clickable root consumes touch events, so taps on empty areas do not fall through to
		// views underneath.
		parentView.setClickable(true);

		initView(parentView);

		return parentView;
	}

	private void initView(View v) {
		initActionBar(v);

	}

	private void initActionBar(View v) {
		ActionBarUtils.addActionBar(getActivity(), (LinearLayout) v);
		// The trailing 0 equals View.VISIBLE, applied to the back and filter buttons.
		ActionBarUtils.setVisibleButtons(getActivity(), v, new Integer[] {
				R.id.btn_actionbar_back, R.id.btn_actionbar_filter }, 0);

		v.findViewById(R.id.btn_actionbar_back).setOnClickListener(
				new ActionBarBackButtonImpl(this));

		// set title
		ActionBarUtils.setTitle(getActivity().getApplicationContext(), v,
				getString(R.string.action_bar_title_people_nearby));
	}

	public void launchTask(View parentView) {
		GetMoreAroundMeTask task = new GetMoreAroundMeTask(getActivity(),
				parentView);
		task.params.put("sso", LoginInfos.get(getActivity()).getLoginInfo().sso_value);
		// Optional filters are sent only when non-empty, so an empty string means no constraint;
		// each FilterInfos string must be non-null for equals to be called.
		if(!FilterInfos.gender.equals(""))
		{
			task.params.put("gender",FilterInfos.gender);
		}
		if(!FilterInfos.minAge.equals(""))
		{
			task.params.put("ageMin",FilterInfos.minAge);
		}
		if(!FilterInfos.maxAge.equals(""))
		{
			task.params.put("ageMax",FilterInfos.maxAge);
		}
		if(!FilterInfos.interests.equals(""))
		{
			task.params.put("interests",FilterInfos.interests);
		}
		if(!FilterInfos.lookingFor.equals(""))
		{
			task.params.put("lookingfor",FilterInfos.lookingFor);
		}
		
		// Distance, longitude and latitude are always sent, unlike the optional filters above;
		// distance goes as its decimal string.
		task.params.put("distance",String.valueOf(FilterInfos.distance));
		task.params.put("longitude", LoginInfos.get(getActivity()).getLoginInfo().mbr_longitude);
		task.params.put("latitude", LoginInfos.get(getActivity()).getLoginInfo().mbr_latitude);
		task.execute();
		setWaiting(true);
	}

	/**
	 * true hides the grid with GONE, so it takes no layout space, and shows the waiting view;
	 * false does the reverse.
	 */
	public void setWaiting(boolean show) {
		parentView.findViewById(R.id.gv_around_me).setVisibility(show ? View.GONE : View.VISIBLE);
		parentView.findViewById(R.id.waiting).setVisibility(show ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onResume() {
		super.onResume();

		// Reloads on every resume, so FilterInfos values changed while the fragment was paused are
		// applied.
		launchTask(parentView);
		setWaiting(true);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Screen name reported for this fragment's tracking.
		mGoogleAnalyticsHelper.trackScreen("around_me");
	}

	@Override
	public void onStop() {
		super.onStop();
		mGoogleAnalyticsHelper.dispatchTracker();
	}
}
