/*
 * Binds a list of leaderboard entries to rows that show rank, first name, total points, challenge
 * points and a portrait, and opens a member's profile when a row is tapped. getView builds or
 * reuses a row through a ViewHolder and fills it from the entry at that position. It also stores
 * the entry's mbr_id as the row layout's tag, with the adapter itself as the click listener.
 * onClick reads that tag back to decide where to navigate. The activity is held through a
 * WeakReference that is read again at each use, and the entry list is the caller's own list
 * object.
 */
package com.talrimex.android.indonesia.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrimex.android.indonesia.ApplicationProject;
import com.talrimex.android.indonesia.R;
import com.talrimex.android.indonesia.activity.MainActivity;
import com.talrimex.android.indonesia.activity.tab.AbstractTabActivity;
import com.talrimex.android.indonesia.fragment.UserDetailFragment;
import com.talrimex.android.indonesia.json.Json_Leader_Board;
import com.talrimex.android.indonesia.preference.LoginInfos;
import com.talrimex.android.indonesia.util.FontUtil;

import java.lang.ref.WeakReference;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class LeaderBoardAdapter extends BaseAdapter implements View.OnClickListener {

	private List<Json_Leader_Board> leader_Boards = null;

	private WeakReference<Activity> mWeakReference;

	private LayoutInflater inflater;

	private FinalBitmap fb = null;

	/**
	 * Portrait height at index 0 and width at index 1, read once from LoginInfos' placeholder size
	 * and applied to each newly inflated row.
	 */
	private int[] size;

	public LeaderBoardAdapter(Activity mActivity, List<Json_Leader_Board> mLeader_Boards) {

		mWeakReference = new WeakReference<Activity>(mActivity);

		this.leader_Boards = mLeader_Boards;

		this.inflater = LayoutInflater.from(mWeakReference.get());

		this.fb = FinalBitmap.create(mWeakReference.get());

		// The same placeholder covers both the loading state and a failed download, so a portrait
		// slot is never left blank while FinalBitmap works.
		this.fb.configLoadingImage(R.drawable.home_place_holder);

		this.fb.configLoadfailImage(R.drawable.home_place_holder);

		this.size = LoginInfos.get(mWeakReference.get()).getPlaceHolderSize();
	}

	public List<Json_Leader_Board> getList() {
		return leader_Boards;
	}

	@Override
	public int getCount() {
		return leader_Boards.size();
	}

	/**
	 * Entries are not exposed by position or id here; callers that need the data go through
	 * getList.
	 */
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

		final Json_Leader_Board leader_Board = leader_Boards.get(position);

		ViewHolder holder = null;

		if (convertView == null) {

			holder = new ViewHolder();

			convertView = inflater.inflate(R.layout.item_leader_board, null);

			holder.llLeaderBoard = (LinearLayout) convertView.findViewById(R.id.ll_leader_board);

			holder.ivPortrait = (ImageView) convertView.findViewById(R.id.iv_portrait);

			holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);

			holder.tvScoreTotal = (TextView) convertView.findViewById(R.id.tv_score_total);

			holder.tvScoreChallenge = (TextView) convertView.findViewById(R.id.tv_score_challenge);

			holder.tvRankNumber = (TextView) convertView.findViewById(R.id.tv_rank_number);

			// The portrait size is set only when a row is inflated, because a recycled row already
			// carries these layout params.
			ViewGroup.LayoutParams para = holder.ivPortrait.getLayoutParams();

			para.height = size[0];

			para.width = size[1];

			holder.ivPortrait.setLayoutParams(para);

			convertView.setTag(holder);
		} else {

			holder = (ViewHolder) convertView.getTag();
		}

		// The default rank is the 1-based list position, so position 0 shows "#1"; the viewer's
		// own row may replace it further down.
		int rank = (position + 1);
		holder.tvRankNumber.setText("#" + rank);

		if (leader_Board != null) {

			holder.tvName.setText(leader_Board.mbr_firstname);

			holder.tvScoreTotal.setText(String.format(
					mWeakReference.get().getString(R.string.fragment_rank_list_total_points,
							leader_Board.gsl_score)));

			String scoreChallenge = mWeakReference.get().getString(
					R.string.fragment_rank_list_my_challenge_points);
			scoreChallenge = String.format(scoreChallenge, leader_Board.gsl_score_challenge);
			holder.tvScoreChallenge.setText(scoreChallenge);

			// With no logo URL, the bitmap is cleared so a recycled row does not keep the previous
			// member's portrait, and the placeholder is shown as the background instead.
			if (!TextUtils.isEmpty(leader_Board.mbr_logo)) {
				fb.display(holder.ivPortrait, leader_Board.mbr_logo);
			} else {
				holder.ivPortrait.setImageBitmap(null);
				holder.ivPortrait.setBackgroundResource(R.drawable.home_place_holder);
			}

			holder.llLeaderBoard.setOnClickListener(this);
			// The member id stored as the tag is what onClick reads back; every row shares this
			// single listener.
			holder.llLeaderBoard.setTag(leader_Board.mbr_id);

			// The viewer's own entry is matched by mbr_id and highlighted, and every other row is
			// reset to black. The reset matters because a recycled row may still carry the
			// highlight colours.
			if (LoginInfos.get(mWeakReference.get()).getLoginInfo().mbr_id
					.equals(leader_Board.mbr_id)) {

				// A server rank overrides the positional number only above 10. For example, the
				// viewer's entry at position 10 with rank "25" shows "#25" instead of "#11". A
				// non-empty rank must parse as an integer.
				if (!TextUtils.isEmpty(leader_Board.rank)
						&& Integer.parseInt(leader_Board.rank) > 10) {
					holder.tvRankNumber.setText("#" + leader_Board.rank);
				}

				// The highlight colour depends on the app-wide sIsIndonesia flag: orange when it
				// is set, scarlet otherwise, applied to all four text fields alike.
				if (ApplicationProject.sIsIndonesia) {
					holder.tvRankNumber
							.setTextColor(mWeakReference.get().getResources()
									.getColor(R.color.orange));

					holder.tvScoreTotal.setTextColor(mWeakReference.get().getResources()
							.getColor(R.color.orange));

					holder.tvScoreChallenge.setTextColor(mWeakReference.get().getResources()
							.getColor(R.color.orange));

					holder.tvName.setTextColor(mWeakReference.get().getResources()
							.getColor(R.color.orange));
				} else {
					holder.tvRankNumber
							.setTextColor(mWeakReference.get().getResources()
									.getColor(R.color.scarlet));

					holder.tvScoreTotal.setTextColor(mWeakReference.get().getResources()
							.getColor(R.color.scarlet));

					holder.tvScoreChallenge.setTextColor(mWeakReference.get().getResources()
							.getColor(R.color.scarlet));

					holder.tvName.setTextColor(mWeakReference.get().getResources()
							.getColor(R.color.scarlet));
				}
			} else {

				holder.tvRankNumber.setTextColor(mWeakReference.get().getResources()
						.getColor(R.color.black));

				holder.tvScoreTotal.setTextColor(mWeakReference.get().getResources()
						.getColor(R.color.black));

				holder.tvScoreChallenge.setTextColor(mWeakReference.get().getResources()
						.getColor(R.color.black));

				holder.tvName.setTextColor(mWeakReference.get().getResources()
						.getColor(R.color.black));
			}
		}

		final FontUtil mFontUtil = FontUtil.getInstance(mWeakReference.get());

		// The typeface is applied on every bind, including recycled rows, but only to the name
		// field.
		holder.tvName.setTypeface(mFontUtil.getFont("AvenirLTStd-Book.otf"));

		return convertView;
	}

	/**
	 * Empties the same list object the caller passed in and drops the inflater, so call it only
	 * when the adapter will build no more rows.
	 */
	public void destoryAdapter() {
		inflater = null;
		leader_Boards.clear();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.ll_leader_board:

			// The tag is the mbr_id set in getView; an empty or missing id ends the click with no
			// navigation.
			String mbr_id = (String) v.getTag();

			if (!TextUtils.isEmpty(mbr_id)) {

				if (LoginInfos.get(mWeakReference.get()).getLoginInfo().mbr_id.equals(mbr_id)) {

					// For the viewer's own id, the parent MainActivity's tab host switches to tab
					// index 4 instead of opening a detail page; nothing happens if the parent is
					// another type.
					if (mWeakReference.get().getParent() instanceof MainActivity) {
						((MainActivity) mWeakReference.get().getParent()).mTabHost
								.setCurrentTab(4);
					}
				} else {

					// Other members open a UserDetailFragment at the activity's current
					// mStackLevel, receiving the id under the "mbr_id" key; a non-tab activity
					// does nothing.
					if (mWeakReference.get() instanceof AbstractTabActivity) {

						Bundle bundle = new Bundle();

						bundle.putString("mbr_id", mbr_id);

						((AbstractTabActivity) mWeakReference.get()).redirectFragmentToStack(
								UserDetailFragment
										.newInstance(((AbstractTabActivity) mWeakReference.get()).mStackLevel),
								bundle);
					}
				}
			}
			break;
		}
	}

	class ViewHolder {
		LinearLayout llLeaderBoard;
		ImageView ivPortrait;
		TextView tvName;
		TextView tvScoreTotal;
		TextView tvScoreChallenge;
		TextView tvRankNumber;
	}

}
