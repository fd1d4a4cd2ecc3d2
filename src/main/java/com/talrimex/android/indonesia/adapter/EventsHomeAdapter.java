/*
 * Builds the home screen's event cards, each showing the organiser logo, title, formatted start
 * date, description and an optional link. Views are reused through a ViewHolder kept in each row's
 * tag, and every field is rebound on each call. The logo is sized from the placeholder dimensions
 * stored in LoginInfos and loaded through FinalBitmap, which shows home_place_holder while loading
 * and when loading fails. getItem returns null and getItemId returns 0, so callers read events
 * through getList.
 */
package com.talrimex.android.indonesia.adapter;

import android.app.Activity;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrimex.android.indonesia.R;
import com.talrimex.android.indonesia.json.Json_Event;
import com.talrimex.android.indonesia.preference.LoginInfos;
import com.talrimex.android.indonesia.util.FontUtil;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class EventsHomeAdapter extends BaseAdapter {

	private WeakReference<Activity> mWeakReference;

	private LayoutInflater inflater;
	private List<Json_Event> events = null;

	private FinalBitmap fb = null;

	private int[] size;

	public EventsHomeAdapter(Activity _activity, List<Json_Event> _events) {
		mWeakReference = new WeakReference<Activity>(_activity);
		events = _events;
		inflater = LayoutInflater.from(mWeakReference.get());
		fb = FinalBitmap.create(mWeakReference.get());
		fb.configLoadingImage(R.drawable.home_place_holder);
		fb.configLoadfailImage(R.drawable.home_place_holder);
		size = LoginInfos.get(mWeakReference.get()).getPlaceHolderSize();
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
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = inflater.inflate(R.layout.item_events_home,
					null);

			holder.ivEventPortrait = (ImageView) convertView.findViewById(R.id.iv_event_portrait);
			holder.tvEventTitle = (TextView) convertView.findViewById(R.id.tv_event_title);
			holder.tvEventStartTime = (TextView) convertView.findViewById(R.id.tv_event_time);
			holder.tvEventDescription = (TextView) convertView.findViewById(R.id.tv_event_description);
			holder.tvEventLink = (TextView) convertView.findViewById(R.id.tv_event_link);

			// The logo size is applied only when a row is inflated, with index 0 as the height and
			// index 1 as the width.
			ViewGroup.LayoutParams para = holder.ivEventPortrait.getLayoutParams();
			para.height = size[0];
			para.width = size[1];
			holder.ivEventPortrait.setLayoutParams(para);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// The logo is passed to the loader as it is; the event itself goes into the view's tag.
		fb.display(holder.ivEventPortrait, event.mbr_logo);
		holder.ivEventPortrait.setTag(event);
		
		holder.tvEventTitle.setText(event.evt_name);
		
		// The stored start date uses the pattern "yyyy-MM-dd HH:mm:ss" and is shown as a two-digit
		// day, the full month name, the year and then the weekday name, all in the default locale.
		SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		SimpleDateFormat sdf2 = new SimpleDateFormat("dd MMMM yyyy, EEEE");
		try {
			Date date = sdf1.parse(event.evt_date_start);
			holder.tvEventStartTime.setText(sdf2.format(date));
		} catch (ParseException e) {
			e.printStackTrace();
		}

		holder.tvEventDescription.setText(event.evt_description);
		
		// Both branches set visibility, because a recycled row may have hidden or shown the link
		// for an earlier event.
		if (event.weblink == null)
			holder.tvEventLink.setVisibility(View.GONE);
		else {
			holder.tvEventLink.setVisibility(View.VISIBLE);
			// The link is parsed as HTML, and the movement method makes the anchors it contains
			// respond to taps.
			holder.tvEventLink.setText(Html.fromHtml(event.weblink));
			holder.tvEventLink.setMovementMethod(LinkMovementMethod.getInstance());
		}
		
		FontUtil mFontUtil = FontUtil.getInstance(mWeakReference.get());
		holder.tvEventTitle.setTypeface(mFontUtil.getFont("AvenirLTStd-Black.otf"));
		holder.tvEventStartTime.setTypeface(mFontUtil.getFont("AvenirLTStd-Book.otf"));
		holder.tvEventDescription.setTypeface(mFontUtil.getFont("AvenirLTStd-Book.otf"));
		holder.tvEventLink.setTypeface(mFontUtil.getFont("AvenirLTStd-Book.otf"));

		return convertView;
	}

	/**
	 * The list is the caller's own object, so clearing it empties the caller's list as well.
	 */
	public void destoryAdapter() {
		inflater = null;
		events.clear();
	}

	class ViewHolder {
		ImageView ivEventPortrait;
		TextView tvEventTitle;
		TextView tvEventStartTime;
		TextView tvEventDescription;
		TextView tvEventLink;
	}

}
