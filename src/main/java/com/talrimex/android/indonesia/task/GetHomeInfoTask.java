/*
 * Fetches the home screen data and fills the given view: up to four nearby members in one grid
 * with a "see more" count, and only the first event in a one-column grid whose background depends
 * on the event type and region flag. Callers obtain the task through get(), which reuses one
 * static instance while the activity and view stay the same, and fill params before execute().
 * Once a response parses, the task starts GetHomeNewsTask for page 1. A network failure opens a
 * retry popup whose callback sends sso and coordinates again; the waiting indicator is left as it
 * is in that case.
 */
package com.talrimex.android.indonesia.task;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.talrimex.android.indonesia.ApplicationProject;
import com.talrimex.android.indonesia.R;
import com.talrimex.android.indonesia.activity.SignInActivity;
import com.talrimex.android.indonesia.adapter.AroundMeListAdapter;
import com.talrimex.android.indonesia.adapter.EventsHomeAdapter;
import com.talrimex.android.indonesia.impl.HomeFragmentImpl;
import com.talrimex.android.indonesia.interfaces.INetworkRetry;
import com.talrimex.android.indonesia.json.Json_Around_Me;
import com.talrimex.android.indonesia.json.Json_Event;
import com.talrimex.android.indonesia.json.Json_Result_Home;
import com.talrimex.android.indonesia.preference.LoginInfos;
import com.talrimex.android.indonesia.util.GeneralTools;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

public class GetHomeInfoTask extends BaseHttpTask {

	/**
	 * Single cached instance shared by get() and the retry callback; get() replaces it when either
	 * the view or the activity differs.
	 */
	private static GetHomeInfoTask M_TASK;
	private View parentView;
	
	public GetHomeInfoTask(Activity activity, View parentView) {
		super(activity);
		this.parentView = parentView;
		// The endpoint is fixed here; query values such as sso, longitude and latitude are put
		// into params by the caller before execute().
		mUrl.append("https://mobile.backend.example/webservices/").append("Home/GetListWithLicence.php");
	}
	
	public static GetHomeInfoTask get(Activity mActivity, View parentView) {
		// Identity comparisons: a new task is built only when the view or activity object is
		// different, so repeated calls from the same screen reuse one instance and its params.
		if (M_TASK == null || M_TASK.parentView != parentView
				|| M_TASK.mWeakReference.get() != mActivity) {
			M_TASK = new GetHomeInfoTask(mActivity, parentView);
		}
		return M_TASK;
	}
	
