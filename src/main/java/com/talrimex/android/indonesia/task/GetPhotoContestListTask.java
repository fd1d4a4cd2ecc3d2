/*
 * Requests the photo contest list with an HTTP GET. On a response that parses and has rows, it
 * fills the theme label, a pager of photos and a grid of thumbnails inside the parent layout. The
 * pager, grid, spinner, adapters and row list are kept as fields after a successful response. The
 * public navigation and delete methods work on those fields, so they expect a non-empty load to
 * have finished. A network failure or an unusable response opens a retry popup whose callback
 * starts a fresh task.
 */
package com.talrimex.android.indonesia.task;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.talrimex.android.indonesia.ApplicationProject;
import com.talrimex.android.indonesia.R;
import com.talrimex.android.indonesia.activity.game.PhotoContestGridAdapter;
import com.talrimex.android.indonesia.adapter.PhotoContestPublicAdapter;
import com.talrimex.android.indonesia.impl.PhotoContestFragmentImpl;
import com.talrimex.android.indonesia.interfaces.INetworkRetry;
import com.talrimex.android.indonesia.json.Json_Photocontest;
import com.talrimex.android.indonesia.json.Json_Result_Photocontest;
import com.talrimex.android.indonesia.preference.LoginInfos;
import com.talrimex.android.indonesia.util.GeneralTools;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

public class GetPhotoContestListTask extends BaseHttpTask {

	private LinearLayout mParentView;
	private ViewPager mPager;
	private PhotoContestPublicAdapter mPagerAdapter;
	private Spinner mSpinner;
	private GridView mGridView;
	private ArrayList<Json_Photocontest> mPhotoRows;
	private PhotoContestGridAdapter mGridAdapter;

	public GetPhotoContestListTask(Activity mActivity, LinearLayout mParentView) {
		super(mActivity);
		this.mParentView = mParentView;
	}
	
	/**
	 * Retry builds a new task for the same parent view with a fixed endpoint, the current user's
	 * SSO value and a Random search type, so no other parameters given to this task carry over.
	 */
	public INetworkRetry mRetry = new INetworkRetry() {

		@Override
		public void networkRetry() {
			GetPhotoContestListTask mTask = new GetPhotoContestListTask(mWeakReference.get(), mParentView);
			mTask.mUrl.append("https://service.example/webservices/").append("Photocontest/getListWithSSO.php");
			mTask.params.put("sso", LoginInfos.get(mWeakReference.get()).getLoginInfo().sso_value);
			mTask.params.put("searchType", "Random");
			mTask.execute();
		}
	};

