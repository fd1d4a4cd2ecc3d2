/*
 * Shows a two-page pager with unfollow and unblock tab labels and keeps the pager position and tab
 * styling in step through viewPagerSelected. Both the indicator's page-change listener and the tab
 * click listener call that method. The member ID from the launching intent goes to the adapter
 * together with the page keys. The action bar shows only a back button and the contact-management
 * title, and pause and destroy are logged.
 */
package com.talrimex.android.indonesia.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talrimex.android.indonesia.R;
import com.talrimex.android.indonesia.adapter.BlockAdapter;
import com.talrimex.android.indonesia.common.FaceBookActivity;
import com.talrimex.android.indonesia.impl.BlockActivityImpl;
import com.talrimex.android.indonesia.util.ActionBarUtils;
import com.talrimex.android.indonesia.util.FontUtil;
import com.talrimex.android.indonesia.util.GeneralTools;
import com.viewpagerindicator.CirclePageIndicator;
import com.viewpagerindicator.PageIndicator;

import java.util.ArrayList;

public class BlockActivity extends FaceBookActivity {
	
	private BlockAdapter blockAdapter;
	private ViewPager pager;
	/**
	 * Index 0 is playboy and index 1 is android, the reverse of the achievements screen; index 0
	 * pairs with the unfollow tab and index 1 with unblock.
	 */
	private ArrayList<String> pagerNames = new ArrayList<String>();
	private PageIndicator mIndicator;
	private TextView mTvUnFollow;
	private TextView mTvUnBlock;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_block);
		initView();
		
	}
	
	private void initView() {
		initActionBar();
		BlockActivityImpl blockActivityImpl = new BlockActivityImpl(this);
		pager = (ViewPager) findViewById(R.id.pager);
		pager.setOnTouchListener(blockActivityImpl.mSuppressInterceptListener);
		
		pagerNames.clear();
		pagerNames.add("playboy");
		pagerNames.add("android");
		
		// getStringExtra yields null when mbr_id is missing, and that null is passed to the
		// adapter.
		String mbrId = getIntent().getStringExtra("mbr_id");
		blockAdapter = new BlockAdapter(pagerNames, this, mbrId);
		pager.setAdapter(blockAdapter);
		
		mIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
		mIndicator.setViewPager(pager);
		
	    ((CirclePageIndicator) mIndicator).setSnap(true);
		
		// Page changes are registered on the bound indicator; a swipe to page 1 calls
		// viewPagerSelected(1).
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
		mTvUnFollow = (TextView) findViewById(R.id.tv_unfollow);
		mTvUnBlock = (TextView) findViewById(R.id.tv_unblock);
		mTvUnFollow.setOnClickListener(mOnClickListener);
		mTvUnBlock.setOnClickListener(mOnClickListener);
		
		// GeneralTools gives two equal sections, one for each tab label.
		int sectionWidth = GeneralTools.getSectionWidth(this, 2);
		mTvUnFollow.setWidth(sectionWidth);
		mTvUnBlock.setWidth(sectionWidth);
		// Starting highlight on the unfollow tab, which lasts until the first viewPagerSelected
		// call applies the white_tab and blue_tab pair.
		mTvUnFollow.setBackgroundResource(R.drawable.butt_leaderboard_pressed);
		FontUtil mFontUtil = FontUtil.getInstance(this);
		((TextView) findViewById(R.id.tv_unfollow)).setTypeface(mFontUtil.getFont("AvenirLTStd-Book.otf"));
		((TextView) findViewById(R.id.tv_unblock)).setTypeface(mFontUtil.getFont("AvenirLTStd-Book.otf"));
	}
	
	/**
	 * Position 0 makes unfollow orange on white_tab and unblock white on blue_tab; position 1
	 * swaps them, and any other position is ignored.
	 */
	private void viewPagerSelected(int position) {
		switch (position) {
		case 0:
			pager.setCurrentItem(0);
			mTvUnFollow.setTextColor(getResources().getColor(R.color.orange));
			mTvUnBlock.setTextColor(getResources().getColor(R.color.white));
			mTvUnFollow.setBackgroundResource(R.drawable.white_tab);
			mTvUnBlock.setBackgroundResource(R.drawable.blue_tab);
			break;
			
		case 1:
			pager.setCurrentItem(1);
			mTvUnFollow.setTextColor(getResources().getColor(R.color.white));
			mTvUnBlock.setTextColor(getResources().getColor(R.color.orange));
			mTvUnFollow.setBackgroundResource(R.drawable.blue_tab);
			mTvUnBlock.setBackgroundResource(R.drawable.white_tab);
			break;

		default:
			break;
		}
	}
	
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The btn_popup_close case takes no action, while the two tab IDs map to pages 0 and
			// 1.
			switch (v.getId()) {
			case R.id.btn_popup_close:
				
				break;

			case R.id.tv_unfollow:
				viewPagerSelected(0);
				break;
				
			case R.id.tv_unblock:
				viewPagerSelected(1);
				break;

			default:
				break;
			}
		}
	};
	
	private void initActionBar() {
		ActionBarUtils.addActionBar(this, (ViewGroup) findViewById(R.id.main));
		// Only the back button is made visible here, whereas the achievements screen also shows
		// help.
		ActionBarUtils.setVisibleButtons(this, 
                findViewById(R.id.main), 
                new Integer[] {R.id.btn_actionbar_back}, 
                0);
		ActionBarUtils.setTitle(this, getString(R.string.manage_contacts));
		
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		Log.e("BlockActivity","onPause");
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.e("BlockActivity","onDestroy");
	}
}
