/*
 * Builds a screen with a two-page pager, switched by two tab labels or by swiping, plus action-bar
 * buttons that open dialogs showing terms, prize and point-system content fetched from a web
 * service. onCreateView inflates the layout and calls initView, which starts the terms download
 * and wires the pager, indicator and tabs; it then registers a receiver so that a broadcast can
 * rebuild the pager adapter from the same shared list. GenerateTermsTask stores the parsed
 * response in mTerms, and the dialog builders read row 0 of it. Tab clicks and page swipes both go
 * through viewPagerSelected, which keeps tab colours, backgrounds and the current page in step.
 */
package com.talrimex.android.indonesia.fragment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrimex.android.indonesia.R;
import com.talrimex.android.indonesia.adapter.RankListAdapter;
import com.talrimex.android.indonesia.impl.RankListFragmentImpl;
import com.talrimex.android.indonesia.json.JsonTerms;
import com.talrimex.android.indonesia.preference.LoginInfos;
import com.talrimex.android.indonesia.util.ActionBarUtils;
import com.talrimex.android.indonesia.util.FontUtil;
import com.talrimex.android.indonesia.util.GeneralTools;
import com.talrimex.android.indonesia.util.StreamUtils;
import com.viewpagerindicator.CirclePageIndicator;
import com.viewpagerindicator.PageIndicator;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;

public class RankListFragment extends BaseFragment {

	/**
	 * Parsed terms response, null until GenerateTermsTask finishes; doInBackground skips the
	 * download when it is already set, so it is fetched at most once per fragment instance.
	 */
	private JsonTerms mTerms;
	private WebView mGuideWebView;
	/**
	 * Id of the guide currently shown in mGuideWebView, or 0 when it is hidden; showGuide compares
	 * against this to toggle.
	 */
	private int mCurrentGuide = 0;
	/**
	 * Guide ids for showGuide; only TERMS_AND_CONDITIONS selects content there, and any other id
	 * loads an empty page.
	 */
	private static final int TERMS_AND_CONDITIONS = 1;
	private static final int POINTS = 2;
	private static final int HELP = 3;
	private LinearLayout mParentView;
	private RankListFragmentImpl mRankListFragmentImpl;

	/**
	 * num is ignored; the fragment is returned with no arguments.
	 */
	public static RankListFragment newInstance(int num) {
		RankListFragment f = new RankListFragment();
		return f;
	}

