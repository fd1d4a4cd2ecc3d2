/*
 * Lists place search results in the same row layout as the check-in address list. Each row shows
 * the place name and a second line taken from vicinity, or from formatted_address when vicinity is
 * empty. The row at CheckInActivity.CHOOSED_ADDRESS_POSITION is highlighted with the same color
 * rules as the address list.
 */
package com.talrimex.android.indonesia.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talrimex.android.indonesia.ApplicationProject;
import com.talrimex.android.indonesia.R;
import com.talrimex.android.indonesia.activity.game.CheckInActivity;
import com.talrimex.android.indonesia.json.Json_Google_Search_Places;

import java.lang.ref.WeakReference;
import java.util.List;

public class CheckInLocationAdapter extends BaseAdapter {
	private WeakReference<Activity> mWeakReference;
	private List<Json_Google_Search_Places> addresses = null;
	private LayoutInflater inflater;

	public CheckInLocationAdapter(Activity mActivity,
			List<Json_Google_Search_Places> addresses) {
		this.mWeakReference = new WeakReference<Activity>(mActivity);
		// The list is kept by reference, so getList and destoryAdapter act on the caller's list.
		this.addresses = addresses;
		this.inflater = LayoutInflater.from(mWeakReference.get());
	}

	public List<Json_Google_Search_Places> getList() {
		return addresses;
	}

	@Override
	public int getCount() {
		return addresses.size();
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
		// Only name and the second-line view are bound; the layout's promotion and icon views keep
		// their inflated state.
		Json_Google_Search_Places mAddress = addresses.get(position);
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_check_in_address, null);
			holder.tvAddressName = (TextView) convertView
					.findViewById(R.id.tv_address_name);
			holder.tvAddressDistance = (TextView) convertView
					.findViewById(R.id.tv_address_distance);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tvAddressName.setText(mAddress.name);
		// Vicinity wins whenever it is non-empty; formatted_address is the second choice.
		if (!TextUtils.isEmpty(mAddress.vicinity)) {
			holder.tvAddressDistance.setText(mAddress.vicinity);
		} else if (!TextUtils.isEmpty(mAddress.formatted_address)) {
			holder.tvAddressDistance.setText(mAddress.formatted_address);
		}
		// The place object travels on the name view's tag.
		holder.tvAddressName.setTag(mAddress);

		// The chosen position is a static field read only during binding, so the highlight moves
		// only after the list is redrawn.
		if (CheckInActivity.CHOOSED_ADDRESS_POSITION != position) {
			convertView.setBackgroundColor(mWeakReference.get().getResources()
					.getColor(R.color.white));
			holder.tvAddressName.setTextColor(mWeakReference.get().getResources()
					.getColor(R.color.grey_text_light));
			holder.tvAddressDistance.setTextColor(mWeakReference.get().getResources()
					.getColor(R.color.grey_text_light));
		} else {
			// highlight the chosen place
			if (ApplicationProject.sIsIndonesia) {
				convertView.setBackgroundColor(mWeakReference.get().getResources()
						.getColor(R.color.orange));
			} else {
				convertView.setBackgroundColor(mWeakReference.get().getResources()
						.getColor(R.color.scarlet));
			}

			holder.tvAddressName.setTextColor(mWeakReference.get().getResources()
					.getColor(R.color.white));
			holder.tvAddressDistance.setTextColor(mWeakReference.get().getResources()
					.getColor(R.color.white));
		}

		return convertView;
	}

	/**
	 * Cached child views of one row, stored in that row's tag by getView.
	 */
	class ViewHolder {
		TextView tvAddressName;
		TextView tvAddressDistance;
	}

	/**
	 * Clears the caller's shared list in place and drops the inflater, so it belongs at teardown.
	 */
	public void destoryAdapter() {
		inflater = null;
		addresses.clear();
	}
}
