/*
 * Extends a ListView with a header that grows as the list is pulled down at its top, and a footer
 * that loads more rows. onTouchEvent tracks the finger's raw Y between moves and turns each move
 * into header height or an upward pull count. On release it starts a refresh or a load when the
 * pull passed the header's full height. startRefresh and startLoadMore set flags that block new
 * pulls and repeat calls until the owner calls stopRefresh or stopLoadMore.
 */
package com.talrimex.android.indonesia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.talrimex.android.indonesia.R;

/**
 * A ListView with pull-to-refresh and load-more. Pulling down at the top opens the header and,
 * released past its full height, calls onRefresh; pulling up at the end far enough, or tapping
 * the footer, calls onLoadMore. The caller ends them with stopRefresh and stopLoadMore.
 */
public class XListView extends ListView {

	public interface IXListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}

	/**
	 * Finger movement is divided by this before it changes the header or the pull-up count: a 90
	 * px drag adds 50 px.
	 */
	private static final float DRAG_RATE = 1.8f;

	private IXListViewListener mListener;
	private final View mHeaderContent;
	private final TextView mHeaderHint;
	private final TextView mHeaderTime;
	private final View mFootView;
	private final TextView mFooterHint;
	/**
	 * Full height of the header content, from the dimension; also the distance an upward pull must
	 * pass to load more.
	 */
	private final int mHeaderHeight;
	private boolean mEnablePullRefresh = true;
	private boolean mEnablePullLoad;
	private boolean mRefreshing;
	private boolean mLoading;
	/**
	 * Raw Y of the last touch event, or -1 while no gesture is being tracked.
	 */
	private float mLastY = -1;
	/**
	 * Upward pull at the end of the list in this gesture, already divided by DRAG_RATE; reset on
	 * each release.
	 */
	private int mPullUp;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		View header = inflater.inflate(R.layout.xlistview_header, null);
		mHeaderContent = header.findViewById(R.id.xlistview_header_content);
		mHeaderHint = (TextView) header.findViewById(R.id.xlistview_header_hint);
		mHeaderTime = (TextView) header.findViewById(R.id.xlistview_header_time);
		mHeaderHeight = getResources().getDimensionPixelSize(R.dimen.xlistview_header_height);
		// The header stays in the list, but its content starts at zero height, so it takes no
		// space until pulled.
		setHeaderHeight(0);
		addHeaderView(header, null, false);

		mFootView = inflater.inflate(R.layout.xlistview_footer, null);
		mFooterHint = (TextView) mFootView.findViewById(R.id.xlistview_footer_hint);
		mFootView.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(mFootView, null, false);
		// The footer is hidden and loading is off until the caller enables it.
		setPullLoadEnable(false);
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
	}

	/** Shows the footer and lets it load more, or hides it. */
	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		int visibility = enable ? View.VISIBLE : View.GONE;
		mFootView.setVisibility(visibility);
		mFooterHint.setVisibility(visibility);
		// Keeps the loading text while a load is running.
		if (!mLoading) {
			mFooterHint.setText(R.string.xlistview_footer_hint_normal);
		}
	}

	/** Shows the message in the footer, e.g. when the list came back empty. */
	public void setEmptyMessage(int resId) {
		mFootView.setVisibility(View.VISIBLE);
		mFooterHint.setVisibility(View.VISIBLE);
		mFooterHint.setText(resId);
	}

	public View getFootView() {
		return mFootView;
	}

	public void setRefreshTime(String time) {
		mHeaderTime.setText(getContext().getString(R.string.xlistview_header_last_time, time));
	}

	public void stopRefresh() {
		mRefreshing = false;
		setHeaderHeight(0);
		mHeaderHint.setText(R.string.xlistview_header_hint_normal);
	}

	public void stopLoadMore() {
		mLoading = false;
		mFooterHint.setText(R.string.xlistview_footer_hint_normal);
	}

	private void startRefresh() {
		mRefreshing = true;
		// Holds the header open at its full height while the refresh runs; callers check
		// mRefreshing before coming here.
		setHeaderHeight(mHeaderHeight);
		mHeaderHint.setText(R.string.xlistview_header_hint_loading);
		if (mListener != null) {
			mListener.onRefresh();
		}
	}

	private void startLoadMore() {
		// Ignores taps and pulls while a load runs or loading is off, so onLoadMore is not called
		// twice.
		if (!mEnablePullLoad || mLoading) {
			return;
		}
		mLoading = true;
		mFooterHint.setText(R.string.xlistview_footer_hint_loading);
		if (mListener != null) {
			mListener.onLoadMore();
		}
	}

	private int getHeaderHeight() {
		return mHeaderContent.getLayoutParams().height;
	}

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams lp = mHeaderContent.getLayoutParams();
		// Clamped at zero, so pushing back up past the closed header gives no negative height.
		lp.height = Math.max(0, height);
		mHeaderContent.setLayoutParams(lp);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// A move can arrive before any down is seen here, so the first event starts the tracking.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			if (mEnablePullRefresh && !mRefreshing && getFirstVisiblePosition() == 0
					&& (dy > 0 || getHeaderHeight() > 0)) {
				// Pulling down grows the header, and pushing up shrinks it while it is open;
				// returning true keeps the list from scrolling under it.
				setHeaderHeight(getHeaderHeight() + (int) (dy / DRAG_RATE));
				mHeaderHint.setText(getHeaderHeight() > mHeaderHeight ? R.string.xlistview_header_hint_ready
						: R.string.xlistview_header_hint_normal);
				return true;
			}
			// Only the pull is counted here; unlike the header case, the move still reaches the
			// list and scrolls it.
			if (mEnablePullLoad && !mLoading && getLastVisiblePosition() == getCount() - 1
					&& (dy < 0 || mPullUp > 0)) {
				mPullUp = Math.max(0, mPullUp - (int) (dy / DRAG_RATE));
				mFooterHint.setText(mPullUp > mHeaderHeight ? R.string.xlistview_footer_hint_ready
						: R.string.xlistview_footer_hint_normal);
			}
			break;
		// Up, cancel and any other action end the gesture.
		default:
			mLastY = -1;
			if (!mRefreshing && getHeaderHeight() > 0) {
				// Released past full height, a refresh starts and the header stays open; otherwise
				// the header closes.
				if (mEnablePullRefresh && getHeaderHeight() > mHeaderHeight) {
					startRefresh();
				} else {
					setHeaderHeight(0);
				}
			}
			if (mPullUp > mHeaderHeight) {
				startLoadMore();
			} else if (!mLoading) {
				mFooterHint.setText(R.string.xlistview_footer_hint_normal);
			}
			mPullUp = 0;
			break;
		}
		return super.onTouchEvent(ev);
	}
}