	private ScoreBroadcastReceiver mBroadcastReceiver;
	/**
	 * Only broadcasts carrying this action make the receiver rebuild the pager.
	 */
	private static final String ACTION_RECEIVE = "com.talrimex.android.indonesia.fragment.RankListFragment.action.receive";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The loader is created on each view creation and capped at 1080x1920; the tutorial and
		// point-system dialogs use it.
		mFinalBitmap = FinalBitmap.create(getActivity());
		mFinalBitmap.configBitmapMaxHeight(1920);
		mFinalBitmap.configBitmapMaxWidth(1080);
		mParentView = (LinearLayout) inflater.inflate(R.layout.fragment_rank_list, container, false);
		mParentView.setClickable(true);
		initView(mParentView);
		// A receiver left from an earlier onCreateView is unregistered before a new one is made,
		// so recreating the view does not leave two receivers listening.
		if (mBroadcastReceiver != null) {
			getActivity().unregisterReceiver(mBroadcastReceiver);
		}
		// initView must run first, because it creates mRankListFragmentImpl and fills rankList.
		// The receiver keeps that same list object, so its clear and add calls change the
		// fragment's list as well.
		mBroadcastReceiver = new ScoreBroadcastReceiver(getActivity(), mParentView, mRankListAdapter, rankList, mRankListFragmentImpl);
		mBroadcastReceiver.mTabListener = new OnTabChangedListener();
		IntentFilter mIntentFilter = new IntentFilter();
		mIntentFilter.addAction(ACTION_RECEIVE);
		getActivity().registerReceiver(mBroadcastReceiver, mIntentFilter);
		return mParentView;
	}

	/**
	 * Static, so it holds no implicit fragment reference, and the context is held only weakly; on
	 * each matching broadcast it rebuilds the pager's adapter and indicator inside parentView.
	 */
	public static class ScoreBroadcastReceiver extends BroadcastReceiver {

		WeakReference<Context> mWeakReference;
		View parentView;
		RankListAdapter mRankListAdapter;
		ArrayList<String> rankList;
		RankListFragmentImpl mRankListFragmentImpl;
		OnPageChangeListener mTabListener;

		public ScoreBroadcastReceiver(Context _context, View _parentView, RankListAdapter _rankListAdapter, ArrayList<String> _rankList, RankListFragmentImpl _rankListFragmentImpl) {
			mWeakReference = new WeakReference<Context>(_context);
			parentView = _parentView;
			mRankListAdapter = _rankListAdapter;
			rankList = _rankList;
			mRankListFragmentImpl = _rankListFragmentImpl;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			if (ACTION_RECEIVE.equals(intent.getAction())) {
				mRankListAdapter = new RankListAdapter(mWeakReference.get(), rankList);
				ViewPager pager = (ViewPager) parentView.findViewById(R.id.pager);
				pager.setOnTouchListener(mRankListFragmentImpl.mSuppressInterceptListener);
				// Clearing before adding keeps the list at exactly two entries, however many
				// broadcasts arrive.
				rankList.clear();
				rankList.add("android");
				rankList.add("playboy");
				mRankListAdapter = new RankListAdapter(mWeakReference.get(), rankList);
				pager.setAdapter(mRankListAdapter);
				CirclePageIndicator mIndicator = (CirclePageIndicator) parentView.findViewById(R.id.indicator);
				mIndicator.setViewPager(pager);
				mIndicator.setSnap(true);
				// mTabListener is assigned in onCreateView after construction; it is an
				// OnTabChangedListener, so swipes still reach the fragment's viewPagerSelected.
				mIndicator.setOnPageChangeListener(mTabListener);
			}
		}

	}

	private void initView(View v) {
		// The logged-in user's SSO value goes into the query string. The task's result arrives
		// later on the UI thread, after the rest of this method has wired the view.
		String url = "https://mobile.api.example/webservices/Terms/GetTermsWithSso.php?sso=" + LoginInfos.get(getActivity()).getLoginInfo().sso_value;
		new GenerateTermsTask().execute(url);
		ActionBarUtils.addActionBar(getActivity(), (LinearLayout) v);
		ActionBarUtils.setTitle(getActivity().getApplicationContext(), v, getString(R.string.action_bar_title_challenges));
		mRankListFragmentImpl = new RankListFragmentImpl(getActivity());
		mPager = (ViewPager) v.findViewById(R.id.pager);
		mPager.setOnTouchListener(mRankListFragmentImpl.mSuppressInterceptListener);
		mGuideWebView = (WebView) v.findViewById(R.id.guide_webview);
		WebSettings webSettings = mGuideWebView.getSettings();
		// JavaScript stays off and the view renders in software on API 11 and above; both popup
		// WebViews use the same settings.
		webSettings.setJavaScriptEnabled(false);
		mGuideWebView.setBackgroundColor(Color.WHITE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			mGuideWebView.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
		}
		mGuideWebView.getSettings().setDefaultTextEncodingName("utf-8");

		// The adapter gets one page per list entry, so the pager and indicator show two pages,
		// positions 0 and 1, matching the two tab labels.
		rankList.clear();
		rankList.add("android");
		rankList.add("playboy");

		mRankListAdapter = new RankListAdapter(getActivity(), rankList);
		mPager.setAdapter(mRankListAdapter);
		mIndicator = (CirclePageIndicator) v.findViewById(R.id.indicator);
		mIndicator.setViewPager(mPager);
		mIndicator.setOnPageChangeListener(new OnTabChangedListener());
		((CirclePageIndicator) mIndicator).setSnap(true);
		mTvChallengeList = (TextView) v.findViewById(R.id.tv_challenge_list);
		mTvLeaderBoard = (TextView) v.findViewById(R.id.tv_leader_board);
		mTvChallengeList.setOnClickListener(mOnClickListener);
		mTvLeaderBoard.setOnClickListener(mOnClickListener);

		// Both tabs get the width GeneralTools returns for two sections.
		int sectionWidth = GeneralTools.getSectionWidth(getActivity(), 2);
		mTvChallengeList.setWidth(sectionWidth);
		mTvLeaderBoard.setWidth(sectionWidth);
		// This pressed background lasts only until the first viewPagerSelected call, which
		// switches to the white and blue tab drawables.
		mTvChallengeList.setBackgroundResource(R.drawable.butt_leaderboard_pressed);
		mFontUtil = FontUtil.getInstance(getActivity());
		mTvChallengeList.setTypeface(mFontUtil.getFont("AvenirLTStd-Book.otf"));
		mTvLeaderBoard.setTypeface(mFontUtil.getFont("AvenirLTStd-Book.otf"));
	}

	public Dialog dialogTutorial;

	/**
	 * The Dialog object is reused, but the content view is set again on each call, so every open
	 * rebuilds the WebView and reloads the prize HTML and image from row 0 of mTerms.
	 */
	private void initTutorialPopup() {
		if (dialogTutorial == null) {
			dialogTutorial = new Dialog(getActivity(), R.style.MyDialog);
		}
		dialogTutorial.setContentView(R.layout.dialog_tutorial);
		WebView webView = ((WebView) dialogTutorial.findViewById(R.id.webview));
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(false);
		webView.setBackgroundColor(Color.TRANSPARENT);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			webView.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
		}
		webView.getSettings().setDefaultTextEncodingName("utf-8");
		dialogTutorial.findViewById(R.id.btn_popup_close).setOnClickListener(mOnClickListener);
		ImageView imageView = (ImageView) dialogTutorial.findViewById(R.id.image);
		webView.loadDataWithBaseURL(null, mTerms.getResult().getRows()[0].getPrizes(), "text/html", "UTF-8", null);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// The close button is made visible only once the prize HTML has finished loading.
				dialogTutorial.findViewById(R.id.btn_popup_close).setVisibility(View.VISIBLE);
			}
		});
		mFinalBitmap.display(imageView, mTerms.getResult().getRows()[0].getImageUrl());
		dialogTutorial.findViewById(R.id.btn_popup_close).setOnClickListener(mOnClickListener);
		dialogTutorial.show();

	}

	public Dialog dialogPointSystem;

	/**
	 * Built only on the first call, so the point image loads once; later calls just show the same
	 * dialog.
	 */
	private void initPointSystemPopup() {
		if (dialogPointSystem == null) {
			dialogPointSystem = new Dialog(getActivity(), R.style.MyDialog);
			dialogPointSystem.setContentView(R.layout.dialog_point_system);
			ImageView imageView = (ImageView) dialogPointSystem.findViewById(R.id.point_system_image);
			mFinalBitmap.display(imageView, mTerms.getResult().getRows()[0].getPointUrl(), 1080, 1920);
			dialogPointSystem.findViewById(R.id.btn_popup_point_close).setOnClickListener(mOnClickListener);
		}

		dialogPointSystem.show();
	}

	public Dialog dialogRule;

	/**
	 * Like the point-system popup, it is built once with the terms HTML from row 0 and afterwards
	 * only shown again.
	 */
	private void initRulesPopup() {
		if (dialogRule == null) {
			dialogRule = new Dialog(getActivity(), R.style.MyDialog);
			dialogRule.setContentView(R.layout.dialog_challenge_t_and_c);
			WebView wvTermAndConditions = (WebView) dialogRule.findViewById(R.id.wv_challenge_t_and_c);
			final WebSettings webSettings1 = wvTermAndConditions.getSettings();
			webSettings1.setJavaScriptEnabled(false);
			wvTermAndConditions.setBackgroundColor(Color.TRANSPARENT);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				wvTermAndConditions.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
			}
			wvTermAndConditions.getSettings().setDefaultTextEncodingName("utf-8");
			wvTermAndConditions.loadDataWithBaseURL(null, mTerms.getResult().getRows()[0].getTerms(), "text/html", "UTF-8", null);
			dialogRule.findViewById(R.id.btn_popup_t_and_c_close).setOnClickListener(mOnClickListener);
		}
		dialogRule.show();
	}

	/**
	 * Toggles the inline guide. Calling with the id already shown hides it and resets
	 * mCurrentGuide to 0; any other id shows it and loads that id's content. Example: showGuide(1)
	 * shows the terms, and a second showGuide(1) hides them.
	 */
	private void showGuide(int id) {

		String webContent = "";
		if (mCurrentGuide == id) {
			mGuideWebView.setVisibility(View.GONE);
			mCurrentGuide = 0;
		} else {

			if (mGuideWebView.getVisibility() == View.GONE) {
				mGuideWebView.setVisibility(View.VISIBLE);
			}
			mCurrentGuide = id;
			switch (id) {
			case TERMS_AND_CONDITIONS:
				webContent = mTerms.getResult().getRows()[0].getTerms();
				break;
			}
			mGuideWebView.loadDataWithBaseURL(null, webContent, "text/html", "UTF-8", null);
		}
	}

	/**
	 * Inner class so it can call viewPagerSelected; only onPageSelected acts, which keeps the tabs
	 * in sync with swipes.
	 */
	public class OnTabChangedListener implements OnPageChangeListener {

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			viewPagerSelected(position);

		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	}

	private PageIndicator mIndicator;
	private ViewPager mPager;
	private TextView mTvChallengeList, mTvLeaderBoard;
	private FontUtil mFontUtil;
	public RankListAdapter mRankListAdapter;
	private ArrayList<String> rankList = new ArrayList<String>();
	/**
	 * One handler for the tab labels, the action-bar buttons and the dialog close buttons, chosen
	 * by view id. Each close case dismisses a dialog that its matching open case created earlier.
	 */
	private OnClickListener mOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.btn_popup_close:
				dialogTutorial.dismiss();
				break;
			case R.id.tv_challenge_list:
				viewPagerSelected(0);
				break;
			case R.id.tv_leader_board:
				viewPagerSelected(1);
				break;
			case R.id.btn_actionbar_help:
				initTutorialPopup();
				break;
			case R.id.btn_actionbar_point_system:
				initPointSystemPopup();
				break;
			case R.id.btn_actionbar_term_and_conditions:
				initRulesPopup();
				break;
			case R.id.btn_popup_t_and_c_close:
				dialogRule.dismiss();
				break;
			case R.id.btn_popup_point_close:
				dialogPointSystem.dismiss();
				break;
			}
		}
	};
	private FinalBitmap mFinalBitmap;

	/**
	 * The isAdded guard keeps getResources from running while the fragment is detached. Position 0
	 * highlights the challenge list and 1 the leader board; other positions change nothing. A tab
	 * click moves the pager, which fires onPageSelected and calls this again with the same
	 * position; the second setCurrentItem targets the page already shown, so no further callback
	 * follows.
	 */
	private void viewPagerSelected(int position) {
		if (isAdded()) {
			switch (position) {
			case 0:
				mTvChallengeList.setTextColor(getResources().getColor(R.color.orange));
				mTvLeaderBoard.setTextColor(Color.WHITE);
				mRankListAdapter.notifyDataSetChanged();
				mPager.setCurrentItem(0);
				// Looking up a view's own id on that view returns the view itself.
				mTvChallengeList.findViewById(R.id.tv_challenge_list).setBackgroundResource(R.drawable.white_tab);
				mTvLeaderBoard.findViewById(R.id.tv_leader_board).setBackgroundResource(R.drawable.blue_tab);
				break;
			case 1:
				mTvLeaderBoard.setTextColor(getResources().getColor(R.color.orange));
				mTvChallengeList.setTextColor(Color.WHITE);
				mRankListAdapter.notifyDataSetChanged();
				mPager.setCurrentItem(1);
				mTvChallengeList.findViewById(R.id.tv_challenge_list).setBackgroundResource(R.drawable.blue_tab);
				mTvLeaderBoard.findViewById(R.id.tv_leader_board).setBackgroundResource(R.drawable.white_tab);
				break;
			}
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * Empties the shared list and unregisters the receiver that onCreateView registered.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mRankListAdapter != null) {
			mRankListAdapter = null;
		}
		if (rankList != null) {
			rankList.clear();
		}
		getActivity().unregisterReceiver(mBroadcastReceiver);
	}

	@Override
	public void onStart() {
		super.onStart();
		// The screen is tracked on every start, and pending hits are dispatched in onStop.
		mGoogleAnalyticsHelper.trackScreen("challenge_list");
	}

	@Override
	public void onStop() {
		super.onStop();
		mGoogleAnalyticsHelper.dispatchTracker();
	}

	/**
	 * The JSON is downloaded and parsed off the UI thread into mTerms, which onPostExecute then
	 * reads on the UI thread.
	 */
	class GenerateTermsTask extends AsyncTask<String, Void, Void> {

		@Override
		protected Void doInBackground(String... params) {
			if (mTerms == null) {
				mTerms = StreamUtils.getJsonData(StreamUtils.getInputStream(params[0]), JsonTerms.class);
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			super.onPostExecute(aVoid);
			// The three action-bar buttons are shown and wired only when there is at least one row
			// and the first row's status equals "online"; otherwise they stay as addActionBar left
			// them.
			if (mTerms.getResult().getRows() != null && mTerms.getResult().getRows().length > 0 && mTerms.getResult().getRows()[0].getTermsStatus().equals("online")) {
				ActionBarUtils.setVisibleButtons(getActivity(), mParentView, new Integer[] { R.id.btn_actionbar_help, R.id.btn_actionbar_term_and_conditions, R.id.btn_actionbar_point_system }, View.VISIBLE);
				mParentView.findViewById(R.id.btn_actionbar_term_and_conditions).setOnClickListener(mOnClickListener);
				mParentView.findViewById(R.id.btn_actionbar_help).setOnClickListener(mOnClickListener);
				mParentView.findViewById(R.id.btn_actionbar_point_system).setOnClickListener(mOnClickListener);
			}

		}
	}

}
