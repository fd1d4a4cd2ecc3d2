/*
 * Supplies two listeners for a two-tab ranking screen. One recolors the challenge-list and
 * leaderboard tab labels to follow the selected pager page. The other stops parent views from
 * taking over touch gestures that begin on a view.
 */
package com.talrimex.android.indonesia.impl;

import android.app.Activity;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;

import com.talrimex.android.indonesia.R;

import java.lang.ref.WeakReference;

public class RankListFragmentImpl
{
	private WeakReference<Activity>	mContext;

	public RankListFragmentImpl(Activity mActivity)
	{
		this.mContext = new WeakReference<Activity>(mActivity);
	}

	public OnPageChangeListener	mOnPageChangeListener	= new OnPageChangeListener()
														{

															@Override
															public void onPageSelected(int pageIndex)
															{
																// Page 0 marks the challenge list with the white tab
																// drawable, and any other index marks the
																// leaderboard instead.
																if (pageIndex == 0)
																{
																	mContext.get().findViewById(R.id.tv_challenge_list).setBackgroundResource(R.drawable.white_tab);
																	mContext.get().findViewById(R.id.tv_leader_board).setBackgroundResource(R.drawable.blue_tab);
																}
																else
																{
																	mContext.get().findViewById(R.id.tv_challenge_list).setBackgroundResource(R.drawable.blue_tab);
																	mContext.get().findViewById(R.id.tv_leader_board).setBackgroundResource(R.drawable.white_tab);
																}

															}

															@Override
															public void onPageScrolled(int arg0, float arg1, int arg2)
															{
															}

															@Override
															public void onPageScrollStateChanged(int arg0)
															{
															}
														};
													
	public OnTouchListener		mSuppressInterceptListener	= new OnTouchListener()
															{
																@Override
																public boolean onTouch(View view, MotionEvent motionEvent)
																{
																	if (motionEvent.getAction() == MotionEvent.ACTION_DOWN)
																	{
																		// Only a ViewGroup can ask its parents not to
																		// intercept, so touches on other views change
																		// nothing. The request covers the gesture that
																		// starts at this ACTION_DOWN.
																		if (view instanceof ViewGroup)
																		{
																			((ViewGroup) view).requestDisallowInterceptTouchEvent(true);
																		}
																	}

																	// Returning false leaves the event unconsumed, so
																	// the view still handles it normally.
																	return false;
																}
															};
}
