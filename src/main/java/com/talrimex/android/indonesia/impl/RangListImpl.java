/*
 * Routes taps on a slide-expandable game list to the screen for each game. setGameList must supply
 * the list before any tap, because the action handler indexes it by row position; the leaderboard
 * list is only stored. Most game types start an activity, some passing the game id. Photo contest
 * and poll instead push a new fragment onto the host's stack, which requires the host to be a
 * RankListActivity.
 */
package com.talrimex.android.indonesia.impl;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.talrimex.android.indonesia.R;
import com.talrimex.android.indonesia.activity.StickerCategoryListActivity;
import com.talrimex.android.indonesia.activity.game.BuyAndEarnActivity;
import com.talrimex.android.indonesia.activity.game.CheckInActivity;
import com.talrimex.android.indonesia.activity.game.GuessGameActivity;
import com.talrimex.android.indonesia.activity.game.PhotoContestFragment;
import com.talrimex.android.indonesia.activity.game.QrCodeActivity;
import com.talrimex.android.indonesia.activity.game.QuizActivity;
import com.talrimex.android.indonesia.activity.tab.RankListActivity;
import com.talrimex.android.indonesia.json.Json_Game;
import com.talrimex.android.indonesia.json.Json_Leader_Board;
import com.talrimex.android.indonesia.poll.PollListFragment;
import com.tjerkw.slideexpandable.library.ActionSlideExpandableListView.OnActionClickListener;

import java.lang.ref.WeakReference;
import java.util.List;

public class RangListImpl
{
	private WeakReference<Activity>			mWeakReference;

	public RangListImpl(Activity mActivity)
	{
		this.mWeakReference	= new WeakReference<Activity>(mActivity);
	}

	/**
	 * Game rows in list order; the action handler looks each one up with games.get(position).
	 */
	private List<Json_Game>					games;

	private List<Json_Leader_Board>			leader_Boards;

	public void setGameList(List<Json_Game> mGame)
	{
		games = mGame;
	}

	public void setLeaderBoard(List<Json_Leader_Board> mLeader_Boards)
	{
		leader_Boards = mLeader_Boards;
	}

	public OnActionClickListener mOnActionClickListener = new OnActionClickListener()
	{

		@Override
		public void onClick(View listView, View buttonview, int position)
		{

			// Only buttonA taps are handled. The position must be a valid index into games, so the
			// list has to match the rows shown.
			if (buttonview.getId() == R.id.buttonA)
			{
				Json_Game jsonGame = games.get(position);
				String gam_type = jsonGame.gam_type;
				// Each type string is compared with the literal first, so a null gam_type falls
				// through every branch and the tap does nothing, as does any unrecognized type.
				if ("quizz".equals(gam_type))
				{
					final Intent mIntent = new Intent(mWeakReference.get(), QuizActivity.class);

					// The quiz screen receives the game id under the key gam_id, as do the guess
					// and sticker screens; the other activities get no extras.
					mIntent.putExtra("gam_id", jsonGame.gam_id);

					mWeakReference.get().startActivity(mIntent);

				}
				else if ("secretcode".equals(gam_type))
				{
					final Intent mIntent = new Intent(mWeakReference.get(), BuyAndEarnActivity.class);

					mWeakReference.get().startActivity(mIntent);
				}

				else if ("guess".equals(gam_type))
				{
					final Intent mIntent = new Intent(mWeakReference.get(), GuessGameActivity.class);

					mIntent.putExtra("gam_id", jsonGame.gam_id);

					mWeakReference.get().startActivity(mIntent);
				}

				else if ("photocontest".equals(gam_type))
				{
					((RankListActivity) mWeakReference.get()).mStackLevel++;

					((RankListActivity) mWeakReference.get()).replaceFragmentToStack(PhotoContestFragment.newInstance(((RankListActivity) mWeakReference.get()).mStackLevel));

				}
				else if ("meetmyfriend".equals(gam_type))
				{
					// Meet-my-friend opens the QR code screen without extras.
					final Intent mIntent = new Intent(mWeakReference.get(), QrCodeActivity.class);

					mWeakReference.get().startActivity(mIntent);

				}

				else if ("checkin".equals(gam_type))
				{
					final Intent mIntent = new Intent(mWeakReference.get(), CheckInActivity.class);

					mWeakReference.get().startActivity(mIntent);

				}

				else if ("stickers".equals(gam_type))
				{
					Intent intent = new Intent(mWeakReference.get(), StickerCategoryListActivity.class);

					intent.putExtra("gam_id", jsonGame.gam_id);

					mWeakReference.get().startActivity(intent);
				}
				else if ("poll".equals(gam_type))
				{
					((RankListActivity) mWeakReference.get()).mStackLevel++;

					((RankListActivity) mWeakReference.get()).replaceFragmentToStack(PollListFragment.newInstance(((RankListActivity) mWeakReference.get()).mStackLevel));

				}
			}
		}
	};

	/**
	 * Item clicks handled by this listener have no effect; game launching happens in the action
	 * button handler above.
	 */
	public OnItemClickListener	mOnItemClickListener	= new OnItemClickListener()
														{

															@Override
															public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
															{
															}
														};
}
