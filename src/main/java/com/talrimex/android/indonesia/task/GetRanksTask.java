/*
 * Fetches a member's achievement data over HTTP and fills the ranking section of the achievements
 * screen with it. execute sends a GET with the mUrl and params inherited from GetAchieventsTask.
 * Its success callback ends the waiting state and parses the body into Json_Result_Achievement. It
 * then fills the header (logo, name, scores, follower count, rank label) through views of the
 * activity held in mWeakReference, and binds rowsRanks to the list inside itemLinearLayout. A
 * failed request is only logged, so the waiting view stays on screen.
 */
package com.talrimex.android.indonesia.task;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.talrimex.android.indonesia.R;
import com.talrimex.android.indonesia.adapter.MyRankAdapter;
import com.talrimex.android.indonesia.json.Json_Member;
import com.talrimex.android.indonesia.json.Json_Result_Achievement;
import com.talrimex.android.indonesia.preference.LoginInfos;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

public class GetRanksTask extends GetAchieventsTask {

	public GetRanksTask(Activity mActivity, LinearLayout itemLinearLayout) {
		super(mActivity, itemLinearLayout);
	}

	@Override
	public void execute() {
		// A new FinalHttp client is made for each call, and results come back only through the
		// callback below, which does all the view work.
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
				// The list is shown and the waiting view hidden before parsing, so even an empty
				// or unparseable body ends the waiting state.
				itemLinearLayout.findViewById(R.id.lv_ranking).setVisibility(
						View.VISIBLE);
				itemLinearLayout.findViewById(R.id.waiting).setVisibility(
						View.GONE);
				try {
					Json_Result_Achievement achievement = JSON.parseObject(t,
							Json_Result_Achievement.class);
					// With no result the method stops here: the header views keep what they showed
					// before and no adapter is set.
					if (achievement == null || achievement.result == null)
						return;
					ImageView iv_member_logo = ((ImageView) mWeakReference
							.get().findViewById(R.id.tv_member_logo));
					// getPlaceHolderSize is read as {height, width}: index 0 goes to the logo's
					// height and index 1 to its width.
					int[] size = LoginInfos.get(mWeakReference.get())
							.getPlaceHolderSize();
					ViewGroup.LayoutParams para = iv_member_logo
							.getLayoutParams();
					para.height = size[0];
					para.width = size[1];
					iv_member_logo.setLayoutParams(para);
					// The logged-in member from LoginInfos supplies the logo and first name when
					// the response has no memberDetail.
					Json_Member me = LoginInfos.get(mWeakReference.get())
							.getLoginInfo();
					TextView tv_academy_score = ((TextView) mWeakReference
							.get().findViewById(R.id.tv_academy_score));
					TextView tv_total_score = ((TextView) mWeakReference.get()
							.findViewById(R.id.tv_total_score));
					// Each score line is built as label string + raw score text from the response
					// + points string, with no number formatting, so a gsl_score of "120" appears
					// unchanged between the two resources.
					tv_academy_score.setText(mWeakReference
							.get()
							.getString(
									R.string.activity_achievements_section_academy_score)
							+ achievement.result.gsl_score
							+ mWeakReference
									.get()
									.getString(
											R.string.activity_achievements_section_points));
					tv_total_score
							.setText(mWeakReference
									.get()
									.getString(
											R.string.activity_achievements_section_total_score)
									+ achievement.result.gsl_score_challenge
									+ mWeakReference
											.get()
											.getString(
													R.string.activity_achievements_section_points));

					TextView tvTextRank = (TextView) mWeakReference.get()
							.findViewById(R.id.tv_text_rank);
					TextView tvMyFollowersCount = (TextView) mWeakReference
							.get().findViewById(R.id.tv_my_followers_count);
					TextView tvMemberName = (TextView) mWeakReference.get()
							.findViewById(R.id.tv_member_name);
					
					// memberDetail, when present, takes precedence over the logged-in member for
					// both the logo passed to fb.display and the name text.
					if (achievement.result.memberDetail != null) {
						fb.display(iv_member_logo,
								achievement.result.memberDetail.mbr_logo);
						tvMemberName
								.setText(achievement.result.memberDetail.mbr_firstname);
					} else {
						fb.display(iv_member_logo, me.mbr_logo);
						tvMemberName.setText(me.mbr_firstname);
					}
					// An empty or null follower count leaves the text view's previous text in
					// place.
					if (!TextUtils.isEmpty(achievement.result.numberOfMyFollowers))
						tvMyFollowersCount
								.setText(achievement.result.numberOfMyFollowers);
					// The rank label comes from gsl_score, the academy score, not from
					// gsl_score_challenge.
					try {
						int iTotalScore = Integer
								.parseInt(achievement.result.gsl_score);
						// Bands are inclusive and contiguous from 0 upward. For example, 750 fails
						// the first three tests and falls in 500..1999, which gives the rookie
						// background and text.
						if (iTotalScore <= 29 && iTotalScore >= 0) {
							tvTextRank.setBackgroundResource(R.drawable.label_wallflower);
							tvTextRank
									.setText(mWeakReference.get().getString(
											R.string.wallflower));
						} else if (iTotalScore <= 99 && iTotalScore >= 30) {
							tvTextRank.setBackgroundResource(R.drawable.label_freshman);
							tvTextRank
									.setText(mWeakReference.get().getString(
											R.string.freshman));
						} else if (iTotalScore <= 499 && iTotalScore >= 100) {
							tvTextRank
									.setBackgroundResource(R.drawable.label_inbetweener);
							tvTextRank
									.setText(mWeakReference.get().getString(
											R.string.the_inbetweener));
						} else if (iTotalScore <= 1999 && iTotalScore >= 500) {
							tvTextRank.setBackgroundResource(R.drawable.label_rookie);
							tvTextRank.setText(mWeakReference.get().getString(
									R.string.rookie_of_the_year));
						} else if (iTotalScore <= 7999 && iTotalScore >= 2000) {
							tvTextRank
									.setBackgroundResource(R.drawable.label_sophomore);
							tvTextRank
									.setText(mWeakReference.get().getString(
											R.string.sopthomore));
						} else if (iTotalScore <= 16999 && iTotalScore >= 8000) {
							tvTextRank
									.setBackgroundResource(R.drawable.label_socialite);
							tvTextRank.setText(mWeakReference.get().getString(
									R.string.socialite));
						} else if (iTotalScore <= 34999 && iTotalScore >= 17000) {
							tvTextRank.setBackgroundResource(R.drawable.label_senior);
							tvTextRank.setText(mWeakReference.get().getString(
									R.string.senior));
						} else if (iTotalScore <= 69999 && iTotalScore >= 35000) {
							tvTextRank
									.setBackgroundResource(R.drawable.label_all_star);
							tvTextRank.setText(mWeakReference.get().getString(
									R.string.all_star));
						} else if (iTotalScore <= 159999 && iTotalScore >= 70000) {
							tvTextRank
									.setBackgroundResource(R.drawable.label_valedictorian);
							tvTextRank.setText(mWeakReference.get().getString(
									R.string.valedictorian));
						} else if (iTotalScore >= 160000) {
							tvTextRank
									.setBackgroundResource(R.drawable.label_academy_legend);
							tvTextRank.setText(mWeakReference.get().getString(
									R.string.academy_legend));
						}
					} catch (NumberFormatException e) {
						// A null or non-numeric gsl_score makes parseInt throw. Only the rank
						// label is skipped, and the list below is still filled.
						Log.e("Score", e.getMessage());
					}
					// The adapter is set only when both rowsRanks and rowsScores are non-null,
					// although only rowsRanks is shown here; GetScoresTask uses the same test
					// before binding rowsScores.
					if (achievement != null && achievement.result != null
							&& achievement.result.rowsRanks != null
							&& achievement.result.rowsScores != null) {
						MyRankAdapter mAdapter = new MyRankAdapter(
								mWeakReference.get(),
								achievement.result.rowsRanks);
						ListView lvScoreboard = (ListView) itemLinearLayout
								.findViewById(R.id.lv_ranking);
						lvScoreboard.setAdapter(mAdapter);
					}
				} catch (JSONException e) {
				}
			}
		});
	}

}
