/*
 * Builds a pager for managing contacts: page 0 lists followed members and every other position
 * lists blocked members. Each page starts with its list hidden behind a waiting view and an empty
 * adapter attached, then a task fetches page "1" of the data into that layout. A search field on
 * each page filters the loaded entries by first name as the user types, and it shows a second list
 * of matches in place of the full list. The search reads its data from the adapter of the task
 * instance returned by that task's get(activity), so it covers only entries that task already
 * holds.
 */
package com.talrimex.android.indonesia.adapter;

import android.app.Activity;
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

import com.talrimex.android.indonesia.R;
import com.talrimex.android.indonesia.json.Json_Follower;
import com.talrimex.android.indonesia.preference.LoginInfos;
import com.talrimex.android.indonesia.task.GetBlockerTask;
import com.talrimex.android.indonesia.task.GetFollowersFriendListFragmentTask;
import com.talrimex.android.indonesia.task.GetFollowingFriendListFragmentTask;
import com.talrimex.android.indonesia.widget.XListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BlockAdapter extends PagerAdapter{
    private ArrayList<String> pagerNames = new ArrayList<String>();;
    private WeakReference<Activity> mWeakReference;
    private LayoutInflater mInflater;
    private String mbrId;
    
    /**
     * A null name list becomes one empty entry, so only the following page exists. The entries are
     * copied, so later changes to the caller's list don't alter the page count.
     */
    public BlockAdapter(ArrayList<String> pagerNames, Activity mActivity, String mbrId) {
        this.mWeakReference = new WeakReference<Activity>(mActivity);
        this.mbrId = mbrId;
        if(pagerNames!=null){
            this.pagerNames.addAll(pagerNames);
        }else{
            this.pagerNames.add("");
        }
        mInflater = LayoutInflater.from(mWeakReference.get());
    }
    
    @Override
    public int getCount() {
        return pagerNames.size();
    }
    
    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are keyed by their own layout, which instantiateItem returns.
        return view == object;
        
    }
    
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LinearLayout itemLinearLayout;
        // Every position other than 0 takes the block branch.
        if (position == 0) {
            itemLinearLayout = (LinearLayout) mInflater.inflate(
                    R.layout.section_following, null);
            itemLinearLayout.findViewById(R.id.lv_following).setVisibility(View.GONE);
            itemLinearLayout.findViewById(R.id.waiting).setVisibility(View.VISIBLE);
            List<Json_Follower> followings = new ArrayList<Json_Follower>();
            FollowingAdapter adapter = new FollowingAdapter(mWeakReference.get(),(List<Json_Follower>) followings);
            final XListView lvFollowers = (XListView) itemLinearLayout.findViewById(R.id.lv_following);
            lvFollowers.setAdapter(adapter);
            // Starts the fetch of followed members into this layout; the search below filters
            // whatever that task holds at the moment the text changes.
            getFollowingTask(itemLinearLayout);
            
            final ListView lvSearchFollower = (ListView) itemLinearLayout.findViewById(R.id.lv_search_following);
            final EditText etSearchFollowing = (EditText) itemLinearLayout.findViewById(R.id.et_search_following);
            etSearchFollowing.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    boolean isConsumed = false;
                    // Only the Done action hides the keyboard and consumes the event; any other
                    // action returns false, so the default handling still runs.
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        InputMethodManager imm = (InputMethodManager) v.getContext()
                                .getSystemService(v.getContext().INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                        isConsumed = true;
                    }
                    return isConsumed;
                }
            });
            etSearchFollowing.addTextChangedListener(new TextWatcher() {
                    
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        
                    }
                    
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        
                    }
                    
                    @Override
                    public void afterTextChanged(Editable s) {
                        // Each non-empty change rebuilds the matches and puts them in a new
                        // adapter on the search list. Clearing the text hides the search list and
                        // shows the full list again, while the last search adapter stays attached
                        // but hidden.
                        if (!TextUtils.isEmpty(s)) {
                            String key = s.toString();
                            // Example: typing "an" matches "Andi" and "Susan" but not "Budi".
                            List<Json_Follower> result = doSearchFollowing(key);
                            FollowingAdapter mAdapter = new FollowingAdapter(mWeakReference.get(), result);
                            lvSearchFollower.setAdapter(mAdapter);
                            lvSearchFollower.setVisibility(View.VISIBLE);
                            lvFollowers.setVisibility(View.GONE);
                        } else {
                            lvSearchFollower.setVisibility(View.GONE);
                            lvFollowers.setVisibility(View.VISIBLE);
                        }
                    }
                });
        } else {
            itemLinearLayout = (LinearLayout) mInflater
                    .inflate(R.layout.section_unblock, null);
            itemLinearLayout.findViewById(R.id.lv_block).setVisibility(View.GONE);
            itemLinearLayout.findViewById(R.id.waiting).setVisibility(View.VISIBLE);
            List<Json_Follower> blockers = new ArrayList<Json_Follower>();
            BlockerAdapter adapter = new BlockerAdapter(mWeakReference.get(),(List<Json_Follower>) blockers);
            final ListView lvBlock = (ListView) itemLinearLayout.findViewById(R.id.lv_block);
            lvBlock.setAdapter(adapter);
            // Starts the fetch of blocked members into this layout; the search below filters the
            // list held by that task's adapter.
            getBlockerTask(itemLinearLayout);
            
            final ListView lvSearchBlocker = (ListView) itemLinearLayout.findViewById(R.id.lv_search_block);
            final EditText etSearchBlocker = (EditText) itemLinearLayout.findViewById(R.id.et_search_block);
            etSearchBlocker.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    boolean isConsumed = false;
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        InputMethodManager imm = (InputMethodManager) v.getContext()
                                .getSystemService(v.getContext().INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                        isConsumed = true;
                    }
                    return isConsumed;
                }
            });
            etSearchBlocker.addTextChangedListener(new TextWatcher() {
                
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    
                }
                
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    
                }
                
                @Override
                public void afterTextChanged(Editable s) {
                    // Behaves like the following search but runs doSearchBlock, swapping the
                    // blocked list for its matches.
                    if (!TextUtils.isEmpty(s)) {
                        String key = s.toString();
                        List<Json_Follower> result = doSearchBlock(key);
                        BlockerAdapter mAdapter = new BlockerAdapter(mWeakReference.get(),result);
                        lvSearchBlocker.setAdapter(mAdapter);
                        lvSearchBlocker.setVisibility(View.VISIBLE);
                        lvBlock.setVisibility(View.GONE);
                    } else {
                        lvSearchBlocker.setVisibility(View.GONE);
                        lvBlock.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
        // The layout is inserted as the container's first child and returned as this page's key.
        container.addView(itemLinearLayout, 0);
        return itemLinearLayout;
    }
    
    public void getFollowingTask(LinearLayout itemLinearLayout) {
        // Sends the stored sso value and page "1", and hands the task this layout to fill.
        GetFollowingFriendListFragmentTask mTask = GetFollowingFriendListFragmentTask.get(mWeakReference.get(),itemLinearLayout,1);
        mTask.params.put("sso",LoginInfos.get(mWeakReference.get()).getLoginInfo().sso_value);
        mTask.params.put("page","1");
        mTask.execute();
    }

    public void getFollowersTask(LinearLayout itemLinearLayout) {
        // Uses the same request shape as getFollowingTask, but with the followers task.
        GetFollowersFriendListFragmentTask mTask = GetFollowersFriendListFragmentTask.get(mWeakReference.get(),itemLinearLayout,1);
        mTask.params.put("sso",LoginInfos.get(mWeakReference.get()).getLoginInfo().sso_value);
        mTask.params.put("page","1");
        mTask.execute();
    }
    
    /**
     * Matches first names by case-sensitive substring, skips null or empty names, and keeps the
     * source order with no sorting; for example, key "an" finds "Susan" but not "Andi".
     */
    public List<Json_Follower> doSearchFollowers(String key){
        List<Json_Follower> result = new ArrayList<Json_Follower>();
        List<Json_Follower> followers = GetFollowersFriendListFragmentTask.get(mWeakReference.get()).mAdapter.getList();
        for(Json_Follower follower:followers){
            if(!TextUtils.isEmpty(follower.mbr_firstname)&&follower.mbr_firstname.contains(key)){
                result.add(follower);
            }
        }
        return result;
    }
    
    /**
     * Orders entries by first name with String.compareTo, which is case-sensitive: "Zoe" sorts
     * before "adam" because uppercase letters have lower code points. Both search methods that use
     * it pass only entries with non-empty first names, so compareTo never gets a null name here.
     */
    private Comparator<Json_Follower> comparator = new Comparator<Json_Follower>() {
        
        @Override
        public int compare(Json_Follower lhs, Json_Follower rhs) {
            if(lhs.mbr_firstname.equals(rhs.mbr_firstname)){
                return 0;
            }else{
                return  lhs.mbr_firstname.compareTo(rhs.mbr_firstname);
            }
        }
    };
    
    /**
     * Matches first names by substring after lowercasing both sides in the default locale, then
     * sorts with comparator. For example, key "AN" over "Susan", "andi" and "Budi" gives ["Susan",
     * "andi"], because 'S' sorts before 'a'.
     */
    public List<Json_Follower> doSearchFollowing(String key){
        List<Json_Follower> result = new ArrayList<Json_Follower>();
        List<Json_Follower> followers = GetFollowingFriendListFragmentTask.get(mWeakReference.get()).mAdapter.getList();
        for(Json_Follower follower:followers){
            if(!TextUtils.isEmpty(follower.mbr_firstname)&&follower.mbr_firstname.toLowerCase().contains(key.toLowerCase())){
                result.add(follower);
            }
        }
        Collections.sort(result, comparator);
        return result;
    }
    
    /**
     * Uses the same matching and ordering as doSearchFollowing, over the list held by the blocker
     * task's adapter.
     */
    public List<Json_Follower> doSearchBlock(String key){
        List<Json_Follower> result = new ArrayList<Json_Follower>();
        List<Json_Follower> followers = GetBlockerTask.get(mWeakReference.get()).mAdapter.getList();
        for(Json_Follower follower:followers){
            if(!TextUtils.isEmpty(follower.mbr_firstname)&&follower.mbr_firstname.toLowerCase().contains(key.toLowerCase())){
                result.add(follower);
            }
        }
        Collections.sort(result, comparator);
        return result;
    }
    
    
    public void getBlockerTask(LinearLayout itemLinearLayout) {
        // Sends the stored sso value and page "1"; the task receives this layout to fill and
        // reveal.
        GetBlockerTask mTask = GetBlockerTask.get(mWeakReference.get(),itemLinearLayout,1);
        mTask.params.put("sso",LoginInfos.get(mWeakReference.get()).getLoginInfo().sso_value);
        mTask.params.put("page","1");
        mTask.execute();
    }
}