	@Override
	public void execute() {
		FinalHttp fh = new FinalHttp();
		Log.e("mUrl", mUrl.toString());
		fh.get(mUrl.toString(), params, new AjaxCallBack<String>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				GeneralTools.initPopupNetworkRetry(mWeakReference.get(), mRetry);
			}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				// The waiting view is hidden before parsing, so the content area shows even when
				// the retry popup follows.
				setWaiting(mParentView, false);
				Json_Result_Photocontest phto_dataBinding;
				// A parse error is turned into null so that the single check below handles both a
				// bad body and missing fields.
				try {
					phto_dataBinding = JSON.parseObject(t, Json_Result_Photocontest.class);
				} catch (JSONException e) {
					phto_dataBinding = null;
				}
				// Only a null result or null rows counts as failure; an empty rows list takes the
				// branch that clears the pager and grid.
				if (phto_dataBinding == null || phto_dataBinding.result == null || phto_dataBinding.result.rows == null) {
					GeneralTools.initPopupNetworkRetry(mWeakReference.get(), mRetry);
					return;
				}

				TextView mThemeTextView = (TextView)mParentView.findViewById(R.id.tv_party_theme);
				mThemeTextView.setText(phto_dataBinding.result.theme);
				mPager = (ViewPager) mParentView.findViewById(R.id.pager);
				mSpinner = (Spinner) mParentView.findViewById(R.id.sp_photo_contest_filter);
				mGridView = (GridView) mParentView.findViewById(R.id.grid_view);
				CirclePageIndicator mIndicator = (CirclePageIndicator) mParentView.findViewById(R.id.indicator);
				// With no rows, the adapter and row fields are never set, and showGridView is not
				// called.
				if (phto_dataBinding.result.rows.size() <= 0) {
					mIndicator.setVisibility(View.GONE);
					mPager.setAdapter(null);
					mGridView.setAdapter(null);
				} else {
					PhotoContestFragmentImpl mFragmentImpl = new PhotoContestFragmentImpl(mWeakReference.get());
					BitmapDrawable bitmapDrawable = (BitmapDrawable) mWeakReference.get().getResources().getDrawable(R.drawable.logo_playboy_fragrance);
					Bitmap bitmap = bitmapDrawable.getBitmap();
					// pager height follows the placeholder image plus a density-dependent margin
					int height = 0;
					// Worked example for a 300-pixel-high bitmap: at or below DENSITY_HIGH the
					// pager is 440 pixels high, at or above DENSITY_XXHIGH it is 540, and
					// densities in between get 470.
					if (ApplicationProject.sScreenDensityDpi <= DisplayMetrics.DENSITY_HIGH) {
						height = bitmap.getHeight() + 140;
					} else if (ApplicationProject.sScreenDensityDpi >= DisplayMetrics.DENSITY_XXHIGH) {
						height = bitmap.getHeight() + 240;
					} else {
						height = bitmap.getHeight() + 170;
					}
					ViewGroup.LayoutParams para;
					para = mPager.getLayoutParams();
					para.height = height;
					mPager.setLayoutParams(para);
					mPager.setOnTouchListener(mFragmentImpl.mSuppressInterceptListener);
					mPagerAdapter = new PhotoContestPublicAdapter(mWeakReference.get(), phto_dataBinding.result.rows);
					mPager.setAdapter(mPagerAdapter);
					// Rows are kept so that getGridAdapter and deleteItem can rebuild the
					// thumbnail grid from them.
					mPhotoRows = phto_dataBinding.result.rows;
					mGridAdapter = getGridAdapter();
					mGridView.setAdapter(mGridAdapter);
					mGridView.setOnItemClickListener(new OnPhotoClickListener());
					// Display starts in grid mode, and the pager stays hidden until a thumbnail is
					// tapped.
					showGridView();
					mIndicator.setViewPager(mPager);
					mIndicator.setSnap(true);
					mIndicator.setOnPageChangeListener(mFragmentImpl.mOnPageChangeListener);
				}
			}
		});
	}
	
	/**
	 * Builds a new adapter with one small-image URL per row, in list order, so grid position i
	 * matches pager page i. The field is also assigned here. Each row needs a non-null media.
	 */
	private PhotoContestGridAdapter getGridAdapter() {
		mGridAdapter = new PhotoContestGridAdapter(mWeakReference.get());
		int len = mPhotoRows.size();
		for (int i = 0; i < len; i++) {
			mGridAdapter.addItem(mPhotoRows.get(i).media.med_small_url);
		}
		return mGridAdapter;
	}
	
	class OnPhotoClickListener implements
		android.widget.AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view,
				int position, long id) {
			// The grid position is used directly as the pager index, which relies on the matching
			// order built in getGridAdapter.
			mPager.setCurrentItem(position);
			mGridView.setVisibility(View.GONE);
			mPager.setVisibility(View.VISIBLE);
			mSpinner.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Returns false before any load, because mPager is null then. Example: on page 2 it returns
	 * true; on page 0 with the grid hidden it returns true, so back goes to the grid; on page 0
	 * with the grid shown it returns false.
	 */
	public boolean isViewPagerBackEnabled() {
		return (mPager != null)
				&& (mPager.getCurrentItem() > 0 || (mPager.getCurrentItem() == 0 && mGridView.getVisibility() == View.GONE));
	}
	
	public boolean isGalleryView() {
		return mPager.getVisibility() == View.VISIBLE;
	}
	
	/**
	 * On page 0 this leaves gallery mode instead of moving the pager.
	 */
	public void viewPagerBack() {
		if (mPager.getCurrentItem() > 0) {
			mPager.setCurrentItem(mPager.getCurrentItem() - 1);
		} else {
			showGridView();
		}
	}
	
	/**
	 * The current page is removed from both the pager adapter and the row list. The grid is then
	 * rebuilt from the rows so that thumbnail positions stay aligned with pager pages. This needs
	 * a loaded, non-empty list.
	 */
	public void deleteItem() {
		int position = mPager.getCurrentItem();
		mPagerAdapter.removeItem(position);
		mPhotoRows.remove(position);
		mGridAdapter = getGridAdapter();
		mGridView.setAdapter(mGridAdapter);
		mGridAdapter.notifyDataSetChanged();
	}
	
	public void showGridView() {
		mGridView.setVisibility(View.VISIBLE);
		mSpinner.setVisibility(View.VISIBLE);
		mPager.setVisibility(View.GONE);
	}

	/**
	 * The content area and the waiting view are always set to opposite visibility.
	 */
	public void setWaiting(View parentView, boolean isWaiting) {
		parentView.findViewById(R.id.rl_content).bringToFront();
		parentView.findViewById(R.id.rl_content).setVisibility(
				isWaiting ? View.GONE : View.VISIBLE);
		parentView.findViewById(R.id.waiting).setVisibility(
				isWaiting ? View.VISIBLE : View.GONE);
	}
}
