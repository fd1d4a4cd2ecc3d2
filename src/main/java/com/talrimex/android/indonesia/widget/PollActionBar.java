package com.talrimex.android.indonesia.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrimex.android.indonesia.R;

/**
 * The poll screens' action bar: a back view (left_back), the title given as android:text, and
 * search (search_button), filter (filter_button) and right text (right_text) views that stay
 * hidden until a listener is set for them.
 */
public class PollActionBar extends LinearLayout {
	private final View mLeftBack;
	private final View mSearchButton;
	private final View mFilterButton;
	private final TextView mRightText;

	public PollActionBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Attached to this layout, so the views found just below are already its children.
		LayoutInflater.from(context).inflate(R.layout.poll_action_bar, this, true);
		mLeftBack = findViewById(R.id.left_back);
		mSearchButton = findViewById(R.id.search_button);
		mFilterButton = findViewById(R.id.filter_button);
		mRightText = (TextView) findViewById(R.id.right_text);
		// getText(0) is null when android:text is not set, which leaves the title empty. The array
		// is recycled right after and must not be used again.
		TypedArray a = context.obtainStyledAttributes(attrs, new int[] { android.R.attr.text });
		((TextView) findViewById(R.id.poll_action_bar_title)).setText(a.getText(0));
		a.recycle();
	}

	public void setLeftButtonListener(OnClickListener listener) {
		mLeftBack.setOnClickListener(listener);
	}

	public void setSearchButtonListener(OnClickListener listener) {
		// Setting any listener, even null, makes the view visible.
		mSearchButton.setVisibility(View.VISIBLE);
		mSearchButton.setOnClickListener(listener);
	}

	public void setFilterButtonListener(OnClickListener listener) {
		mFilterButton.setVisibility(View.VISIBLE);
		mFilterButton.setOnClickListener(listener);
	}

	/** Shows the right text view with the text and listener. */
	public void setRightTextViewListener(int textResId, OnClickListener listener) {
		mRightText.setText(textResId);
		mRightText.setVisibility(View.VISIBLE);
		mRightText.setOnClickListener(listener);
	}

	/**
	 * Only hides the view: the text and listener stay.
	 */
	public void setRightTextViewGone() {
		mRightText.setVisibility(View.GONE);
	}
}
