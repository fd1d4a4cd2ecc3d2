/*
 * Supplies a three-page ViewPager. Page 0 lists saved chat conversations with swipe-to-delete and
 * undo, page 1 lists the users being followed, and any other position lists followers. Each follow
 * page starts with an empty list and a waiting view, then hands its whole layout to a background
 * task that loads page "1" using the login's sso value. Each follow page also has a search box.
 * Typing filters the list already held by that task class's static adapter, matching first names
 * without regard to case, and swaps a sorted result list in for the main list. Clearing the box
 * swaps the main list back.
 */
package com.talrimex.android.indonesia.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.haarman.listviewanimations.itemmanipulation.contextualundo.ContextualUndoAdapter;
import com.talrimex.android.indonesia.R;
import com.talrimex.android.indonesia.chat.util.ChatDeleteItemCallback;
import com.talrimex.android.indonesia.chat.util.Utils;
import com.talrimex.android.indonesia.json.Json_Follower;
import com.talrimex.android.indonesia.preference.LoginInfos;
import com.talrimex.android.indonesia.task.GetFollowersFriendListFragmentTask;
import com.talrimex.android.indonesia.task.GetFollowingFriendListFragmentTask;
import com.talrimex.android.indonesia.widget.XListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Only the size of friendList matters here, because it sets the page count; the strings themselves
 * are never read.
 */
public class FriendListAdapter extends PagerAdapter {
	
	private ArrayList<String> friendList = new ArrayList<String>();
	private LayoutInflater mInflater;
	/**
	 * The Activity is held weakly, so every use goes through get(), which returns null once the
	 * Activity has been collected.
	 */
	private WeakReference<Activity> mWeakReference;
	/**
	 * Orders entries by first name with String.compareTo, so case matters: "Zoe" sorts before
	 * "andi" because uppercase letters precede lowercase. In this class it only receives search
	 * results, whose names are never empty.
	 */
	private Comparator<Json_Follower> comparator = new Comparator<Json_Follower>() {
		@Override
		public int compare(Json_Follower lhs, Json_Follower rhs) {
			if(lhs.mbr_firstname.equals(rhs.mbr_firstname)){
				return 0;
			}else {
				return lhs.mbr_firstname.compareTo(rhs.mbr_firstname);
			}
		}

	};
	
	/**
	 * mContext must be an Activity or the cast fails. A null list still leaves one entry, so the
	 * pager then shows a single page, the conversations page.
	 */
	public FriendListAdapter(Context mContext,ArrayList<String> _friendList) {
		mWeakReference = new WeakReference<Activity>(
				(Activity) mContext);
		if(_friendList != null){
			friendList.addAll(_friendList);
		}else {
			friendList.add("");
		}
		mInflater = LayoutInflater.from(mWeakReference.get());
	}
	
	@Override
	public int getCount() {
		return friendList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Pages are the LinearLayouts returned by instantiateItem, so an identity comparison is
		// enough.
		return view == ((LinearLayout) object);
	}
	
