/*
 * Shows interests as rows with a name and a check box, and lets the user tick them. Whether a row
 * is ticked is not stored in the adapter. On every bind it is worked out again from the selection
 * returned by InterestInfos, by matching itr_id. A click toggles the box, edits that shared
 * selection and saves it to preferences straight away. The Activity is held weakly and fetched
 * again for the inflater, the selection store and the font.
 */
package com.talrimex.android.indonesia.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.talrimex.android.indonesia.R;
import com.talrimex.android.indonesia.json.Json_Interest;
import com.talrimex.android.indonesia.preference.InterestInfos;
import com.talrimex.android.indonesia.util.FontUtil;

import java.lang.ref.WeakReference;
import java.util.List;

public class ChooseInterestAdapter extends BaseAdapter implements View.OnClickListener
{
	private LayoutInflater			inflater	= null;
	private WeakReference<Activity>	mWeakReference;
	/**
	 * This is the caller's own list, stored without a copy, so destoryAdapter clearing it also
	 * empties the caller's list.
	 */
	private List<Json_Interest>		interests	= null;

	public ChooseInterestAdapter(Activity mActivity, List<Json_Interest> interests)
	{
		this.mWeakReference = new WeakReference<Activity>(mActivity);
		this.interests = interests;
		this.inflater = LayoutInflater.from(mWeakReference.get());
	}

	public List<Json_Interest> getList()
	{
		return interests;
	}

	@Override
	public int getCount()
	{
		return interests.size();
	}

	@Override
	public Json_Interest getItem(int position)
	{
		return interests.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// Every row returns id 0. Rows are told apart by position and by the item stored on the
		// box's tag.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		Json_Interest interest = interests.get(position);
		ViewHolder holder = null;
		if (convertView == null)
		{
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_choose_tag, null);
			holder.tvChooseTag = (TextView) convertView.findViewById(R.id.tv_choose_tag_name);
			holder.ctChooseTag = (CheckedTextView) convertView.findViewById(R.id.ct_choose_tag);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		if (!TextUtils.isEmpty(interest.itr_name))
		{
			holder.tvChooseTag.setText(interest.itr_name);
		}

		// Cleared first because a recycled row keeps the previous item's tick. With saved ids [3,
		// 7], the row for 7 ends ticked and the row for 5 stays clear.
		holder.ctChooseTag.setChecked(false);
		for (Json_Interest temp : InterestInfos.get(mWeakReference.get()).getInterestInfos().interests)
		{
			if (temp.itr_id.equals(interest.itr_id))
			{
				holder.ctChooseTag.setChecked(true);
				break;
			}
			else
			{
				holder.ctChooseTag.setChecked(false);
			}
		}
		holder.ctChooseTag.setOnClickListener(this);
		// The bound interest travels on the box's tag, which is how onClick knows what was
		// toggled.
		holder.ctChooseTag.setTag(getItem(position));

		FontUtil mFontUtil = FontUtil.getInstance(mWeakReference.get());
		holder.ctChooseTag.setTypeface(mFontUtil.getFont("AvenirLTStd-Black.otf"));
		return convertView;
	}

	public void destoryAdapter()
	{
		inflater = null;
		interests.clear();
	}

	class ViewHolder
	{
		TextView			tvChooseTag;
		CheckedTextView		ctChooseTag;
	}

	@Override
	public void onClick(View v)
	{
		CheckedTextView check = (CheckedTextView) v;
		check.setChecked(!check.isChecked());
		Json_Interest interest = (Json_Interest) v.getTag();
		int count = InterestInfos.get(mWeakReference.get()).getInterestInfos().interests.size();
		// Removes the first saved entry whose itr_id matches, then re-adds the clicked item only
		// if the box is now ticked. From saved ids [3, 7], clicking 7 leaves [3] and clicking 5
		// gives [3, 7, 5].
		for (int i = 0; i < count; i++)
		{
			if (InterestInfos.get(mWeakReference.get()).getInterestInfos().interests.get(i).itr_id.equals(interest.itr_id))
			{
				InterestInfos.get(mWeakReference.get()).getInterestInfos().interests.remove(i);
				break;
			}
		}
		if (check.isChecked())
			InterestInfos.get(mWeakReference.get()).getInterestInfos().interests.add(interest);

		// update the cache.
		InterestInfos.get(mWeakReference.get()).saveDataToPreferences();
	}

}
