package com.talrimex.android.indonesia.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * A tag cloud: the keywords fed to it (at most MAX, no repeats) are shown by go2Show as TextViews
 * of random size, one to a band of the height at a random place in it, animated in for the set
 * duration. Each TextView calls the item click listener.
 */
public class KeywordsFlow extends FrameLayout {
	public static final int MAX = 10;

	private final List<String> mKeywords = new ArrayList<String>();
	private final Random mRandom = new Random();
	private long mDuration = 800;
	private OnClickListener mItemClickListener;
	private int mPendingType;

	public KeywordsFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDuration(long duration) {
		mDuration = duration;
	}

	public void setOnItemClickListener(OnClickListener listener) {
		mItemClickListener = listener;
	}

	public boolean feedKeyword(String keyword) {
		// At MAX keywords, or for a repeat (by equals, so "A" and "a" differ), nothing is added
		// and false is returned.
		if (mKeywords.size() >= MAX || mKeywords.contains(keyword)) {
			return false;
		}
		return mKeywords.add(keyword);
	}

	public void rubKeywords() {
		mKeywords.clear();
	}

	/** Shows the fed keywords now, or after the first layout when the size is not known yet. */
	public void go2Show(int animType) {
		// A width of 0 means there has been no layout yet. The type waits for onLayout; 0 is the
		// "nothing pending" mark, so type 0 given before layout never shows, and a later call
		// replaces an earlier pending one.
		if (getWidth() == 0) {
			mPendingType = animType;
		} else {
			show(animType);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (mPendingType != 0 && getWidth() > 0) {
			final int type = mPendingType;
			mPendingType = 0;
			// Posted so the views are added after this layout pass rather than during it.
			post(new Runnable() {
				public void run() {
					show(type);
				}
			});
		}
	}

	private void show(int animType) {
		removeAllViews();
		// A copy, so shuffling leaves the fed order alone.
		List<String> keywords = new ArrayList<String>(mKeywords);
		Collections.shuffle(keywords, mRandom);
		// 600 px high with 4 keywords gives 150 px bands. The max guards against division by zero
		// when no keywords were fed.
		int band = getHeight() / Math.max(1, keywords.size());
		// type 1 zooms the keywords in from nothing, any other shrinks them from twice the size
		float from = animType == 1 ? 0f : 2f;
		for (int i = 0; i < keywords.size(); i++) {
			TextView tv = new TextView(getContext());
			tv.setText(keywords.get(i));
			// 14 to 25, in sp.
			tv.setTextSize(14 + mRandom.nextInt(12));
			// Each colour channel stays below 160.
			tv.setTextColor(Color.rgb(mRandom.nextInt(160), mRandom.nextInt(160), mRandom.nextInt(160)));
			tv.setOnClickListener(mItemClickListener);
			tv.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
			LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// nextInt needs a positive bound. A word wider than the view gets margin 0 and may be
			// cut off.
			lp.leftMargin = mRandom.nextInt(Math.max(1, getWidth() - tv.getMeasuredWidth()));
			// A word taller than its band starts at the band's top and runs into the next band.
			lp.topMargin = i * band + mRandom.nextInt(Math.max(1, band - tv.getMeasuredHeight()));
			addView(tv, lp);
			AnimationSet set = new AnimationSet(true);
			set.addAnimation(new AlphaAnimation(0f, 1f));
			set.addAnimation(new ScaleAnimation(from, 1f, from, 1f, Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f));
			set.setDuration(mDuration);
			tv.startAnimation(set);
		}
	}
}
