/*
 * Shows the user's friends, fetched page by page by GetFriendListTask, as a checkable list with a
 * local first-name filter. onCreate requests page 1 and shows a spinner, and each page returns
 * through setData. Page 1 creates the adapter; later pages are appended to the adapter's own list.
 * Typing in the search box swaps in a temporary adapter over the already-loaded rows, and clearing
 * the box restores the full one. Each page attaches fresh load-more and item click listeners from
 * ChooseFriendListActivityImpl.
 */
package com.talrimex.android.indonesia.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.TextView;

import com.talrimex.android.indonesia.R;
import com.talrimex.android.indonesia.adapter.ChooseFriendListAdapter;
import com.talrimex.android.indonesia.impl.ChooseFriendListActivityImpl;
import com.talrimex.android.indonesia.interfaces.ISetDataHelper;
import com.talrimex.android.indonesia.json.Json_Follower;
import com.talrimex.android.indonesia.json.Json_Origin;
import com.talrimex.android.indonesia.json.Json_Result_Follower;
import com.talrimex.android.indonesia.preference.LoginInfos;
import com.talrimex.android.indonesia.task.GetFriendListTask;
import com.talrimex.android.indonesia.util.ActionBarUtils;
import com.talrimex.android.indonesia.widget.XListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class ChooseFriendListActivity extends BaseGeneralActivity implements View.OnClickListener, AdapterView.OnItemClickListener,ISetDataHelper{
	private XListView mListView;
	private ChooseFriendListAdapter mAdapter;
	/**
	 * Page of the latest request; setData reads it to choose between replacing and appending.
	 */
	public int pageNum;
	/**
	 * Orders by mbr_firstname with String.compareTo, so it is case-sensitive: "Zoe" sorts before
	 * "adam". Equal names return 0 and keep their order, since Collections.sort is stable.
	 */
	private Comparator <Json_Follower> comparator = new Comparator<Json_Follower>() {

		@Override
		public int compare(Json_Follower f1, Json_Follower f2) {
			if (!f1.mbr_firstname.equals(f2.mbr_firstname)) {
				return f1.mbr_firstname.compareTo(f2.mbr_firstname);
			} else {
				return 0;
			}
		}
	};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_friend_list);
		initView();
		getFollowerTask(1);
		setWaiting(true);
	}
	private void initView(){
		initActionBar();
	}
	private void initActionBar(){
		ActionBarUtils.addActionBar(this, (ViewGroup)findViewById(R.id.main));
		ActionBarUtils.setVisibleButtons(this, findViewById(R.id.main),
				new Integer[]{
				R.id.btn_actionbar_back,
				R.id.btn_actionbar_done
					}, View.VISIBLE);
		ActionBarUtils.setTitle(this, getString(R.string.action_bar_title_choose_friend));
		findViewById(R.id.btn_actionbar_done).setOnClickListener(this);
		
		mListView = (XListView) findViewById(R.id.lv_friend);
		// Pulling up loads the next page; pull-down refresh is off.
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(false);
		mListView.setVerticalScrollBarEnabled(false);
		
		EditText mEditText = (EditText) findViewById(R.id.et_search_friend);
		// The search key only hides the keyboard; filtering happens in the TextWatcher on every
		// edit.
		mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					InputMethodManager imm=(InputMethodManager)v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(v.getWindowToken(),0);
					
					handled = true;
				}
				return handled;
			}
			
		});
		mEditText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// mAdapter is left untouched, so appended pages stay there and clearing the text
				// restores it.
				if(!TextUtils.isEmpty(s)){
					String key = s.toString();
					List<Json_Follower> followers = doSearchFollowers(key);
					ChooseFriendListAdapter searchResultAdapter = new ChooseFriendListAdapter(ChooseFriendListActivity.this,followers);
					mListView.setAdapter(searchResultAdapter);
				}else{
					mListView.setAdapter(mAdapter);
				}
				
			}
		});
	}


	/**
	 * Case-insensitive substring match on first name over all loaded followers, skipping empty
	 * names; for example, "an" matches "Anna" and "Joan". The result is sorted by comparator.
	 */
	public List<Json_Follower> doSearchFollowers(String key){
		List<Json_Follower> result = new ArrayList<Json_Follower>();
		// mAdapter is null until the first page arrives, so typing before then finds nothing.
		if (mAdapter == null) {
			return result;
		}
		List<Json_Follower>followers = mAdapter.getList();
		for(Json_Follower follower:followers){
			if(!TextUtils.isEmpty(follower.mbr_firstname) 
					&& follower.mbr_firstname.toLowerCase().contains(key.toLowerCase())){
				result.add(follower);
			}
		}
		
		Collections.sort(result, comparator);
		
		return result;
	}
	public void getFollowerTask(int page){
		GetFriendListTask mTask = new GetFriendListTask(this);
		mTask.params.put("sso", LoginInfos.get(this).getLoginInfo().sso_value);
		mTask.params.put("page", String.valueOf(page));
		// Set before execute, so that setData knows which page this response belongs to.
		pageNum = page;
		mTask.execute();
	}
	
	public void setWaiting(boolean show)
	{
		findViewById(R.id.lv_friend).setVisibility(show ? View.GONE : View.VISIBLE);
		findViewById(R.id.waiting).setVisibility(show ? View.VISIBLE : View.GONE);
	}
	
	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
		// Passes the row's CheckedTextView to mAdapter.onClick.
		CheckedTextView checkedText = (CheckedTextView) view.findViewById(R.id.ct_choose_friend);
		mAdapter.onClick(checkedText);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mAdapter != null) {
			mAdapter = null;
		}
	}
	@Override
	public void setData(Json_Origin json_Origin) {
		setWaiting(false);
		Json_Result_Follower follower= (Json_Result_Follower) json_Origin;
		if (follower.result.row != null) {
			List<Json_Follower> followers = follower.result.row;
			ChooseFriendListActivityImpl mChooseFriendListActivityImpl = new ChooseFriendListActivityImpl(
					this);
			
			// A page with fewer than 15 rows is taken as the last one: 15 rows keep load-more
			// enabled, while 9 rows disable it.
			if (followers.size() < 15) {
				mListView.setPullLoadEnable(false);
			}
			
			if (pageNum != 1) {
				// The new rows are appended in place to the adapter's list. tempList first copies
				// the old rows so that its size, for example 15 after page 1, selects the first
				// new row.
				List<Json_Follower> mJson_Followers = new ArrayList<Json_Follower>();
				if (mAdapter != null) {
					mJson_Followers = mAdapter.getList();
				}
				List<Json_Follower> tempList = new ArrayList<Json_Follower>();
				tempList.addAll(mJson_Followers);
				mJson_Followers.addAll(followers);
				mListView.stopLoadMore();
				mAdapter.notifyDataSetChanged();
				if (tempList != null && tempList.size() != 0) {
					mListView.setSelection(tempList.size());
				}
			} else {
				// Page 1 replaces the adapter and stamps the refresh time formatted with
				// formatDisplay_3.
				mAdapter = new ChooseFriendListAdapter(this, followers);
				mListView.setAdapter(mAdapter);
				mListView.stopRefresh();
				Date curDate = new Date(System.currentTimeMillis());
				String str = LoginInfos.get(this).formatDisplay_3.format(curDate);
				mListView.setRefreshTime(str);
				mListView.setAdapter(mAdapter);
			}
			
			// Listeners are re-attached after every page, each time from a new impl instance.
			mListView.setOnItemClickListener(mChooseFriendListActivityImpl.mOnItemClickListener);
			mListView.setXListViewListener(mChooseFriendListActivityImpl.mListViewListener);
			
		}
	}
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.btn_actionbar_done){
			finish();
		}
	}
	@Override
	public void onStart(){
		super.onStart();
		mGoogleAnalyticsHelper.trackScreen("pick_up_friend");
	}
	
	@Override
	public void onStop(){
		super.onStop();
		mGoogleAnalyticsHelper.dispatchTracker();
	}
}
