/*
 * Renders interests as name-and-check-box rows for a filter choice and records which ones are
 * ticked. The ticked set is the list kept by InterestFilterInfos, not by this adapter. getView
 * reads that list to tick each row whose itr_id it contains, and onClick edits it and writes it
 * back to preferences. The rows themselves come from the constructor's list, which is only read
 * until destoryAdapter clears it.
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
import com.talrimex.android.indonesia.preference.InterestFilterInfos;
import com.talrimex.android.indonesia.util.FontUtil;

import java.lang.ref.WeakReference;
import java.util.List;

public class ChooseInterestFilterAdapter extends BaseAdapter implements View.OnClickListener
{
	private LayoutInflater			inflater	= null;
	private WeakReference<Activity>	mWeakReference;
	private List<Json_Interest>		interests	= null;

	public ChooseInterestFilterAdapter(Activity mActivity, List<Json_Interest> interests)
	{
		this.mWeakReference = new WeakReference<Activity>(mActivity);
		// Kept by reference and not copied; getCount, getItem and getView all read this same list.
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

		// Unticked first since convertView may arrive ticked from another interest. It is ticked
		// again on the first itr_id match in the saved filter set.
		holder.ctChooseTag.setChecked(false);
		for (Json_Interest temp : InterestFilterInfos.get(mWeakReference.get()).getInterestInfos().interests)
		{
			if (temp.itr_id.equals(interest.itr_id))
			{
				holder.ctChooseTag.setChecked(true);
				break;
			}
		}
		holder.ctChooseTag.setOnClickListener(this);
		// Storing the item here lets onClick find the interest from the clicked view alone.
		holder.ctChooseTag.setTag(getItem(position));

		FontUtil mFontUtil = FontUtil.getInstance(mWeakReference.get());
		holder.ctChooseTag.setTypeface(mFontUtil.getFont("AvenirLTStd-Book.otf"));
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
		// The box is flipped before the store is touched, so isChecked below already reports the
		// new state.
		check.setChecked(!check.isChecked());
		Json_Interest interest = (Json_Interest) v.getTag();
		int count = InterestFilterInfos.get(mWeakReference.get()).getInterestInfos().interests.size();
		// count is read once before the loop; that holds because the loop stops right after its
		// single removal. For saved ids [2, 4], clicking the ticked 4 leaves [2], and clicking 9
		// appends it, giving [2, 4, 9].
		for (int i = 0; i < count; i++)
		{
			if (InterestFilterInfos.get(mWeakReference.get()).getInterestInfos().interests.get(i).itr_id.equals(interest.itr_id))
			{
				InterestFilterInfos.get(mWeakReference.get()).getInterestInfos().interests.remove(i);
				break;
			}
		}
		if (check.isChecked())
			InterestFilterInfos.get(mWeakReference.get()).getInterestInfos().interests.add(interest);

		// update the cache data.
		InterestFilterInfos.get(mWeakReference.get()).saveDataToPreferences();
	}

}
