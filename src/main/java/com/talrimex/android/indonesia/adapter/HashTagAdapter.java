/*
 * Backs a list view with hash tags that are added one at a time; each row shows a tag's text with
 * a "#" in front.
 */
package com.talrimex.android.indonesia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talrimex.android.indonesia.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A plain list of hash tags, one text row each.
 */
public class HashTagAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<String> mTags = new ArrayList<String>();

	public HashTagAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
	}

	public void addItem(String tag) {
		mTags.add(tag);
		// Redraws the list so the added tag appears at once.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mTags.size();
	}

	@Override
	public Object getItem(int position) {
		return mTags.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Rows are inflated only when there is no recycled view to reuse.
			convertView = mInflater.inflate(R.layout.item_hash_tag, parent, false);
		}
		((TextView) convertView.findViewById(R.id.tv_hash_tag)).setText("#" + mTags.get(position));
		return convertView;
	}
}
