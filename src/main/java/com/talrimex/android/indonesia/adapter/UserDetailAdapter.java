/*
 * Builds the three pages of a member's profile: an about list, an activity timeline and a
 * followers list. The constructor creates all three row adapters once, and each instantiateItem
 * call reuses them. The about rows are worked out from the member and the project's lists of
 * interests and looking-for options. The activity and follower adapters start empty, and
 * instantiating their page starts a request with the list hidden and a waiting view shown. The
 * strings in profileList are never read; only its size sets the page count.
 */
package com.talrimex.android.indonesia.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.talrimex.android.indonesia.ApplicationProject;
import com.talrimex.android.indonesia.R;
import com.talrimex.android.indonesia.json.Json_About;
import com.talrimex.android.indonesia.json.Json_Follower;
import com.talrimex.android.indonesia.json.Json_Interest;
import com.talrimex.android.indonesia.json.Json_Looking_For;
import com.talrimex.android.indonesia.json.Json_Member;
import com.talrimex.android.indonesia.json.Json_New;
import com.talrimex.android.indonesia.preference.LoginInfos;
import com.talrimex.android.indonesia.preference.ProjectInfos;
import com.talrimex.android.indonesia.task.GetNewsByIdTask;
import com.talrimex.android.indonesia.task.GetUserFollowerTask;
import com.talrimex.android.indonesia.widget.XListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class UserDetailAdapter extends PagerAdapter{
	
	private ArrayList<String> profileList = new ArrayList<String>();
	private WeakReference<Activity> mWeakReference;
	private LayoutInflater mInflater;
	private ProfileAboutAdapter aboutAdapter;
	private PostHomeAdapter activityAdapter;
	private UserFollowerAdapter followerAdapter;
	private Json_Member member;
	
	/**
	 * The Context argument is cast to Activity and kept only weakly.
	 */
	public UserDetailAdapter(Context mWeakReference, ArrayList<String> profileList,Json_Member member) {
		super();
		this.mWeakReference = new WeakReference<Activity>((Activity)mWeakReference);
		if(profileList!=null){
			this.profileList.addAll(profileList);
		}else{
			this.profileList.add("");
		}
		this.member = member;
		mInflater = LayoutInflater.from(this.mWeakReference.get());
		// Runs after member is set, since initAdapter reads its bio, interest ids and looking-for
		// ids.
		initAdapter();
	}

	private void initAdapter() {
		
		List<Json_About> abouts = new ArrayList<Json_About>();
		
		Json_About bio = new Json_About();
		bio.title = mWeakReference.get().getString(R.string.profile_about_title_bio);
		bio.content = member.mbr_bio;
		abouts.add(bio);
		
		Json_About interestJson = new Json_About();
		interestJson.title = mWeakReference.get().getString(R.string.activity_search_filter_text_interests);
		// The row is added before its content is worked out; the list holds the same object, so
		// content set later still shows.
		abouts.add(interestJson);
		String interestString = "";
		List<Json_Interest> interests = ProjectInfos.get(mWeakReference.get()).getProjectInfo().prj_interests;
		for(Json_Interest interest : interests){
			// Ids are matched as exact strings. Example: member "3,7" against project items 3 "A",
			// 5 "B" and 7 "C" builds "A, C, ", in the project list's order rather than the
			// member's.
			if(Arrays.asList(member.mbr_interests.split(",")).contains(interest.itr_id)){
				interestString = interestString + interest.itr_name + ", ";
			}
		}
		// Trims the trailing ", " so "A, C, " becomes "A, C"; with no match the string stays empty
		// and content is left as it was.
		if(interestString.length()>=2)
			interestJson.content = interestString.substring(0,interestString.length()-2);
		
		
		Json_About lookingForJson = new Json_About();
		lookingForJson.title = mWeakReference.get().getString(R.string.activity_profile_infomation_looking_for);
		abouts.add(lookingForJson);
		String lookingforString = "";
		List<Json_Looking_For> looking_Fors = ProjectInfos.get(mWeakReference.get()).getProjectInfo().prj_lookingFor;
		for(Json_Looking_For looking_For : looking_Fors){
			if(Arrays.asList(member.mbr_looking_for.split(",")).contains(looking_For.lkf_id)){
				lookingforString = lookingforString + looking_For.lkf_name + ", ";
			}
		}
		if(lookingforString.length()>=2)
			lookingForJson.content = lookingforString.substring(0,lookingforString.length()-2);
		
		// Made once here, so a page the pager destroys and rebuilds shows the same adapter and its
		// data.
		aboutAdapter = new ProfileAboutAdapter(mWeakReference.get(), abouts);
		List<Json_New> news = new ArrayList<Json_New>();
		activityAdapter = new PostHomeAdapter(mWeakReference.get(), news);
		List<Json_Follower> followings = new ArrayList<Json_Follower>();
		followerAdapter = new UserFollowerAdapter(mWeakReference.get(), followings);
	}
	
	@Override
	public int getCount() {
		return profileList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		
		LinearLayout itemLinearLayout = null;
		if(position==0){
			itemLinearLayout =(LinearLayout)mInflater.inflate(R.layout.section_profile_about, null);
			ListView lvAbout = (ListView)itemLinearLayout.findViewById(R.id.lv_about);
			lvAbout.setAdapter(aboutAdapter);
		} else if(position==1){
			itemLinearLayout =(LinearLayout)mInflater.inflate(R.layout.section_profile_activity, null);
			// The list is hidden and the waiting view shown before the request starts; the task is
			// given this layout.
			itemLinearLayout.findViewById(R.id.lv_activity).setVisibility(View.GONE);
			itemLinearLayout.findViewById(R.id.waiting).setVisibility(View.VISIBLE);
			XListView lvActivity = (XListView)itemLinearLayout.findViewById(R.id.lv_activity);
			lvActivity.setAdapter(activityAdapter);
			
			//get timeline
			launchNewsTask(itemLinearLayout,1);
		} else 
		if(position==2){
			itemLinearLayout = (LinearLayout)mInflater.inflate(R.layout.section_profile_followers, null);
			itemLinearLayout.findViewById(R.id.lv_followers).setVisibility(View.GONE);
			itemLinearLayout.findViewById(R.id.waiting).setVisibility(View.VISIBLE);
			XListView lvFollowers = (XListView)itemLinearLayout.findViewById(R.id.lv_followers);
			lvFollowers.setAdapter(followerAdapter);
			
			//get followers
			getFollowersTask(itemLinearLayout);
		}
		// Inserted at index 0, and the layout itself is returned as the page key.
		container.addView(itemLinearLayout, 0);
		return itemLinearLayout;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((LinearLayout) object);
	}
	
	public void getFollowersTask(LinearLayout itemLinearLayout){
		// Followers are always requested from page 1 for the profiled member.
		GetUserFollowerTask mTask = GetUserFollowerTask.get(mWeakReference.get(), itemLinearLayout,1);
		mTask.params.put("sso",LoginInfos.get(mWeakReference.get()).getLoginInfo().sso_value);
		mTask.params.put("page", "1");
		mTask.params.put("mbr_id", member.mbr_id);
		mTask.execute();
	}

	public void launchNewsTask (View parentView,int page) {
		// The same page number goes to the task and, as a string, into the "page" parameter.
		GetNewsByIdTask mTask = GetNewsByIdTask.get(mWeakReference.get(), parentView,page);
		mTask.params.put("sso",LoginInfos.get(mWeakReference.get()).getLoginInfo().sso_value);
		// Uses the profiled member's id, like the followers request.
		mTask.params.put("mbr_id", member.mbr_id);
		mTask.params.put("page", String.valueOf(page));
		mTask.execute();
	}
}