	@Override
	public int getItemPosition(Object object) {  
        return POSITION_NONE;  
    }
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {

		LinearLayout itemLinearLayout = null;
		// When there are no stored conversations, page 0 shows only the hint. Otherwise it wraps a
		// ConversationAdapter in a ContextualUndoAdapter so a swiped row can be undone, and
		// ChatDeleteItemCallback is built on the same mAdapter.
		if (position == 0) {
			itemLinearLayout = (LinearLayout) mInflater.inflate(
					R.layout.section_conversations, null);
			TextView textView = (TextView) itemLinearLayout
					.findViewById(R.id.conversation_hint_view);
			if (Utils.getConversations(mWeakReference.get()).size() == 0) {
				textView.setVisibility(View.VISIBLE);
			} else {
				textView.setVisibility(View.GONE);
				final ConversationAdapter mAdapter = new ConversationAdapter(
						mWeakReference.get(),
						Utils.getConversations(mWeakReference.get()));
				ListView lvConversations = (ListView) itemLinearLayout
						.findViewById(R.id.lv_conversations);
				
				ContextualUndoAdapter contextualUndoAdapter = new ContextualUndoAdapter(
						mAdapter, R.layout.undo_row, R.id.undo_row_undobutton);
				contextualUndoAdapter.setListView(lvConversations);
				contextualUndoAdapter
						.setDeleteItemCallback(new ChatDeleteItemCallback(
								mAdapter));
				lvConversations.setAdapter(contextualUndoAdapter);
			}
			
		} else if (position == 1) {
			itemLinearLayout = (LinearLayout) mInflater.inflate(
					R.layout.section_following, null);
			// The main list starts hidden with the waiting view shown, and the whole page layout
			// is then passed to getFollowingTask.
			itemLinearLayout.findViewById(R.id.lv_following)
					.setVisibility(View.GONE);
			itemLinearLayout.findViewById(R.id.waiting)
					.setVisibility(View.VISIBLE);
			List<Json_Follower> followings = new ArrayList<Json_Follower>();
			final FollowingAdapter mAdapter = new FollowingAdapter(
					mWeakReference.get(), followings);
			final XListView lvFollowers = (XListView) itemLinearLayout
					.findViewById(R.id.lv_following);
			lvFollowers.setAdapter(mAdapter);
			getFollowingTask(itemLinearLayout);
			
			final ListView lvSearchFollower = (ListView)itemLinearLayout.findViewById(R.id.lv_search_following);
			EditText etSearchFollowing = (EditText)itemLinearLayout.findViewById(R.id.et_search_following);
			// The keyboard's search action only hides the keyboard and consumes the event, since
			// filtering already happens as the text changes. Other actions return false and keep
			// their default handling.
			etSearchFollowing.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					if(actionId == EditorInfo.IME_ACTION_SEARCH){
						InputMethodManager imm = (InputMethodManager) v.getContext()
				        .getSystemService(Context.INPUT_METHOD_SERVICE);
				        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				        
						return true;
					}
					return false;
				}
			});
			etSearchFollowing.addTextChangedListener(new TextWatcher() {
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}
				// Each non-empty edit builds a new FollowingAdapter over the search results and
				// shows the search list in place of the main list. An empty box hides the search
				// list and shows the unchanged main list again.
				public void afterTextChanged(Editable s) {
					if(!TextUtils.isEmpty(s)){
						String key = s.toString();
						List<Json_Follower> result = doSearchFollowing(key);
						FollowingAdapter mAdapter = new FollowingAdapter(mWeakReference.get(), result);
						lvSearchFollower.setAdapter(mAdapter);
						lvSearchFollower.setVisibility(View.VISIBLE);
						lvFollowers.setVisibility(View.GONE);
					}else {
						lvSearchFollower.setVisibility(View.GONE);
						lvFollowers.setVisibility(View.VISIBLE);
					}
				}
			});
		} else {
			// Every position other than 0 and 1 builds the followers page. It mirrors the
			// following page but uses the follower layout, FollowerAdapter, getFollowersTask and
			// doSearchFollowers.
			itemLinearLayout = (LinearLayout) mInflater.inflate(
					R.layout.section_follower, null);
			itemLinearLayout.findViewById(R.id.lv_followers)
					.setVisibility(View.GONE);
			itemLinearLayout.findViewById(R.id.waiting)
					.setVisibility(View.VISIBLE);
			List<Json_Follower> followings = new ArrayList<Json_Follower>();
			final FollowerAdapter mAdapter = new FollowerAdapter(
					mWeakReference.get(), followings);
			final XListView lvFollowers = (XListView) itemLinearLayout
					.findViewById(R.id.lv_followers);
			lvFollowers.setAdapter(mAdapter);
			getFollowersTask(itemLinearLayout);
			
			final ListView lvSearchFollower = (ListView)itemLinearLayout.findViewById(R.id.lv_search_follower);
			EditText etSearchFollowers = (EditText)itemLinearLayout.findViewById(R.id.et_search_follower);
			etSearchFollowers.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					if(actionId == EditorInfo.IME_ACTION_SEARCH){
						InputMethodManager imm = (InputMethodManager) v.getContext()
				        .getSystemService(Context.INPUT_METHOD_SERVICE);
				        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
						return true;
					}
					return false;
				}
			});
			etSearchFollowers.addTextChangedListener(new TextWatcher() {
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}
				public void afterTextChanged(Editable s) {
					if(!TextUtils.isEmpty(s)){
						String key = s.toString();
						List<Json_Follower> result = doSearchFollowers(key);
						FollowerAdapter mAdapter = new FollowerAdapter(mWeakReference.get(), result);
						lvSearchFollower.setAdapter(mAdapter);
						lvSearchFollower.setVisibility(View.VISIBLE);
						lvFollowers.setVisibility(View.GONE);
					}else {
						lvSearchFollower.setVisibility(View.GONE);
						lvFollowers.setVisibility(View.VISIBLE);
					}
				}
			});
		}
		// Index 0 puts the new page first among the container's children. The same object is
		// returned as the key that isViewFromObject matches and destroyItem removes.
		container.addView(itemLinearLayout, 0);
		return itemLinearLayout;
		   
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((LinearLayout) object);
	}
	
	/**
	 * Loads page "1" of followed users with the current login's sso value as a parameter, and
	 * gives the task the page layout it was created for.
	 */
	public void getFollowingTask(LinearLayout itemLinearLayout){
		GetFollowingFriendListFragmentTask mTask = GetFollowingFriendListFragmentTask
				.get(mWeakReference.get(), itemLinearLayout, 1);
		mTask.params.put("sso", LoginInfos.get(mWeakReference.get()).getLoginInfo().sso_value);
		mTask.params.put("page", "1");
		mTask.execute();
	}
	
	/**
	 * Same as getFollowingTask, but for followers, with the same sso and page "1" parameters.
	 */
	public void getFollowersTask(LinearLayout itemLinearLayout){
		GetFollowersFriendListFragmentTask mTask = GetFollowersFriendListFragmentTask
				.get(mWeakReference.get(), itemLinearLayout, 1);
		mTask.params.put("sso", LoginInfos.get(mWeakReference.get()).getLoginInfo().sso_value);
		mTask.params.put("page", "1");
		mTask.execute();
	}
	
	
	/**
	 * Reads the followers held by GetFollowersFriendListFragmentTask's static adapter. Entries
	 * with empty first names are skipped, and the rest are kept when the lowercase name contains
	 * the lowercase key. For key "AN", "Andi" and "diana" match but "Budi" does not, and sorting
	 * then gives "Andi", "diana".
	 */
	public List<Json_Follower> doSearchFollowers(String key){
		List<Json_Follower> result = new ArrayList<Json_Follower>();
		GetFollowersFriendListFragmentTask.get(mWeakReference.get());
		List<Json_Follower> followers = GetFollowersFriendListFragmentTask.mAdapter.getList();
		for(Json_Follower follower : followers){
			if(!TextUtils.isEmpty(follower.mbr_firstname)){
				if(follower.mbr_firstname.toLowerCase().contains(key.toLowerCase())){
					result.add(follower);
				}
			}
		}
		Collections.sort(result, comparator);
		return result;
	}
	
	/**
	 * Uses the same matching and sorting as doSearchFollowers, over the list held by
	 * GetFollowingFriendListFragmentTask's static adapter.
	 */
	public List<Json_Follower> doSearchFollowing(String key){
		List<Json_Follower> result = new ArrayList<Json_Follower>();
		GetFollowingFriendListFragmentTask.get(mWeakReference.get());
		List<Json_Follower> followers = GetFollowingFriendListFragmentTask.mAdapter.getList();
		for(Json_Follower follower : followers){
			if(!TextUtils.isEmpty(follower.mbr_firstname)){
				if(follower.mbr_firstname.toLowerCase().contains(key.toLowerCase())){
					result.add(follower);
				}
			}
		}
		Collections.sort(result, comparator);
		return result;
	}

}
