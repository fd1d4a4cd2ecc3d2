/*
 * Lists Json_Looking_For options as rows with a name and a check box. The options shown come from
 * the constructor's list. Which ones are ticked comes from the list held by LookingForInfos,
 * compared by lkf_id. getView ticks rows from that saved list each time a row is bound, and
 * onClick updates the saved list and persists it through saveDataToPreferences.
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
import com.talrimex.android.indonesia.json.Json_Looking_For;
import com.talrimex.android.indonesia.preference.LookingForInfos;
import com.talrimex.android.indonesia.util.FontUtil;

import java.lang.ref.WeakReference;
import java.util.List;

public class ChooseLookingForAdapter extends BaseAdapter implements View.OnClickListener
{
	private LayoutInflater				inflater		= null;
	private WeakReference<Activity>		mWeakReference;
	/**
	 * The caller's list as passed in. destoryAdapter clears this same object.
	 */
	private List<Json_Looking_For>		looking_Fors	= null;

	public ChooseLookingForAdapter(Activity mActivity, List<Json_Looking_For> looking_Fors)
	{
		this.mWeakReference = new WeakReference<Activity>(mActivity);
		this.looking_Fors = looking_Fors;
		this.inflater = LayoutInflater.from(mWeakReference.get());
	}

	public List<Json_Looking_For> getList()
	{
		return looking_Fors;
	}

	@Override
	public int getCount()
	{
		return looking_Fors.size();
	}

	@Override
	public Json_Looking_For getItem(int position)
	{
		return looking_Fors.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// Id 0 for every position, so callers must rely on position or getItem.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		Json_Looking_For looking_For = looking_Fors.get(position);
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
		// Only a non-empty lkf_name is written into the label.
		if (!TextUtils.isEmpty(looking_For.lkf_name))
		{
			holder.tvChooseTag.setText(looking_For.lkf_name);
		}

		// Reset because recycled rows keep their last state. It becomes true only when some saved
		// entry has an equal lkf_id, e.g. saved [1, 6] ticks the row for 6.
		holder.ctChooseTag.setChecked(false);
		for (Json_Looking_For temp : LookingForInfos.get(mWeakReference.get()).getLookingForInfos().looking_Fors)
		{
			if (temp.lkf_id.equals(looking_For.lkf_id))
			{
				holder.ctChooseTag.setChecked(true);
				break;
			}
		}
		holder.ctChooseTag.setOnClickListener(this);
		// The row's item is kept on the box so the shared click listener can tell rows apart.
		holder.ctChooseTag.setTag(getItem(position));

		FontUtil mFontUtil = FontUtil.getInstance(mWeakReference.get());
		holder.ctChooseTag.setTypeface(mFontUtil.getFont("AvenirLTStd-Book.otf"));
		return convertView;
	}

	public void destoryAdapter()
	{
		inflater = null;
		looking_Fors.clear();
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
		Json_Looking_For looking_For = (Json_Looking_For) v.getTag();
		int count = LookingForInfos.get(mWeakReference.get()).getLookingForInfos().looking_Fors.size();
		// Deletes the first saved entry with the clicked lkf_id, then appends the clicked item
		// only if the box is now ticked. Starting from [1, 6], clicking 6 gives [1] and clicking 8
		// gives [1, 6, 8].
		for (int i = 0; i < count; i++)
		{
			if (LookingForInfos.get(mWeakReference.get()).getLookingForInfos().looking_Fors.get(i).lkf_id.equals(looking_For.lkf_id))
			{
				LookingForInfos.get(mWeakReference.get()).getLookingForInfos().looking_Fors.remove(i);
				break;
			}
		}
		if (check.isChecked())
			LookingForInfos.get(mWeakReference.get()).getLookingForInfos().looking_Fors.add(looking_For);

		// update the cache.
		LookingForInfos.get(mWeakReference.get()).saveDataToPreferences();
	}

}
