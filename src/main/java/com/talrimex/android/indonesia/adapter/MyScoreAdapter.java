/*
 * Lists a member's game scores, showing each game's name, score, instruction text and an icon
 * chosen from the game type. getView inflates or reuses a row through a ViewHolder and rebinds the
 * text, icon and typefaces on each call, so a recycled row's contents are all replaced. The list
 * is the caller's own, and destoryAdapter clears it and drops the inflater.
 */
package com.talrimex.android.indonesia.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrimex.android.indonesia.R;
import com.talrimex.android.indonesia.json.Json_Score;
import com.talrimex.android.indonesia.util.FontUtil;

import java.lang.ref.WeakReference;
import java.util.List;

public class MyScoreAdapter extends BaseAdapter {

	private List<Json_Score> scoreList = null;

	private WeakReference<Activity> mWeakReference;

	private LayoutInflater inflater;

	public MyScoreAdapter(Activity mActivity, List<Json_Score> mScoreList) {

		mWeakReference = new WeakReference<Activity>(mActivity);

		this.scoreList = mScoreList;

		this.inflater = LayoutInflater.from(mWeakReference.get());
	}

	public List<Json_Score> getList() {
		return scoreList;
	}

	@Override
	public int getCount() {
		return scoreList.size();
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

		final Json_Score score = scoreList.get(position);

		ViewHolder holder = null;

		if (convertView == null) {

			holder = new ViewHolder();

			convertView = inflater.inflate(R.layout.item_achievement_my_score, null);

			// Setting the tag before the lookups works because the tag holds the holder object,
			// whose fields are filled immediately after.
			convertView.setTag(holder);

			holder.imageLogo = (ImageView) convertView.findViewById(R.id.iv_game_logo);

			holder.gameName = (TextView) convertView.findViewById(R.id.tv_game_name);

			holder.gameScore = (TextView) convertView.findViewById(R.id.tv_game_score);

			holder.description = (TextView) convertView.findViewById(R.id.tv_name_description);

		} else {

			holder = (ViewHolder) convertView.getTag();
		}

		holder.gameName.setText(score.gam_name);

		// The score value is shown as received, with no formatting.
		holder.gameScore.setText(score.gac_score);

		// A null or empty instruction clears the recycled row's old description.
		if (score.gam_instruction != null && !score.gam_instruction.isEmpty()) {
			holder.description.setText(score.gam_instruction);
		} else {
			holder.description.setText("");
		}

		// gam_type is matched by exact, case-sensitive string. An unknown or null type falls to
		// the last branch and gets the same icon as "meetmyfriend".
		if ("quizz".equals(score.gam_type)) {
			holder.imageLogo.setImageResource(R.drawable.icon_quiz);
		} else if ("guess".equals(score.gam_type)) {
			holder.imageLogo.setImageResource(R.drawable.icon_guess);
		} else if ("checkin".equals(score.gam_type)) {
			holder.imageLogo.setImageResource(R.drawable.icon_explore);
		} else if ("photocontest".equals(score.gam_type)) {
			holder.imageLogo.setImageResource(R.drawable.icon_photo);
		} else if ("meetmyfriend".equals(score.gam_type)) {
			holder.imageLogo.setImageResource(R.drawable.icon_meet);
		} else if ("secretcode".equals(score.gam_type)) {
			holder.imageLogo.setImageResource(R.drawable.icon_secret);
		} else if ("stickers".equals(score.gam_type)) {
			holder.imageLogo.setImageResource(R.drawable.badge_sticker);
		} else if ("poll".equals(score.gam_type)) {
			holder.imageLogo.setImageResource(R.drawable.badge_poll_it);
		} else {
			holder.imageLogo.setImageResource(R.drawable.icon_meet);
		}

		final FontUtil mFontUtil = FontUtil.getInstance(mWeakReference.get());

		// The game name uses the Black weight and the description uses Book; the score keeps the
		// layout's own font.
		holder.gameName.setTypeface(mFontUtil.getFont("AvenirLTStd-Black.otf"));

		holder.description.setTypeface(mFontUtil.getFont("AvenirLTStd-Book.otf"));

		return convertView;
	}

	/**
	 * Empties the caller's list object and nulls the inflater; use it only once the adapter will
	 * build no further rows.
	 */
	public void destoryAdapter() {
		inflater = null;
		scoreList.clear();
	}

	class ViewHolder {
		ImageView imageLogo;
		TextView gameName;
		TextView gameScore;
		TextView description;
	}

}
