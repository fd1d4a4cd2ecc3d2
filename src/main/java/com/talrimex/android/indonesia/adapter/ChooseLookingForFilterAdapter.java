/*
 * Binds Json_Looking_For options to name-and-check-box rows for a filter. The saved filter choice
 * lives in the list held by LookingForFilterInfos, not in the adapter. getView derives each box
 * from it by lkf_id, and onClick edits it and persists it. Each click is saved through
 * saveDataToPreferences before the handler returns, so the stored choice follows the boxes one
 * click at a time.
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
import com.talrimex.android.indonesia.preference.LookingForFilterInfos;
import com.talrimex.android.indonesia.util.FontUtil;

import java.lang.ref.WeakReference;
import java.util.List;

public class ChooseLookingForFilterAdapter extends BaseAdapter implements View.OnClickListener
{
	private LayoutInflater				inflater		= null;
	private WeakReference<Activity>		mWeakReference;
	/**
	 * Held by reference; emptying it in destoryAdapter empties the list the caller passed in.
	 */
	private List<Json_Looking_For>		looking_Fors	= null;

	public ChooseLookingForFilterAdapter(Activity mActivity, List<Json_Looking_For> looking_Fors)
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
		// All rows share id 0.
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
		if (!TextUtils.isEmpty(looking_For.lkf_name))
		{
			holder.tvChooseTag.setText(looking_For.lkf_name);
		}

		// Recycled rows may still be ticked, so the box is cleared before the first lkf_id match
		// in the saved filter list ticks it.
		holder.ctChooseTag.setChecked(false);
		for (Json_Looking_For temp : LookingForFilterInfos.get(mWeakReference.get()).getLookingForInfos().looking_Fors)
		{
			if (temp.lkf_id.equals(looking_For.lkf_id))
			{
				holder.ctChooseTag.setChecked(true);
				break;
			}
		}

		holder.ctChooseTag.setOnClickListener(this);
		// The item on the tag is what onClick reads back to know which option changed.
		holder.ctChooseTag.setTag(getItem(position));

		FontUtil mFontUtil = FontUtil.getInstance(mWeakReference.get());
		holder.ctChooseTag.setTypeface(mFontUtil.getFont("AvenirLTStd-Black.otf"));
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
		// Toggled first; the new isChecked value below decides whether the option is re-added.
		check.setChecked(!check.isChecked());
		Json_Looking_For looking_For = (Json_Looking_For) v.getTag();
		int count = LookingForFilterInfos.get(mWeakReference.get()).getLookingForInfos().looking_Fors.size();
		// At most one entry is removed, the first with a matching lkf_id, then the option is
		// appended if now ticked. From saved [2, 5], clicking 5 yields [2] and clicking 7 yields
		// [2, 5, 7].
		for (int i = 0; i < count; i++)
		{
			if (LookingForFilterInfos.get(mWeakReference.get()).getLookingForInfos().looking_Fors.get(i).lkf_id
					.equals(looking_For.lkf_id))
			{
				LookingForFilterInfos.get(mWeakReference.get()).getLookingForInfos().looking_Fors.remove(i);
				break;
			}
		}
		if (check.isChecked())
			LookingForFilterInfos.get(mWeakReference.get()).getLookingForInfos().looking_Fors.add(looking_For);

		// update the cache.
		LookingForFilterInfos.get(mWeakReference.get()).saveDataToPreferences();
	}
}
