/*
 * Shows a flat list of events, each row holding the event name and address and reusing views
 * through a ViewHolder kept in the row's tag. Row colours depend on whether the event's mbr_type
 * is "brand" and on the global ApplicationProject.sIsIndonesia flag. getItem returns null and
 * getItemId returns 0 for every row, so callers must take events from getList or from the name
 * view's tag.
 */
package com.talrimex.android.indonesia.adapter;

import android.app.Activity;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talrimex.android.indonesia.ApplicationProject;
import com.talrimex.android.indonesia.R;
import com.talrimex.android.indonesia.json.Json_Event;
import com.talrimex.android.indonesia.util.FontUtil;

import java.lang.ref.WeakReference;
import java.util.List;

public class EventListItemAdapter extends BaseAdapter {

	private WeakReference<Activity> mWeakReference;

	private LayoutInflater inflater;
	private List<Json_Event> events = null;
	
	private Resources res;

	public EventListItemAdapter(Activity _activity, List<Json_Event> _events) {
		mWeakReference = new WeakReference<Activity>(_activity);
		events = _events;
		inflater = LayoutInflater.from(mWeakReference.get());
		res = mWeakReference.get().getResources();
	}

	public List<Json_Event> getList() {
		return events;
	}

	@Override
	public int getCount() {
		return events.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Json_Event event = events.get(position);
		ViewHolder holder;
		// A new row is inflated only when the list has none to reuse; a reused row brings its
		// holder back from its tag.
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = inflater.inflate(R.layout.item_event_list_item,
					null);

			holder.tvEventName = (TextView) convertView.findViewById(R.id.tv_event_name);
			holder.tvEventAddress = (TextView) convertView.findViewById(R.id.tv_event_address);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// All four cases set the background and both text colours, because a recycled row would
		// otherwise keep the colours of the event it showed before; only brand events outside
		// Indonesia get the brand background and white text.
		if ("brand".equals(event.mbr_type)) {
			if (ApplicationProject.sIsIndonesia) {
				convertView.setBackgroundResource(R.color.event_list_background_user);
				holder.tvEventName.setTextColor(res.getColor(R.color.black));
				holder.tvEventAddress.setTextColor(res.getColor(R.color.black));
			} else {
				convertView.setBackgroundResource(R.color.event_list_background_brand);
				holder.tvEventName.setTextColor(res.getColor(R.color.white));
				holder.tvEventAddress.setTextColor(res.getColor(R.color.white));
			}
		} else {
			convertView.setBackgroundResource(R.color.event_list_background_user);
			if (ApplicationProject.sIsIndonesia) {
				holder.tvEventName.setTextColor(res.getColor(R.color.black));
				holder.tvEventAddress.setTextColor(res.getColor(R.color.black));
			} else {
				// Non-brand events outside Indonesia get a scarlet name over a grey address.
				holder.tvEventName.setTextColor(res.getColor(R.color.scarlet));
				holder.tvEventAddress.setTextColor(res.getColor(R.color.grey_text));
			}
		}
		
		holder.tvEventName.setText(event.evt_name);
		holder.tvEventAddress.setText(event.evt_address_name);
		// The event is stored on the name view so it can be read back from that view later.
		holder.tvEventName.setTag(event);
		
		FontUtil mFontUtil = FontUtil.getInstance(mWeakReference.get());
		holder.tvEventName.setTypeface(mFontUtil.getFont("AvenirLTStd-Black.otf"));
		holder.tvEventAddress.setTypeface(mFontUtil.getFont("AvenirLTStd-Book.otf"));

		return convertView;
	}

	/**
	 * The list is the caller's own object, so clearing it empties the caller's list as well;
	 * getCount then returns 0.
	 */
	public void destoryAdapter() {
		inflater = null;
		events.clear();
	}

	class ViewHolder {
		TextView tvEventName;
		TextView tvEventAddress;
	}

}
