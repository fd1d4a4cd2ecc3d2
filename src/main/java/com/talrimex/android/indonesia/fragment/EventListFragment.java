/*
 * Shows the events list: it inflates its layout, adds an action bar with back and add buttons, and
 * starts a GetEventListTask with the user's sso each time the view is created. The waiting view is
 * made visible whenever a load is started. On resume it reloads only when
 * ApplicationProject.CREATE_EVENT_SUCCESS is set, clearing that shared static flag first so one
 * set causes one refresh. Analytics tracking runs in onStart and the tracker is dispatched in
 * onStop.
 */
package com.talrimex.android.indonesia.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.talrimex.android.indonesia.ApplicationProject;
import com.talrimex.android.indonesia.R;
import com.talrimex.android.indonesia.impl.ActionBarBackButtonImpl;
import com.talrimex.android.indonesia.preference.LoginInfos;
import com.talrimex.android.indonesia.task.GetEventListTask;
import com.talrimex.android.indonesia.util.ActionBarUtils;

public class EventListFragment extends BaseFragment{
	
	/**
	 * The num argument is ignored; an empty arguments bundle is attached.
	 */
	public static EventListFragment newInstance(int num) {
		EventListFragment f = new EventListFragment();

		Bundle args = new Bundle();
		f.setArguments(args);

		return f;
	}
	
	private RelativeLayout parentView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout root must be a RelativeLayout for this cast to succeed.
		parentView = (RelativeLayout) inflater.inflate(R.layout.fragment_event_list,
				container, false);
		// A clickable root consumes touch events, so taps do not reach views underneath.
		parentView.setClickable(true);
		
		initView(parentView);
		// The list is fetched on every view creation, including when the view is rebuilt after
		// coming back from the back stack.
		launchTask(parentView);
		parentView.findViewById(R.id.waiting).setVisibility(View.VISIBLE);
		return parentView;
	}

	private void initView(View v) {
		initActionBar(v);
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		if(ApplicationProject.CREATE_EVENT_SUCCESS)
		{
			// Cleared before reloading so later resumes do not fetch again until the flag is set
			// anew.
			ApplicationProject.CREATE_EVENT_SUCCESS = false;
		
			if( parentView != null )
			{
				launchTask(parentView);
				parentView.findViewById(R.id.waiting).setVisibility(View.VISIBLE);
			}
			
		}
		
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	private void initActionBar(View v)
	{
		// The action bar goes into the inner LinearLayout with id main, not into the
		// RelativeLayout root.
		ActionBarUtils.addActionBar(getActivity(), (LinearLayout)v.findViewById(R.id.main));
		
		//set title
		ActionBarUtils.setTitle(getActivity().getApplicationContext(), v, getString(R.string.action_bar_title_events));
		// The back button is shown directly here, while the add button is shown through the helper
		// below.
		v.findViewById(R.id.btn_actionbar_back).setVisibility(View.VISIBLE);
		v.findViewById(R.id.btn_actionbar_back).setOnClickListener(new ActionBarBackButtonImpl(this));
		ActionBarUtils.setVisibleButtons(getActivity(), v, new Integer[] { R.id.btn_actionbar_add }, View.VISIBLE);

	}
	
	/**
	 * Each call builds a new task, so the endpoint is appended to a fresh task's URL builder every
	 * time.
	 */
	public void launchTask(View parentView) {
		GetEventListTask mTask = new GetEventListTask(getActivity(), parentView);
		mTask.mUrl.append("https://mobile.service.example/webservices/").append("Event/GetListWithSSO.php");
		mTask.params.put("sso", LoginInfos.get(getActivity()).getLoginInfo().sso_value);
		mTask.execute();
	}

	@Override
	public void onStart() {
		super.onStart();
		mGoogleAnalyticsHelper.trackScreen("event_list");
	}
	
	@Override
	public void onStop() {
		super.onStop();
		mGoogleAnalyticsHelper.dispatchTracker();
	}

}
