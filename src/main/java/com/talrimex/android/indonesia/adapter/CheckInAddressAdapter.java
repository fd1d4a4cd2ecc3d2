/*
 * Lists check-in addresses that are appended one at a time through addItem; each row shows a name,
 * a distance text, a promotion and a marker bitmap. Distance strings above 1 are shown with one
 * decimal through the km string, and smaller values are multiplied by 1000 and shown as whole
 * numbers through the m string. The row at CheckInActivity.CHOOSED_ADDRESS_POSITION is highlighted
 * with white text on orange in the Indonesia build or scarlet otherwise. Every other row gets a
 * white background and light grey text.
 */
package com.talrimex.android.indonesia.adapter;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrimex.android.indonesia.ApplicationProject;
import com.talrimex.android.indonesia.R;
import com.talrimex.android.indonesia.activity.game.CheckInActivity;
import com.talrimex.android.indonesia.json.Json_Address;
import com.talrimex.android.indonesia.util.FontUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class CheckInAddressAdapter extends BaseAdapter {
	private WeakReference<Activity> mWeakReference;
	/**
	 * Owned by the adapter and created empty; addItem is the only way the shown code fills it.
	 */
	private List<Json_Address> addresses = new ArrayList<Json_Address>();
	private LayoutInflater inflater;

	public CheckInAddressAdapter(Activity mActivity) {
		this.mWeakReference = new WeakReference<Activity>(mActivity);
		this.inflater = LayoutInflater.from(mWeakReference.get());
	}

	/**
	 * Each call refreshes the list, so adding N addresses one by one triggers N refreshes.
	 */
	public void addItem(Json_Address json_Address) {
		addresses.add(json_Address);
		notifyDataSetChanged();
	}

	public List<Json_Address> getList() {
		return addresses;
	}

	@Override
	public int getCount() {
		return addresses != null ? addresses.size() : 0;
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
		Json_Address mAddress = addresses.get(position);
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_check_in_address, null);
			holder.tvAddressName = (TextView) convertView
					.findViewById(R.id.tv_address_name);
			holder.tvAddressDistance = (TextView) convertView
					.findViewById(R.id.tv_address_distance);
			holder.tvPromotion = (TextView) convertView
					.findViewById(R.id.tv_promotion);
			holder.ivIcon = (ImageView) convertView.findViewById(R.id.icon);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// An empty distance string clears the text so a recycled row does not keep an old
		// distance; a non-empty string must parse as a float or Float.valueOf throws.
		String distanceString = mAddress.distance;
		if (!distanceString.isEmpty()) {
			float distance = Float.valueOf(distanceString);

			// Worked cases: "2.345" becomes "2.3" in the km string, "0.25" becomes 250 in the m
			// string, and exactly "1" is not above 1, so it shows as 1000 in the m string. The
			// one-decimal text follows the default locale.
			if (distance > 1) { // km
				holder.tvAddressDistance.setText(String.format(mWeakReference.get()
						.getString(R.string.km),
						String.format("%.1f", distance)));
			} else { // m
				holder.tvAddressDistance.setText(String.format(mWeakReference.get()
						.getString(R.string.m), (int) (distance * 1000)));
			}
		} else {
			holder.tvAddressDistance.setText("");
		}
		holder.tvAddressName.setText(mAddress.add_name);
		holder.tvPromotion.setText(mAddress.promo);
		// The address object travels on the name view's tag.
		holder.tvAddressName.setTag(mAddress);
		// Without a marker bitmap, the pin drawable is decoded again on every bind.
		if (mAddress.marker != null) {
			holder.ivIcon.setImageBitmap(mAddress.marker);
		} else {
			holder.ivIcon.setImageBitmap(BitmapFactory.decodeResource(
					mWeakReference.get().getResources(), R.drawable.pin_icon));
		}
		FontUtil mFontUtil = FontUtil.getInstance(mWeakReference.get());
		holder.tvAddressName.setTypeface(mFontUtil
				.getFont("AvenirLTStd-Book.otf"));
		holder.tvAddressDistance.setTypeface(mFontUtil
				.getFont("AvenirLTStd-Book.otf"));
		holder.tvPromotion.setTypeface(mFontUtil.getFont("AvenirLTStd-Book.otf"));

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
			// highlight the chosen address
			if(ApplicationProject.sIsIndonesia){
				convertView.setBackgroundColor(mWeakReference.get().getResources()
						.getColor(R.color.orange));
			}else{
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
		TextView tvPromotion;
		ImageView ivIcon;
	}

	/**
	 * Clears the adapter's own list and drops the inflater, so it belongs at teardown.
	 */
	public void destoryAdapter() {
		inflater = null;
		addresses.clear();
	}
}
