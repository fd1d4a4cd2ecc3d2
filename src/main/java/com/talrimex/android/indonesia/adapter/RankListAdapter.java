/*
 * Two kinds of ranking pages share a pager: position 0 shows the online challenge list and every
 * other position shows a leader board. Each page is inflated with its list hidden and a waiting
 * view visible, and gets an empty list adapter. It then starts a network task that receives the
 * page layout. Both tasks send the logged-in user's sso token. The page count is the size of a
 * copied string list.
 */
package com.talrimex.android.indonesia.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.talrimex.android.indonesia.R;
import com.talrimex.android.indonesia.json.Json_Game;
import com.talrimex.android.indonesia.json.Json_Leader_Board;
import com.talrimex.android.indonesia.preference.LoginInfos;
import com.talrimex.android.indonesia.task.GetGameListTask;
import com.talrimex.android.indonesia.task.GetLeaderBoardTask;
import com.tjerkw.slideexpandable.library.ActionSlideExpandableListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class RankListAdapter extends PagerAdapter {
	private WeakReference<Activity> mWeakReference;
	private LayoutInflater mInflater;
	private ArrayList<String> rankList;

	public RankListAdapter(Context mContext, ArrayList<String> rankList) {
		this.rankList = new ArrayList<String>();
		mWeakReference = new WeakReference<Activity>((Activity) mContext);

		if (rankList != null) {
			this.rankList.addAll(rankList);
		} else {
			// A null list still yields one page, the challenge list, by adding a single empty
			// entry.
			this.rankList.add("");
		}

		mInflater = LayoutInflater.from(mWeakReference.get());
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes the pager destroy and re-instantiate every page on
		// notifyDataSetChanged, and each rebuilt page starts a fresh fetch.
		return POSITION_NONE;
	}

	@Override
	public int getCount() {
		return rankList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		LinearLayout itemLinearLayout;

		// Each list starts hidden behind the waiting view with an empty adapter, so the page is
		// complete before its task returns.
		if (position == 0) {
			itemLinearLayout = (LinearLayout) mInflater.inflate(
					R.layout.section_challenge_list, null);

			itemLinearLayout.findViewById(R.id.lv_challenge_list)
					.setVisibility(View.GONE);
			itemLinearLayout.findViewById(R.id.waiting).setVisibility(
					View.VISIBLE);

			List<Json_Game> games = new ArrayList<Json_Game>();
			ChallengeListAdapter adapter = new ChallengeListAdapter(
					mWeakReference.get(), games);
			ActionSlideExpandableListView lvChallengeList = (ActionSlideExpandableListView) itemLinearLayout
					.findViewById(R.id.lv_challenge_list);
			lvChallengeList.setAdapter(adapter);

			getGameListTask(itemLinearLayout);
		} else {
			itemLinearLayout = (LinearLayout) mInflater.inflate(
					R.layout.section_leader_board, null);

			itemLinearLayout.findViewById(R.id.lv_leader_board).setVisibility(
					View.GONE);
			itemLinearLayout.findViewById(R.id.waiting).setVisibility(
					View.VISIBLE);

			List<Json_Leader_Board> games = new ArrayList<Json_Leader_Board>();
			LeaderBoardAdapter mAdapter = new LeaderBoardAdapter(mWeakReference.get(), games);
			ListView lvLeaderBoard = (ListView) itemLinearLayout .findViewById(R.id.lv_leader_board);
			lvLeaderBoard.setAdapter(mAdapter);
			
			getLeaderBoardTask(itemLinearLayout);
		}

		// The page is inserted at the front of the container's children; the pager matches pages
		// by the returned object, not by child order.
		container.addView(itemLinearLayout, 0);

		return itemLinearLayout;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((LinearLayout) object);
	}

	/**
	 * Starts the online game list request for the given challenge page, posting the sso token.
	 */
	public void getGameListTask(LinearLayout itemRangeList) {
		GetGameListTask mTask = new GetGameListTask(
				mWeakReference.get(), itemRangeList);
		mTask.mUrl.append("https://mobile.app-backend.example/webservices/").append(
				"Game/GetListOnline.php");
		mTask.params.put("sso", LoginInfos.get(
				mWeakReference.get()).getLoginInfo().sso_value);

		mTask.execute();
	}
	
	/**
	 * Same pattern for the score leader board endpoint, for a leader board page.
	 */
	public void getLeaderBoardTask(LinearLayout itemRangeList) {
        GetLeaderBoardTask mTask = new GetLeaderBoardTask(
        		mWeakReference.get(), itemRangeList);
        mTask.mUrl.append("https://mobile.app-backend.example/webservices/").append(
        		"Game_score/getScoreLeader.php");
        mTask.params.put("sso", LoginInfos.get(mWeakReference.get())
                .getLoginInfo().sso_value);

        mTask.execute();
    }

}