	@Override
	public void execute() {
		
		FinalHttp fh = new FinalHttp();
		Log.e("mUrl", mUrl.toString());
		fh.get(mUrl.toString(),params, new AjaxCallBack<String>() {

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				Log.e("GetHomeInfoTask onFailure", "" + errorNo);
				// The popup is given mRetry, so retrying goes back through get() rather than
				// reusing this callback.
				GeneralTools.initPopupNetworkRetry(mWeakReference.get(), mRetry);
			}
			
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				
				try{
					Json_Result_Home home = JSON.parseObject(t, Json_Result_Home.class);
					
					// A missing body or result only hides the spinner; the grids and labels are
					// left untouched.
					if(home == null || home.result == null) {
						parentView.findViewById(R.id.waiting).setVisibility(View.GONE);
						return;
					}
					
					// An events code of "-1" clears the stored login, opens sign-in and exits the
					// application; there is no return, so execution continues into the rendering
					// below.
					if(home.result.events != null && "-1".equals(home.result.events.code)) {
						
						LoginInfos.get(mWeakReference.get()).clearMyConstants();
						
						Intent mIntent = new Intent(mWeakReference.get(),SignInActivity.class);
						mWeakReference.get().startActivity(mIntent);
						ApplicationProject.getInstance().exit();
						
					}
					
					HomeFragmentImpl mHomeFragmentImpl = new HomeFragmentImpl(mWeakReference.get());
					if(home.result.aroundme != null && home.result.aroundme.row != null )
					{
						GridView gvAroundMe = (GridView) parentView.findViewById(R.id.gv_around_me_home);
						List<Json_Around_Me> aroundmes = new ArrayList<Json_Around_Me>();
						int countAroundMe = home.result.aroundme.row.size();
						// Caps the home grid at four entries: 7 rows show the first 4, while 4 or
						// fewer, for example 3, are all copied by the else branch.
						if(countAroundMe > 4)
						{
							for (int i = 0; i < 4; i++) {
								aroundmes.add(home.result.aroundme.row.get(i));
							}
						}
						else
						{
							aroundmes.clear();
							aroundmes.addAll(home.result.aroundme.row);
						}
						
						AroundMeListAdapter mAroundMeListAdapter = new AroundMeListAdapter(mWeakReference.get(), aroundmes);
						
						gvAroundMe.setAdapter(mAroundMeListAdapter);
						gvAroundMe.setOnItemClickListener(mHomeFragmentImpl.mOnItemClickListenerPeopleNear);
						
						TextView tvSeeMorePeople = (TextView) parentView.findViewById(R.id.tv_how_many_people_around_me);
						String morePeople = mWeakReference.get().getString(R.string.fragment_home_see_more_people);
						// The label uses the server's totalResults, not the number shown, so 7
						// rows with totalResults 25 still read 25.
						morePeople = String.format(morePeople, home.result.aroundme.totalResults);
						tvSeeMorePeople.setText(morePeople);
						tvSeeMorePeople.setVisibility(View.VISIBLE);
						
						// Only the divider depends on a zero total; the count label is made
						// visible either way.
						if (home.result.aroundme.totalResults == 0) {
							parentView.findViewById(R.id.content_divider).setVisibility(View.GONE);
						}
					}

					if (home.result.events != null && home.result.events.row != null
							&& home.result.events.row.size() > 0) {
						GridView gvEvents = (GridView) parentView
								.findViewById(R.id.gv_events_home);
						showNoResult(false);
						List<Json_Event> events = new ArrayList<Json_Event>();
						
							// Only row 0 is displayed, in a single column, however many events
							// arrived.
							gvEvents.setNumColumns(1);
							events.clear();
							Json_Event event = home.result.events.row.get(0);
							events.add(event);
							// Four backgrounds: brand or other mbr_type, crossed with
							// sIsIndonesia.
							if ("brand".equals(event.mbr_type)) {
								if (ApplicationProject.sIsIndonesia) {
									parentView.findViewById(R.id.ll_home_event)
											.setBackgroundResource(
													R.drawable.newsfeed_container_plain);
								} else {
									parentView.findViewById(R.id.ll_home_event)
											.setBackgroundResource(
													R.drawable.background_official_news);
								}
							} else {
								if (ApplicationProject.sIsIndonesia) {
									parentView.findViewById(R.id.ll_home_event)
											.setBackgroundResource(
													R.drawable.newsfeed_pb_container_plain);
								} else {
									parentView.findViewById(R.id.ll_home_event)
											.setBackgroundResource(
													R.drawable.background_portrait);
								}
							}
						EventsHomeAdapter mEventsHomeAdapter = new EventsHomeAdapter(
								mWeakReference.get(), events);
						gvEvents.setAdapter(mEventsHomeAdapter);
						gvEvents.setOnItemClickListener(mHomeFragmentImpl.mOnItemClickListenerEventsNear);
					} else {
						showNoResult(true);
					}
					
					// News loading starts only after a parsed, non-empty result, including when
					// there are no events.
					launchNewsTask(parentView,1);
					parentView.findViewById(R.id.waiting).setVisibility(View.GONE);
				}catch(JSONException e){
					parentView.findViewById(R.id.waiting).setVisibility(View.GONE);
				}
			}
		});
	
	}
	
	/**
	 * Fetches the possibly cached GetHomeNewsTask for this view and sends first both to get() and
	 * as the page parameter, converted to a string.
	 */
	public void launchNewsTask(View parentView, int first) {
		GetHomeNewsTask mTask = GetHomeNewsTask.get(mWeakReference.get(), parentView,first);
		mTask.params.put("sso",
				LoginInfos.get(mWeakReference.get()).getLoginInfo().sso_value);
		mTask.params.put("page", String.valueOf(first));
		mTask.execute();
	}
	
	
	
	/**
	 * Toggles only the event container: true hides ll_home_event, false shows it.
	 */
	public void showNoResult(boolean show) {
		parentView.findViewById(R.id.ll_home_event).setVisibility(
				show ? View.GONE : View.VISIBLE);

	}
	
	/**
	 * Reloads sso and coordinates from the stored login info on every retry, so values saved since
	 * the first request are used.
	 */
	public INetworkRetry mRetry = new INetworkRetry() {

		@Override
		public void networkRetry() {
			GetHomeInfoTask mTask = GetHomeInfoTask.get(mWeakReference.get(),
					parentView);
			String sso = LoginInfos.get(mWeakReference.get()).getLoginInfo().sso_value;
			mTask.params.put("sso", sso);
			mTask.params.put("longitude",LoginInfos.get(mWeakReference.get()).getLoginInfo().mbr_longitude);
			mTask.params.put("latitude",LoginInfos.get(mWeakReference.get()).getLoginInfo().mbr_latitude);
			mTask.execute();

		}
	};
	
}
