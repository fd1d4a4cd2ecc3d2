/*
 * Shows a list of drawable resource ids as question images, one ImageView per row. Rows are
 * counted and bound from the adapter's own reference to the constructor's list. addAll replaces
 * that list's contents, and destoryAdapter clears it.
 */
package com.talrimex.android.indonesia.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.talrimex.android.indonesia.R;

import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.List;

public class GuessGameQuestionAdapter extends ArrayAdapter<Integer> {
	private LayoutInflater inflater;
	private int resourceId;
	private WeakReference<Activity> mWeakReference;
	private List<Integer> coverItemNames = null;

	/**
	 * textViewResourceId is inflated as the row layout, which must contain an ImageView with id
	 * iv_question. context must be an Activity for the cast.
	 */
	public GuessGameQuestionAdapter(Context context, int textViewResourceId,
			List<Integer> objects) {
		super(context, textViewResourceId, objects);
		mWeakReference = new WeakReference<Activity>((Activity) context);
		coverItemNames = objects;
		inflater = LayoutInflater.from(mWeakReference.get());
		resourceId = textViewResourceId;
	}

	public List<Integer> getList() {
		return coverItemNames;
	}

	@Override
	public void addAll(Collection<? extends Integer> collection) {
		super.addAll(collection);
		coverItemNames.clear();
		coverItemNames.addAll(collection);
	}

	@Override
	public int getCount() {
		return coverItemNames.size();
	}

	@Override
	public Integer getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	class ViewHolder {
		ImageView ivQuestion;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Each entry is unboxed to an int and passed to setImageResource, so every entry must be a
		// drawable resource id.
		int converItem = (Integer) getList().get(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(resourceId, null);
			convertView.setTag(holder);
			holder.ivQuestion = (ImageView) convertView
					.findViewById(R.id.iv_question);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.ivQuestion.setImageResource(converItem);
		return convertView;
	}
	
	/**
	 * Drops the inflater and empties the list, leaving getCount at 0.
	 */
	public void destoryAdapter(){
		inflater = null;
		coverItemNames.clear();
	}

}
