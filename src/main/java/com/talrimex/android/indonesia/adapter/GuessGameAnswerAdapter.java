/*
 * Binds guess-game options to answer rows, each showing the option's name on a white word
 * background. The adapter keeps its own reference to the list it was given and reads row count and
 * content from it. addAll replaces that list's contents, and destoryAdapter empties it.
 */
package com.talrimex.android.indonesia.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.talrimex.android.indonesia.R;
import com.talrimex.android.indonesia.json.Json_Game_Guess_Option;

import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.List;

public class GuessGameAnswerAdapter extends ArrayAdapter<Json_Game_Guess_Option> {
	private LayoutInflater inflater;
	private int resourceId;
	private WeakReference<Activity> mWeakReference;
	private List<Json_Game_Guess_Option> game_Guess_Options = null;

	/**
	 * textViewResourceId is inflated as the row layout, so that layout must contain a TextView
	 * with id tv_answer. context must be an Activity for the cast.
	 */
	public GuessGameAnswerAdapter(Context context, int textViewResourceId,
			List<Json_Game_Guess_Option> objects) {
		super(context, textViewResourceId, objects);
		mWeakReference = new WeakReference<Activity>((Activity) context);
		game_Guess_Options = objects;
		inflater = LayoutInflater.from(mWeakReference.get());
		resourceId = textViewResourceId;
	}

	public List<Json_Game_Guess_Option> getList() {
		return game_Guess_Options;
	}

	@Override
	public void addAll(Collection<? extends Json_Game_Guess_Option> collection) {
		super.addAll(collection);
		game_Guess_Options.clear();
		game_Guess_Options.addAll(collection);
	}

	@Override
	public int getCount() {
		return game_Guess_Options.size();
	}

	@Override
	public Json_Game_Guess_Option getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	class ViewHolder {
		TextView tvAnswer;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Json_Game_Guess_Option challeng_List = (Json_Game_Guess_Option) getList()
				.get(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(resourceId, null);
			convertView.setTag(holder);
			holder.tvAnswer = (TextView) convertView
					.findViewById(R.id.tv_answer);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Rows are recycled, so the background is reset on every bind, not only when a row is
		// first created.
		holder.tvAnswer.setBackgroundResource(R.drawable.word_white);
		// An option with no name clears the text from the recycled view.
		if (challeng_List != null && !TextUtils.isEmpty(challeng_List.name)) {
			holder.tvAnswer.setText(challeng_List.name);
		} else {
			holder.tvAnswer.setText("");
		}

		return convertView;
	}
	
	/**
	 * Drops the inflater and empties the list, so getCount returns 0 afterwards.
	 */
	public void destoryAdapter(){
		inflater = null;
		game_Guess_Options.clear();
	}

}
