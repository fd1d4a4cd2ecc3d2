/*
 * Lists rank tiers, showing each tier's title and description and giving the title a badge
 * background picked from the tier's score bounds. getView inflates or reuses a row through a
 * ViewHolder and rebinds the text, background and typeface on every call. The list is the caller's
 * own, and destoryAdapter empties it and drops the inflater.
 */
package com.talrimex.android.indonesia.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talrimex.android.indonesia.R;
import com.talrimex.android.indonesia.json.Json_Rank;
import com.talrimex.android.indonesia.util.FontUtil;

import java.lang.ref.WeakReference;
import java.util.List;

public class MyRankAdapter extends BaseAdapter {

	private List<Json_Rank> rankList = null;

	private WeakReference<Activity> mWeakReference;

	private LayoutInflater inflater;

	public MyRankAdapter(Activity mActivity, List<Json_Rank> mRankList) {

		mWeakReference = new WeakReference<Activity>(mActivity);

		this.rankList = mRankList;

		this.inflater = LayoutInflater.from(mWeakReference.get());
	}

	public List<Json_Rank> getList() {
		return rankList;
	}

	@Override
	public int getCount() {
		return rankList.size();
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

		final Json_Rank rank = rankList.get(position);

		ViewHolder holder = null;

		if (convertView == null) {

			holder = new ViewHolder();

			convertView = inflater.inflate(R.layout.item_achievement_my_rank, null);

			// Tagging before the lookups is fine because the tag holds the holder object itself,
			// whose fields are filled right after.
			convertView.setTag(holder);

			holder.title = (TextView) convertView.findViewById(R.id.score_title);

			holder.description = (TextView) convertView.findViewById(R.id.score_descritpion);

		} else {

			holder = (ViewHolder) convertView.getTag();
		}

		holder.title.setText(rank.rak_title);

		// Each tier is recognised by its exact maximum score, so rak_max_score must parse as an
		// integer. For example, a maximum of 499 gives the inbetweener label. A value matching
		// none of these leaves the title background untouched.
		if (Integer.parseInt(rank.rak_max_score) == 29) {
			holder.title.setBackgroundResource(R.drawable.label_wallflower);
		} else if (Integer.parseInt(rank.rak_max_score) == 99) {
			holder.title.setBackgroundResource(R.drawable.label_freshman);
		} else if (Integer.parseInt(rank.rak_max_score) == 499) {
			holder.title.setBackgroundResource(R.drawable.label_inbetweener);
		} else if (Integer.parseInt(rank.rak_max_score) == 1999) {
			holder.title.setBackgroundResource(R.drawable.label_rookie);
		} else if (Integer.parseInt(rank.rak_max_score) == 7999) {
			holder.title.setBackgroundResource(R.drawable.label_sophomore);
		} else if (Integer.parseInt(rank.rak_max_score) == 16999) {
			holder.title.setBackgroundResource(R.drawable.label_socialite);
		} else if (Integer.parseInt(rank.rak_max_score) == 34999) {
			holder.title.setBackgroundResource(R.drawable.label_senior);
		} else if (Integer.parseInt(rank.rak_max_score) == 69999) {
			holder.title.setBackgroundResource(R.drawable.label_all_star);
		} else if (Integer.parseInt(rank.rak_max_score) == 159999) {
			holder.title.setBackgroundResource(R.drawable.label_valedictorian);
		} else if (Integer.parseInt(rank.rak_min_score) == 160000) {
			holder.title.setBackgroundResource(R.drawable.label_academy_legend);
		}

		holder.description.setText(rank.rak_description);

		final FontUtil mFontUtil = FontUtil.getInstance(mWeakReference.get());

		holder.title.setTypeface(mFontUtil.getFont("AvenirLTStd-Book.otf"));

		// Title and description share the same Book typeface, reapplied on each bind.
		holder.description.setTypeface(mFontUtil.getFont("AvenirLTStd-Book.otf"));

		return convertView;
	}

	/**
	 * Clears the same list object the caller passed in and nulls the inflater, so call it only
	 * once no more rows will be built.
	 */
	public void destoryAdapter() {
		inflater = null;
		rankList.clear();
	}

	class ViewHolder {
		TextView title;
		TextView description;
	}

}
