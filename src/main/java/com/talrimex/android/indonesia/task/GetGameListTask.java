/*
 * Fetches the games for the challenge list, appends local poll and sticker entries when the server
 * omits them, and binds the result to an expandable list inside the given layout. The constructor
 * sets no URL or params, so the caller fills mUrl and params before execute, as mRetry does with
 * the game-list endpoint and the SSO value. A failure shows a retry popup wired to mRetry, which
 * starts a fresh task on the same layout.
 */
package com.talrimex.android.indonesia.task;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.talrimex.android.indonesia.R;
import com.talrimex.android.indonesia.activity.tab.RankListActivity;
import com.talrimex.android.indonesia.adapter.ChallengeListAdapter;
import com.talrimex.android.indonesia.impl.RangListImpl;
import com.talrimex.android.indonesia.interfaces.INetworkRetry;
import com.talrimex.android.indonesia.json.Json_Game;
import com.talrimex.android.indonesia.json.Json_Result_Game;
import com.talrimex.android.indonesia.preference.LoginInfos;
import com.talrimex.android.indonesia.util.CommonUtils;
import com.talrimex.android.indonesia.util.GeneralTools;
import com.tjerkw.slideexpandable.library.ActionSlideExpandableListView;

import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

public class GetGameListTask extends BaseHttpTask {
	
	/**
	 * Holds lv_challenge_list and the waiting indicator; it is kept so a retry renders into the
	 * same place.
	 */
	private LinearLayout itemLinearLayout;

	public GetGameListTask(Activity mActivity , LinearLayout itemLinearLayout) {
		super(mActivity);
		this.itemLinearLayout = itemLinearLayout ;
	}

	@Override
	public void execute() {
		FinalHttp fh = new FinalHttp();
		
		Log.e("mUrl", mUrl.toString());
		
		fh.get(mUrl.toString(), params, new AjaxCallBack<String>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);

				Log.e("onFailure", strMsg + "");
				
				GeneralTools.initPopupNetworkRetry(mWeakReference.get(), mRetry);
			}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				// The spinner is swapped for the list before parsing, so a reply without rows
				// still shows the list, left unchanged.
				itemLinearLayout.findViewById(R.id.lv_challenge_list).setVisibility(View.VISIBLE);
				itemLinearLayout.findViewById(R.id.waiting).setVisibility(View.GONE);
				Json_Result_Game game = JSON.parseObject(t, Json_Result_Game.class);

				if (game != null && game.result != null && game.result.row != null) {
					List<Json_Game> games = game.result.row;
					// The poll entry is added before the sticker one, so when both are missing
					// they end the list in that order.
					addPollItGameForTest(games);
					addStickerGameIfNotExists(games);
					
					ChallengeListAdapter adapter = new ChallengeListAdapter(mWeakReference.get(), games);

					ActionSlideExpandableListView lvChallengeList = (ActionSlideExpandableListView) itemLinearLayout.findViewById(R.id.lv_challenge_list);
					lvChallengeList.setAdapter(adapter);
					// RangListImpl receives the same list object the adapter displays, added
					// entries included.
					RangListImpl rangListImpl = new RangListImpl(mWeakReference.get());
					rangListImpl.setGameList(games);
					
					lvChallengeList.setItemActionListener(rangListImpl.mOnActionClickListener, R.id.buttonA);
					
					// The points line updates only inside RankListActivity and only when that
					// activity has tv_current_points; gsl_score is formatted into the
					// fragment_rank_list_my_points string.
					if(mWeakReference.get() instanceof RankListActivity){
						String currentPoint = mWeakReference.get().getString(R.string.fragment_rank_list_my_points);
						currentPoint = String.format(currentPoint, game.result.gsl_score);
						TextView tvMyPoints = (TextView) mWeakReference.get().findViewById(R.id.tv_current_points);
						if(tvMyPoints != null){
							tvMyPoints.setText(currentPoint);
						}
					}

				}
			}
		});
	}
	
	/**
	 * Appends a poll placeholder unless CommonUtils.isExpired reports its fixed cutoff as passed
	 * or the list already holds a "poll" entry; the added item has an empty description and
	 * instruction, and hasReachedDailyMax set to "no".
	 */
	private void addPollItGameForTest(List<Json_Game> games) {
		if(CommonUtils.isExpired("2014-08-28")){
			return;
		}
		
		for(Json_Game json_game : games){
			if(json_game.gam_type.equals("poll")){
				return;
			}
		}
		
		Json_Game game = new Json_Game();
		game.gam_id = "-9998";
		game.gam_name = mWeakReference.get().getString(R.string.poll_it);
		game.gam_description = "";
		game.gam_instruction = "";
		game.gam_type = "poll";	//poll
		game.hasReachedDailyMax = "no";
		
		games.add(game);
	}

	/**
	 * Does the same check for "stickers" but without a cutoff, so a sticker entry is always
	 * present after this runs.
	 */
	private void addStickerGameIfNotExists(List<Json_Game> games) {
		for(Json_Game json_game : games){
			if(json_game.gam_type.equals("stickers")){
				return;
			}
		}
		
		Json_Game game = new Json_Game();
		game.gam_id = "-9999";
		game.gam_name = mWeakReference.get().getString(R.string.stickers_upper);
		game.gam_description = "";
		game.gam_instruction = "";
		game.gam_type = "stickers";	//sticker game
		game.hasReachedDailyMax = "no";
		
		games.add(game);
	}

	/**
	 * Retry handler given to the network popup; it sets the URL and params itself because this
	 * class's constructor adds neither.
	 */
	public INetworkRetry mRetry = new INetworkRetry() {
		@Override
		public void networkRetry() {

			// re-request the game list.
			GetGameListTask mTask = new GetGameListTask(mWeakReference.get(), itemLinearLayout);
			mTask.mUrl.append("https://api.example/webservices/").append("Game/GetListOnline.php");

			// The SSO value comes from the stored login of the current activity.
			mTask.params.put("sso", LoginInfos.get(mWeakReference.get()).getLoginInfo().sso_value);
			mTask.execute();
		}
	};

}
