/*
 * Shows a two-page achievements pager under two tab labels and keeps the pager position and tab
 * styling in step. Both paths go through viewPagerSelected: a swipe reports the new page through
 * the indicator's listener, and a tap on a tab label calls it with that tab's page index. The
 * member ID from the launching intent is passed to the adapter. A help button opens a tutorial
 * dialog whose close button shares the activity's click listener. The screen is tracked in
 * onStart, and dispatch happens in onStop, through the analytics helper created by the base
 * activity.
 */
package com.talrimex.android.indonesia.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrimex.android.indonesia.R;
import com.talrimex.android.indonesia.adapter.AchievementAdapter;
import com.talrimex.android.indonesia.impl.AchievementsActivityImpl;
import com.talrimex.android.indonesia.util.ActionBarUtils;
import com.talrimex.android.indonesia.util.FontUtil;
import com.talrimex.android.indonesia.util.GeneralTools;
import com.viewpagerindicator.CirclePageIndicator;
import com.viewpagerindicator.PageIndicator;

import java.util.ArrayList;

public class AchievementsActivity extends BaseGeneralActivity {

	private ViewPager mPager;
	private PageIndicator mIndicator;
	/**
	 * Page keys for the adapter; its two entries match the two positions handled in
	 * viewPagerSelected.
	 */
	private ArrayList<String> achievements = new ArrayList<String>();
	public AchievementAdapter mAchievementsAdapter;
	/**
	 * Set only when the tutorial opens; the close case in the click listener relies on it already
	 * being assigned.
	 */
	public Dialog dialog;
	private TextView mTvScoreBoard;
	private TextView mTvRanking;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_achievements);
		initView();
	}
	
	private void initView() {
		initActionBar();
		AchievementsActivityImpl mAchievementsActivityImpl = new AchievementsActivityImpl(this);
		
		mPager = (ViewPager) findViewById(R.id.pager);
		// Suppress Parent of ViewPager from Intercept touch Listem
		mPager.setOnTouchListener(mAchievementsActivityImpl.mSuppressInterceptListener);
		
		// Order matters: index 0 is android and index 1 is playboy, and these are the pages the
		// scoreboard tab (0) and the ranking tab (1) select.
		achievements.clear();
		achievements.add("android");
		achievements.add("playboy");
		
		// getStringExtra returns null when mbr_id is absent, and the adapter then receives null.
		String mbrId = getIntent().getStringExtra("mbr_id");
		mAchievementsAdapter = new AchievementAdapter(this, achievements, mbrId);
		mPager.setAdapter(mAchievementsAdapter);
		
		mIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
		mIndicator.setViewPager(mPager);
		
	    ((CirclePageIndicator) mIndicator).setSnap(true);
		
		// Page changes are listened for on the indicator bound just above. A swipe ending on page
		// 1 calls viewPagerSelected(1), which restyles the tabs; its setCurrentItem then targets
		// the page already shown.
		mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				viewPagerSelected(position);
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		mTvScoreBoard = (TextView) findViewById(R.id.tv_achievment_scoreboard);
		mTvRanking = (TextView) findViewById(R.id.tv_achievment_ranking);
		TextView tvScore = (TextView) findViewById(R.id.tv_total_score);
		TextView tvMemberName = (TextView) findViewById(R.id.tv_member_name);
		TextView tvRankText = (TextView) findViewById(R.id.tv_text_rank);
		mTvScoreBoard.setOnClickListener(mOnClickListener);
		mTvRanking.setOnClickListener(mOnClickListener);
		
		// GeneralTools splits the width into two sections, so each tab label gets an equal share.
		int sectionWidth = GeneralTools.getSectionWidth(this, 2);
		mTvScoreBoard.setWidth(sectionWidth);
		mTvRanking.setWidth(sectionWidth);
		// Initial highlight on the scoreboard tab, which lasts until the first viewPagerSelected
		// call applies the white_tab and blue_tab pair.
		mTvScoreBoard.setBackgroundResource(R.drawable.butt_leaderboard_pressed);
		
		FontUtil mFontUtil = FontUtil.getInstance(this);
		mTvScoreBoard.setTypeface(mFontUtil.getFont("AvenirLTStd-Book.otf"));
		mTvRanking.setTypeface(mFontUtil.getFont("AvenirLTStd-Book.otf"));
		tvScore.setTypeface(mFontUtil.getFont("AvenirLTStd-Book.otf"));
		tvMemberName.setTypeface(mFontUtil.getFont("AvenirLTStd-Book.otf"));
		tvRankText.setTypeface(mFontUtil.getFont("AvenirLTStd-Book.otf"));
		
		ImageView ivHelp = (ImageView) findViewById(R.id.btn_actionbar_help);
		ivHelp.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				initTutorialPopup();
			}
		});
	}
	
	/**
	 * A new Dialog is created on each help tap and stored in dialog, so the close button dismisses
	 * the most recent one.
	 */
	private void initTutorialPopup() {
		dialog = new Dialog(this, R.style.MyDialog);
		dialog.setContentView(R.layout.dialog_achievements);
		dialog.findViewById(R.id.btn_popup_close).setOnClickListener(mOnClickListener);
		dialog.show();
	}
	
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// One listener serves the dialog close button and both tab labels, which are told
			// apart by view ID.
			switch (v.getId()) {
			case R.id.btn_popup_close:
				dialog.dismiss();
				break;
				
			case R.id.tv_achievment_scoreboard:
				viewPagerSelected(0);
				break;
				
			case R.id.tv_achievment_ranking:
				viewPagerSelected(1);
				break;
	
			default:
				break;
			}
		}
	};
	
	/**
	 * Moves the pager and restyles both tabs: the selected one gets orange text on white_tab, and
	 * the other gets white text on blue_tab. Positions other than 0 and 1 change nothing.
	 */
	private void viewPagerSelected(int position) {
		switch (position) {
		case 0:
			mPager.setCurrentItem(0);
			mTvScoreBoard.setTextColor(getResources().getColor(R.color.orange));
			mTvRanking.setTextColor(getResources().getColor(R.color.white));
			mTvScoreBoard.setBackgroundResource(R.drawable.white_tab);
			mTvRanking.setBackgroundResource(R.drawable.blue_tab);
			break;
			
		case 1:
			mPager.setCurrentItem(1);
			mTvScoreBoard.setTextColor(getResources().getColor(R.color.white));
			mTvRanking.setTextColor(getResources().getColor(R.color.orange));
			mTvScoreBoard.setBackgroundResource(R.drawable.blue_tab);
			mTvRanking.setBackgroundResource(R.drawable.white_tab);
			break;

		default:
			break;
		}
	}
	
	private void initActionBar() {
		ActionBarUtils.addActionBar(this, (ViewGroup) findViewById(R.id.main));
		ActionBarUtils.setVisibleButtons(this, 
                findViewById(R.id.main), 
                new Integer[] {R.id.btn_actionbar_back,R.id.btn_actionbar_help}, 
                0);
		ActionBarUtils.setTitle(this, getString(R.string.action_bar_title_achievements));
		
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Reports the screen name achievement each time the activity becomes visible; onStop then
		// calls dispatchTracker.
		mGoogleAnalyticsHelper.trackScreen("achievement");
	}
	@Override
	public void onStop() {
		super.onStop();
		mGoogleAnalyticsHelper.dispatchTracker();
	}
	
	
}
