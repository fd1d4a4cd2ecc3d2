/*
 * Fetches achievement data over HTTP and shows its score rows in the scoreboard list of the item
 * layout. execute sends a GET with the mUrl and params inherited from GetAchieventsTask. The
 * success callback ends the waiting state, parses the body into Json_Result_Achievement and binds
 * rowsScores to a MyScoreAdapter on lv_score_board. Failures are only logged, leaving the waiting
 * view visible.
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
import com.talrimex.android.indonesia.adapter.MyScoreAdapter;
import com.talrimex.android.indonesia.json.Json_Result_Achievement;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

public class GetScoresTask extends GetAchieventsTask {
	public GetScoresTask(Activity mActivity, LinearLayout itemLinearLayout) {
		super(mActivity, itemLinearLayout);
	}

	@Override
	public void execute() {
		FinalHttp fh = new FinalHttp();
		Log.e("mUrl", mUrl.toString());
		Log.e("params", params.toString());
		fh.get(mUrl.toString(), params, new AjaxCallBack<String>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				Log.e("onFailure", "" + strMsg);
			}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				// Visibility is switched before parsing, so a malformed or empty body still hides
				// the waiting view and shows the list without an adapter.
				itemLinearLayout.findViewById(R.id.lv_score_board)
						.setVisibility(View.VISIBLE);
				itemLinearLayout.findViewById(R.id.waiting).setVisibility(
						View.GONE);
				try {
					Json_Result_Achievement achievement = JSON.parseObject(t,
							Json_Result_Achievement.class);
					// Both row arrays must be present even though only rowsScores is bound,
					// matching the test in GetRanksTask.
					if (achievement != null && achievement.result != null
							&& achievement.result.rowsRanks != null
							&& achievement.result.rowsScores != null) {
						MyScoreAdapter mAdapter = new MyScoreAdapter(
								mWeakReference.get(),
								achievement.result.rowsScores);
						ListView lvScoreboard = (ListView) itemLinearLayout
								.findViewById(R.id.lv_score_board);
						lvScoreboard.setAdapter(mAdapter);
					}
				} catch (JSONException e) {
				}
			}
		});
	}

}
