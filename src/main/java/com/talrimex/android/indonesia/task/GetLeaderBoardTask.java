/*
 * Loads the score leaderboard into a list inside a given layout. The constructor sets no URL, so
 * the caller appends the endpoint before execute(), as the retry callback does. If the user's own
 * score is not among the returned rows, it is appended at the end, replacing the last row when
 * there are ten or more. A network failure shows a retry popup that builds a fresh task.
 */
package com.talrimex.android.indonesia.task;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.talrimex.android.indonesia.R;
import com.talrimex.android.indonesia.adapter.LeaderBoardAdapter;
import com.talrimex.android.indonesia.impl.RangListImpl;
import com.talrimex.android.indonesia.interfaces.INetworkRetry;
import com.talrimex.android.indonesia.json.Json_Leader_Board;
import com.talrimex.android.indonesia.json.Json_Result_Leader_Board;
import com.talrimex.android.indonesia.preference.LoginInfos;
import com.talrimex.android.indonesia.util.GeneralTools;

import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

public class GetLeaderBoardTask extends BaseHttpTask {

	private LinearLayout itemLinearLayout;

	/**
	 * mUrl is left empty here; an endpoint must be appended before execute().
	 */
	public GetLeaderBoardTask(Activity activity, LinearLayout itemRangeList) {
		super(activity);
		this.itemLinearLayout = itemRangeList;
	}

	@Override
	public void execute() {
		FinalHttp fh = new FinalHttp();

		Log.e("mUrl", mUrl.toString());

		fh.get(mUrl.toString(), params, new AjaxCallBack<String>() {

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				Log.e("onFailure", "" + strMsg);
				GeneralTools.initPopupNetworkRetry(mWeakReference.get(), mRetry);
			}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);

				// The list is shown and the spinner hidden before parsing, so a null result or a
				// JSON error leaves an empty list instead of the spinner.
				itemLinearLayout.findViewById(R.id.lv_leader_board).setVisibility(View.VISIBLE);
				itemLinearLayout.findViewById(R.id.waiting).setVisibility(View.GONE);
				ListView lvLeaderBoard = (ListView) itemLinearLayout.findViewById(R.id.lv_leader_board);

				try {
					Json_Result_Leader_Board leader_Board = JSON.parseObject(t,
							Json_Result_Leader_Board.class);
					if (leader_Board == null || leader_Board.result == null) {
						return;
					}
					List<Json_Leader_Board> leader_Boards = leader_Board.result.row;
					Json_Leader_Board me = leader_Board.result.myScore;
					boolean ImInTopTen = false;
					if (leader_Boards != null && me != null) {
						for (int i = 0; i < leader_Boards.size(); i++) {
							// Membership is decided by equal mbr_id strings; the loop keeps
							// scanning after a match.
							if (leader_Boards.get(i).mbr_id.equals(me.mbr_id)) {
								ImInTopTen = true;
							}
						}
					}
					// Example: with 10 rows and the user absent, row 10 is dropped and the user's
					// score is appended, giving 10 rows; with 6 rows the result is 7; an empty
					// list gets nothing added.
					if (!ImInTopTen && me != null && leader_Boards != null
							&& leader_Boards.size() != 0) {
						// Remove the last one and insert mine to end.
						if (leader_Boards.size() >= 10) {
							int removePosition = leader_Boards.size() - 1;
							leader_Boards.remove(removePosition);
						}
						leader_Boards.add(me);
					}
					if (leader_Boards != null) {
						LeaderBoardAdapter mAdapter = new LeaderBoardAdapter(
								mWeakReference.get(), leader_Boards);
						lvLeaderBoard.setAdapter(mAdapter);
						RangListImpl rangListImpl = new RangListImpl(mWeakReference.get());
						// The handler receives the same list the adapter shows, so clicked
						// positions match the displayed rows, including the appended score.
						rangListImpl.setLeaderBoard(leader_Boards);
						lvLeaderBoard.setOnItemClickListener(rangListImpl.mOnItemClickListener);
					}

				} catch (JSONException e) {
					Log.e("LeaderBoard", "JSONException" + e.getMessage());
				}

			}
		});

	}

	public INetworkRetry mRetry = new INetworkRetry() {

		@Override
		public void networkRetry() {

			// Each retry uses a new task, so the endpoint is appended to an empty mUrl and sso is
			// read again from the stored login info.
			GetLeaderBoardTask mTask = new GetLeaderBoardTask(
					mWeakReference.get(), itemLinearLayout);
			mTask.mUrl
					.append("https://mobile.backend.example/webservices/")
					.append("Game_score/getScoreLeader.php");

			String sso = LoginInfos.get(mWeakReference.get()).getLoginInfo().sso_value;
			mTask.params.put("sso", sso);
			mTask.execute();

		}
	};
}
