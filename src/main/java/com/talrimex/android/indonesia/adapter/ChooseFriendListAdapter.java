/*
 * Shows followers with a check mark that mirrors membership in the friend list held by
 * FriendListInfos. Each bind checks the row when any saved entry has the same mbr_id. A tap
 * toggles the mark, removes the first saved entry with that id, re-adds the follower when the mark
 * ended up checked, and saves to preferences. The saved list is edited in place through
 * getFriendListInfo().row.
 */
package com.talrimex.android.indonesia.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrimex.android.indonesia.R;
import com.talrimex.android.indonesia.json.Json_Follower;
import com.talrimex.android.indonesia.preference.FriendListInfos;
import com.talrimex.android.indonesia.util.FontUtil;

import java.lang.ref.WeakReference;
import java.util.List;

public class ChooseFriendListAdapter extends BaseAdapter implements
		View.OnClickListener {
	private WeakReference<Activity> mWeakReference;
	private List<Json_Follower> followers = null;
	private LayoutInflater inflater;

	/**
	 * The list is kept by reference, so getList and destoryAdapter act on the caller's list.
	 */
	public ChooseFriendListAdapter(Activity mActivity,
			List<Json_Follower> followers) {
		this.mWeakReference = new WeakReference<Activity>(mActivity);
		this.followers = followers;
		this.inflater = LayoutInflater.from(mWeakReference.get());
	}

	public List<Json_Follower> getList() {
		return followers;
	}

	@Override
	public int getCount() {
		return followers.size();
	}

	@Override
	public Json_Follower getItem(int position) {
		return followers.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Json_Follower mFollower = followers.get(position);
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_choose_friend_list,
					null);
			holder.ivChooseFriendPortriat = (ImageView) convertView
					.findViewById(R.id.iv_choose_friend_protrait);
			holder.tvChooseFriendName = (TextView) convertView
					.findViewById(R.id.tv_choose_friend_name);
			holder.ctChooseFriend = (CheckedTextView) convertView
					.findViewById(R.id.ct_choose_friend);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (!TextUtils.isEmpty(mFollower.mbr_firstname)) {
			holder.tvChooseFriendName.setText(mFollower.mbr_firstname);
		} else {
			holder.tvChooseFriendName.setText("");
		}
		// checked only if the follower is already in the saved friend list
		holder.ctChooseFriend.setChecked(false);
		// Each bind scans the saved list by mbr_id, stopping at the first match.
		List<Json_Follower> temper = FriendListInfos
				.get(mWeakReference.get()).getFriendListInfo().row;
		for (Json_Follower item : temper) {
			if (item.mbr_id.equals(mFollower.mbr_id)) {
				holder.ctChooseFriend.setChecked(true);
				break;
			}
		}
		holder.ctChooseFriend.setOnClickListener(this);
		// The tagged follower is the one onClick adds to or removes from the saved list.
		holder.ctChooseFriend.setTag(getItem(position));
		FontUtil mFontUtil = FontUtil.getInstance(mWeakReference.get());
		holder.tvChooseFriendName.setTypeface(mFontUtil
				.getFont("AvenirLTStd-Black.otf"));
		return convertView;
	}

	class ViewHolder {
		ImageView ivChooseFriendPortriat;
		TextView tvChooseFriendName;
		CheckedTextView ctChooseFriend;
	}

	/**
	 * Clears the caller's shared list in place and drops the inflater, so it belongs at teardown.
	 */
	public void destoryAdapter() {
		inflater = null;
		followers.clear();
	}

	@Override
	public void onClick(View v) {
		CheckedTextView checkBox = (CheckedTextView) v;
		// The toggle happens first, because the new checked state decides below whether the
		// follower is re-added.
		checkBox.setChecked(!checkBox.isChecked());
		Json_Follower temper = (Json_Follower) v.getTag();
		int size = FriendListInfos.get(mWeakReference.get())
				.getFriendListInfo().row.size();
		// The size is read once, and the loop breaks right after a removal, so only the first
		// matching entry goes and the shifted indexes are never read.
		for (int i = 0; i < size; i++) {
			if (FriendListInfos.get(mWeakReference.get()).getFriendListInfo().row
					.get(i).mbr_id.equals(temper.mbr_id)) {
				FriendListInfos.get(mWeakReference.get()).getFriendListInfo().row
						.remove(i);
				break;
			}
		}
		// Worked cases: checking a follower not yet saved removes nothing and appends it at the
		// end; unchecking a saved follower removes it and adds nothing back.
		if (checkBox.isChecked()) {
			FriendListInfos.get(mWeakReference.get()).getFriendListInfo().row
					.add(temper);
		}
		// The list is saved on every tap, not at teardown.
		FriendListInfos.get(mWeakReference.get()).saveDataToPreferences();
	}
}
