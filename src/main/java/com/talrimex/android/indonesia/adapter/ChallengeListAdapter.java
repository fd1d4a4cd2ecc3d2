/*
 * Shows a list of games as rows with a type icon, a name, a description, an instruction and a play
 * button. On each bind the game's daily-max flag and type decide whether the button reads Done and
 * is disabled, or reads Play and is enabled. The Play branch restores the background and text
 * colors captured when the row was first inflated, so recycled rows never carry a Done look. The
 * icon is chosen from gam_type by exact string match, and unknown types get a fallback icon.
 */
package com.talrimex.android.indonesia.adapter;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrimex.android.indonesia.ApplicationProject;
import com.talrimex.android.indonesia.R;
import com.talrimex.android.indonesia.json.Json_Game;
import com.talrimex.android.indonesia.util.FontUtil;

import java.lang.ref.WeakReference;
import java.util.List;

public class ChallengeListAdapter extends BaseAdapter {
	/**
	 * Held weakly so the adapter does not keep the activity alive; every use dereferences get()
	 * directly.
	 */
	private WeakReference<Activity> mWeakReference;
	private List<Json_Game> mGames = null;
	private LayoutInflater mInflater;

	/**
	 * The list is kept by reference, so getList and destoryAdapter act on the caller's list.
	 */
	public ChallengeListAdapter(Activity activity, List<Json_Game> challengeList) {
		mWeakReference = new WeakReference<Activity>(activity);
		mGames = challengeList;
		mInflater = LayoutInflater.from(mWeakReference.get());
	}

	public List<Json_Game> getList() {
		return mGames;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows.
		return mGames != null ? mGames.size() : 0;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Json_Game mGame = mGames.get(position);
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_challenge_list, null);
			holder.ivLogo = (ImageView) convertView.findViewById(R.id.iv_logo);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tvContent = (TextView) convertView
					.findViewById(R.id.tv_content);
			holder.tvInstrction = (TextView) convertView
					.findViewById(R.id.tv_game_instrction);
			holder.button = (Button) convertView.findViewById(R.id.buttonA);
			// Captured before any Done styling is applied, so the Play branch can put back the
			// original look on a row recycled from a Done game.
			holder.defaultBackground = holder.button.getBackground();
			holder.defaultTextColors = holder.button.getTextColors();
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The Done state is chosen on every bind, so a recycled row shows the button state
		// of its current game. Photo contests and polls stay playable
		// even after reaching the daily maximum, and DEBUG builds never disable the button.
		if (!ApplicationProject.DEBUG
				&& "true".equals(mGame.hasReachedDailyMax)
				&& !mGame.gam_type.equals("photocontest")
				&& !mGame.gam_type.equals("poll")) {
			// Only outside the Indonesia build is the Done button restyled with the like/share
			// background and black text; in Indonesia it is only relabelled and disabled.
			holder.button.setText(mWeakReference.get().getString(
					R.string.button_done));
			
			if(!ApplicationProject.sIsIndonesia){
				holder.button.setBackgroundResource(R.drawable.butt_like_share_normal);
				holder.button.setTextColor(mWeakReference.get().getResources().getColor(R.color.black));
			}
			
			holder.button.setEnabled(false);
		}else {
			// Resets label, background, text colors and enabled state together, undoing every
			// change the Done branch can make.
			holder.button.setText(mWeakReference.get().getString(R.string.play_upper));
			holder.button.setBackgroundDrawable(holder.defaultBackground);
			holder.button.setTextColor(holder.defaultTextColors);
			holder.button.setEnabled(true);
		}
		String type = mGame.gam_type;
		// Matching is case-sensitive and exact: "stickers" gives badge_sticker, while any type not
		// listed, such as "Quizz", falls through to icon_meet, the same icon as "meetmyfriend".
		if ("quizz".equals(type)) {
			holder.ivLogo.setImageResource(R.drawable.icon_quiz);
		} else if ("guess".equals(type)) {
			holder.ivLogo.setImageResource(R.drawable.icon_guess);
		} else if ("checkin".equals(type)) {
			holder.ivLogo.setImageResource(R.drawable.icon_explore);
		} else if ("photocontest".equals(type)) {
			holder.ivLogo.setImageResource(R.drawable.icon_photo);
		} else if ("meetmyfriend".equals(type)) {
			holder.ivLogo.setImageResource(R.drawable.icon_meet);
		} else if ("secretcode".equals(type)) {
			holder.ivLogo.setImageResource(R.drawable.icon_secret);
		}else if ("stickers".equals(type)) {
			holder.ivLogo.setImageResource(R.drawable.badge_sticker);
		}else if ("poll".equals(type)) {										
			holder.ivLogo.setImageResource(R.drawable.badge_poll_it);
		}else{
			holder.ivLogo.setImageResource(R.drawable.icon_meet);
		}
		// Texts are set on every bind so recycled rows show the current game.
		holder.tvTitle.setText(mGame.gam_name);
		holder.tvContent.setText(mGame.gam_description);
		holder.tvInstrction.setText(mGame.gam_instruction);
		// The font helper is fetched per bind and applies the Black face to title and instruction
		// and the Book face to the description.
		FontUtil mFontUtil = FontUtil.getInstance(mWeakReference.get());
		holder.tvTitle.setTypeface(mFontUtil.getFont("AvenirLTStd-Black.otf"));
		holder.tvContent.setTypeface(mFontUtil.getFont("AvenirLTStd-Book.otf"));
		holder.tvInstrction.setTypeface(mFontUtil
				.getFont("AvenirLTStd-Black.otf"));
		// This finds the same buttonA view that holder.button refers to, and gives it the Black
		// face.
		Button buttonAButton = (Button) convertView.findViewById(R.id.buttonA);
		buttonAButton.setTypeface(mFontUtil.getFont("AvenirLTStd-Black.otf"));
		return convertView;
	}

	/**
	 * Besides child views, each row keeps its button's original background and text colors for the
	 * reset in getView.
	 */
	class ViewHolder {
		ImageView ivLogo;
		TextView tvTitle;
		TextView tvContent;
		TextView tvInstrction;
		Button button;
		Drawable defaultBackground;
		ColorStateList defaultTextColors;
	}

	/**
	 * Clears the caller's shared list in place and drops the inflater, so it belongs at teardown.
	 */
	public void destoryAdapter() {
		mInflater = null;
		mGames.clear();
	}
}
