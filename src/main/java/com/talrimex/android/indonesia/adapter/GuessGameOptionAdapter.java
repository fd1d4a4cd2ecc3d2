/*
 * Shows guess-game options as text cells, hiding any option whose visible flag is non-zero while
 * keeping its place. Rows come from the list passed to the constructor, which the adapter keeps by
 * reference and which destoryAdapter empties.
 */
package com.talrimex.android.indonesia.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talrimex.android.indonesia.R;
import com.talrimex.android.indonesia.json.Json_Game_Guess_Option;

import java.lang.ref.WeakReference;
import java.util.List;

public class GuessGameOptionAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private WeakReference<Activity> mWeakReference;
	private List<Json_Game_Guess_Option> game_Guess_Options = null;

	public GuessGameOptionAdapter(Activity mActivity,
			List<Json_Game_Guess_Option> challeng_Lists) {
		mWeakReference = new WeakReference<Activity>(mActivity);
		game_Guess_Options = challeng_Lists;
		inflater = LayoutInflater.from(mWeakReference.get());
	}

	public List<Json_Game_Guess_Option> getList() {
		return game_Guess_Options;
	}

	@Override
	public int getCount() {
		return game_Guess_Options.size();
	}

	@Override
	public Json_Game_Guess_Option getItem(int position) {
		return game_Guess_Options.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	class ViewHolder {
		TextView tvOption;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Json_Game_Guess_Option game_Guess_Option = (Json_Game_Guess_Option) getList()
				.get(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_guess_game_option,
					null);
			convertView.setTag(holder);
			holder.tvOption = (TextView) convertView
					.findViewById(R.id.tv_option);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A visible value of 0 means shown, and any other value makes the cell INVISIBLE.
		// INVISIBLE still keeps the cell's space, so the remaining options do not shift position.
		if(game_Guess_Option.visible == 0) {
			holder.tvOption.setVisibility(View.VISIBLE);
		}else {
			holder.tvOption.setVisibility(View.INVISIBLE);
		}
		holder.tvOption.setText(game_Guess_Option.name);

		return convertView;
	}

	/**
	 * Drops the inflater and empties the list held by reference, so getCount then returns 0.
	 */
	public void destoryAdapter() {
		inflater = null;
		game_Guess_Options.clear();
	}
}
