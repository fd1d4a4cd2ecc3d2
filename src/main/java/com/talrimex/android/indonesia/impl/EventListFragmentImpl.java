/*
 * Supplies click handling for an event list. Tapping an item opens EventDetailActivity, but only
 * when the held activity is HomeActivity. The event is taken from the tag on the row's event-name
 * view, not from the events field or the clicked position. The plain click listener does nothing.
 */
package com.talrimex.android.indonesia.impl;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.talrimex.android.indonesia.R;
import com.talrimex.android.indonesia.activity.EventDetailActivity;
import com.talrimex.android.indonesia.activity.tab.HomeActivity;
import com.talrimex.android.indonesia.json.Json_Event;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class EventListFragmentImpl {
	private WeakReference<Activity> mWeakReference;
	public ArrayList<Json_Event> events;

	public EventListFragmentImpl(Activity mActivity, ArrayList<Json_Event> mEvents) {
		mWeakReference = new WeakReference<Activity>(mActivity);
		events = mEvents;
	}
	public AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if (mWeakReference.get() instanceof HomeActivity) {
				// Rows that lack the name view or its tag are ignored, so tapping them opens
				// nothing.
				View dataView = view.findViewById(R.id.tv_event_name);
				if (dataView != null) {
					Json_Event event = (Json_Event) dataView.getTag();
					if (event != null) {
						Intent mIntent = new Intent(mWeakReference.get(), EventDetailActivity.class);
						// The Json_Event travels in the intent under the key "event".
						mIntent.putExtra("event", event);
						mWeakReference.get().startActivity(mIntent);
					}
				}
			}
		}
	};

	public View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
		}
	};
}
