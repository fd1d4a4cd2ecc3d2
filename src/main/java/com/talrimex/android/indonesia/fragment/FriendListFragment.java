/*
 * Shows the messaging screen: a ViewPager filled by FriendListAdapter, with a circle indicator and
 * three tab labels kept in sync with the current page. The conversations tab is page 0, following
 * is page 1 and follower is page 2. The conversation list is rebuilt from Utils.getConversations
 * on each resume. It is also rebuilt by ChatThreadBroadcastReceiver half a second after each
 * broadcast of the receive action. Both paths wrap a ConversationAdapter in a
 * ContextualUndoAdapter, so deleted rows show an undo row before ChatDeleteItemCallback handles
 * them.
 */
package com.talrimex.android.indonesia.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.haarman.listviewanimations.itemmanipulation.contextualundo.ContextualUndoAdapter;
import com.talrimex.android.indonesia.ApplicationProject;
import com.talrimex.android.indonesia.R;
import com.talrimex.android.indonesia.adapter.ConversationAdapter;
import com.talrimex.android.indonesia.adapter.FriendListAdapter;
import com.talrimex.android.indonesia.chat.util.ChatDeleteItemCallback;
import com.talrimex.android.indonesia.chat.util.Utils;
import com.talrimex.android.indonesia.impl.FriendListFragmentImpl;
import com.talrimex.android.indonesia.json.Json_Conversation;
import com.talrimex.android.indonesia.util.ActionBarUtils;
import com.talrimex.android.indonesia.util.FontUtil;
import com.talrimex.android.indonesia.util.GeneralTools;
import com.viewpagerindicator.CirclePageIndicator;
import com.viewpagerindicator.PageIndicator;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class FriendListFragment extends BaseFragment {

	/**
	 * The num argument is ignored and no arguments bundle is attached.
	 */
	public static FriendListFragment newInstance(int num) {
		FriendListFragment f = new FriendListFragment();

		return f;
	}

	private LinearLayout parentView;
	/**
	 * Outlives the view and feeds FriendListAdapter; initView refills it each time a view is
	 * created.
	 */
	private ArrayList<String> friendList = new ArrayList<String>();
	private ChatThreadBroadcastReceiver mBroadcastReceiver;

	public FriendListAdapter mAdapter;
	private ViewPager mPager;
	private PageIndicator mIndicator;

	private TextView mTvConversations;
	private TextView mTvFollowing;
	private TextView mTvFollower;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		parentView = (LinearLayout) inflater.inflate(
				R.layout.fragment_friend_list, container, false);
		parentView.setClickable(true);

		initView(parentView);

		// The receiver is registered on the activity here and unregistered in onDestroy, not
		// onDestroyView; a second onCreateView without onDestroy replaces the field, so the
		// earlier receiver is unregistered first.
		if (mBroadcastReceiver != null) {
			getActivity().unregisterReceiver(mBroadcastReceiver);
		}
		// The receiver holds the new view strongly and the activity only through a WeakReference.
		mBroadcastReceiver = new ChatThreadBroadcastReceiver(getActivity(),
				parentView);
		IntentFilter mIntentFilter = new IntentFilter();
		// This action string must match both the senders' broadcasts and the check in onReceive.
		mIntentFilter.addAction("com.talrimex.android.indonesia.fragment.FriendListFragment.action.receive");
		getActivity().registerReceiver(mBroadcastReceiver, mIntentFilter);

		return parentView;
	}

	private void initView(View v) {
		ActionBarUtils.addActionBar(getActivity(), (LinearLayout) v);
		ActionBarUtils.setVisibleButtons(getActivity(), v, new Integer[] {},
				0);
		ActionBarUtils.setTitle(getActivity().getApplicationContext(), v,
				getString(R.string.action_bar_title_message));

		FriendListFragmentImpl mFriendListFragmentImpl = new FriendListFragmentImpl(
				getActivity());

		mPager = (ViewPager) v.findViewById(R.id.pager);
		mPager.setOnTouchListener(mFriendListFragmentImpl.mSuppressInterceptListener);

		// Cleared before adding, so a recreated view does not duplicate the entries in this
		// long-lived list.
		friendList.clear();
		friendList.add("android");
		friendList.add("playboy");
		friendList.add("alex");
		mAdapter = new FriendListAdapter(getActivity(), friendList);

		mPager.setAdapter(mAdapter);

		mIndicator = (CirclePageIndicator) v.findViewById(R.id.indicator);
		// The indicator becomes the pager's page-change listener, so other listeners are set on
		// the indicator, which forwards the events to them.
		mIndicator.setViewPager(mPager);
		
		((CirclePageIndicator) mIndicator).setSnap(true);
		mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				// Swiping updates the tab labels too; setting a page that is already current does
				// not fire onPageSelected again, so this does not loop.
				viewPagerSelected(position);
			}

		});

		mTvConversations = (TextView) v.findViewById(R.id.tv_conversations);
		mTvFollowing = (TextView) v.findViewById(R.id.tv_following);
		mTvFollower = (TextView) v.findViewById(R.id.tv_follower);

		// smaller tab labels on hdpi and lower screens
		if (ApplicationProject.sScreenDensityDpi <= 240.0F) {
			mTvConversations.setTextSize(11);
			mTvFollowing.setTextSize(11);
			mTvFollower.setTextSize(11);
		}

		mTvConversations.setOnClickListener(mClickListener);
		mTvFollowing.setOnClickListener(mClickListener);
		mTvFollower.setOnClickListener(mClickListener);

		// All three labels get the same width, computed by GeneralTools with a section count of 3.
		int sectionWidth = GeneralTools.getSectionWidth(getActivity(), 3);
		mTvConversations.setWidth(sectionWidth);
		mTvFollowing.setWidth(sectionWidth);
		mTvFollower.setWidth(sectionWidth);

		FontUtil mFontUtil = FontUtil.getInstance(getActivity());
		mTvConversations.setTypeface(mFontUtil
				.getFont("AvenirLTStd-Book.otf"));
		mTvFollowing.setTypeface(mFontUtil
				.getFont("AvenirLTStd-Book.otf"));
		mTvFollower.setTypeface(mFontUtil
				.getFont("AvenirLTStd-Book.otf"));
	}

	/**
	 * Maps each tab label to its page index; clicks from any other view id are ignored.
	 */
	public View.OnClickListener mClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int resId = v.getId();

			switch (resId) {
			case R.id.tv_conversations:
				viewPagerSelected(0);
				break;
			case R.id.tv_following:
				viewPagerSelected(1);
				break;
			case R.id.tv_follower:
				viewPagerSelected(2);
				break;

			default:
				break;
			}
		}
	};

	/**
	 * The chosen tab gets orange text on white_tab and the other two get white text on blue_tab,
	 * then the pager moves to that page. For example, 2 highlights tv_follower. Positions outside
	 * 0 to 2 change nothing.
	 */
	private void viewPagerSelected(int position) {
		switch (position) {
		case 0:
			mTvConversations.setTextColor(getResources().getColor(
					R.color.orange));
			mTvFollower.setTextColor(getResources().getColor(R.color.white));
			mTvFollowing.setTextColor(getResources().getColor(R.color.white));

			mTvConversations.setBackgroundResource(R.drawable.white_tab);
			mTvFollower.setBackgroundResource(R.drawable.blue_tab);
			mTvFollowing.setBackgroundResource(R.drawable.blue_tab);

			mPager.setCurrentItem(0);

			break;
		case 1:
			mTvConversations.setTextColor(getResources().getColor(R.color.white));
			mTvFollower.setTextColor(getResources().getColor(R.color.white));
			mTvFollowing.setTextColor(getResources().getColor(R.color.orange));

			mTvConversations.setBackgroundResource(R.drawable.blue_tab);
			mTvFollower.setBackgroundResource(R.drawable.blue_tab);
			mTvFollowing.setBackgroundResource(R.drawable.white_tab);

			mPager.setCurrentItem(1);

			break;
		case 2:
			mTvConversations.setTextColor(getResources().getColor(R.color.white));
			mTvFollower.setTextColor(getResources().getColor(R.color.orange));
			mTvFollowing.setTextColor(getResources().getColor(R.color.white));

			mTvConversations.setBackgroundResource(R.drawable.blue_tab);
			mTvFollower.setBackgroundResource(R.drawable.white_tab);
			mTvFollowing.setBackgroundResource(R.drawable.blue_tab);

			mPager.setCurrentItem(2);

			break;

		default:
			break;
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onResume() {
		super.onResume();

		// The list is looked up through the whole layout; if it is not found, nothing is refreshed
		// and the hint is left as it was.
		ListView lvConversations = (ListView) parentView
				.findViewById(R.id.lv_conversations);
		TextView hintText = (TextView) parentView
				.findViewById(R.id.conversation_hint_view);

		if (lvConversations != null) {
			// A new adapter is built on every resume, so the list always reflects the
			// conversations stored at that moment.
			List<Json_Conversation> conversations = Utils
					.getConversations(getActivity());

			ConversationAdapter mAdapter = new ConversationAdapter(
					getActivity(), conversations);

			ContextualUndoAdapter contextualUndoAdapter = new ContextualUndoAdapter(
					mAdapter, R.layout.undo_row, R.id.undo_row_undobutton);
			contextualUndoAdapter.setListView(lvConversations);
			contextualUndoAdapter
					.setDeleteItemCallback(new ChatDeleteItemCallback(mAdapter));
			lvConversations.setAdapter(contextualUndoAdapter);

			// The hint is shown only when there are no conversations.
			if (conversations.size() == 0) {
				hintText.setVisibility(View.VISIBLE);
			} else {
				hintText.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		if (mAdapter != null) {
			mAdapter = null;
		}

		if (friendList != null) {
			friendList.clear();
		}

		// Pairs with the registration in onCreateView and is the only place the current receiver
		// is released on teardown.
		getActivity().unregisterReceiver(mBroadcastReceiver);
	}

	@Override
	public void onStart() {
		super.onStart();
		mGoogleAnalyticsHelper.trackScreen("friend_list");
	}

	@Override
	public void onStop() {
		super.onStop();
		mGoogleAnalyticsHelper.dispatchTracker();
	}

	/**
	 * Being static, it holds no implicit reference to the fragment; it reaches the activity only
	 * through the weak reference.
	 */
	public static class ChatThreadBroadcastReceiver extends BroadcastReceiver {

		/**
		 * Created in the constructor, which runs on the thread that calls onCreateView, so the
		 * delayed refresh runs on that thread and can touch the views.
		 */
		private Handler handler = new Handler();
		private Runnable runnable = new Runnable() {

			@Override
			public void run() {
				handleChatThread();
			}
		};

		View parentView;
		WeakReference<Activity> mWeakReference;

		public ChatThreadBroadcastReceiver(Context _context, View _parentView) {
			mWeakReference = new WeakReference<Activity>((Activity) _context);
			parentView = _parentView;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// Each matching broadcast posts its own delayed run, so several broadcasts within 500
			// ms cause several rebuilds.
			if ("com.talrimex.android.indonesia.fragment.FriendListFragment.action.receive"
					.equals(intent.getAction())) {
				// refresh the conversation list shortly after the broadcast
				handler.postDelayed(runnable, 500);
			}
		}

		/**
		 * Mirrors the rebuild in onResume but leaves the hint view unchanged; parentView is the
		 * view captured when this receiver was created.
		 */
		private void handleChatThread() {
			if (parentView != null) {
				List<Json_Conversation> conversations = Utils
						.getConversations(mWeakReference.get());
				ListView lvConversations = (ListView) parentView
						.findViewById(R.id.lv_conversations);

				if (lvConversations != null) {
					ConversationAdapter mAdapter = new ConversationAdapter(
							mWeakReference.get(), conversations);

					ContextualUndoAdapter contextualUndoAdapter = new ContextualUndoAdapter(
							mAdapter, R.layout.undo_row, R.id.undo_row_undobutton);
					contextualUndoAdapter.setListView(lvConversations);
					contextualUndoAdapter
							.setDeleteItemCallback(new ChatDeleteItemCallback(
									mAdapter));
					lvConversations.setAdapter(contextualUndoAdapter);
				}
			}
		}

	}
}
