/*
 * A three-page ViewPager adapter for a profile: about, activity and followers, with the page
 * chosen by position 0, 1 or 2. profileList only sets the page count. The about page is built
 * synchronously from login info and project lookup lists. The activity and followers pages attach
 * an empty list adapter, show a waiting view and launch a network task that is handed the page
 * layout.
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

import com.talrimex.android.indonesia.R;
import com.talrimex.android.indonesia.json.Json_About;
import com.talrimex.android.indonesia.json.Json_Follower;
import com.talrimex.android.indonesia.json.Json_Interest;
import com.talrimex.android.indonesia.json.Json_Looking_For;
import com.talrimex.android.indonesia.json.Json_Member;
import com.talrimex.android.indonesia.json.Json_New;
import com.talrimex.android.indonesia.preference.LoginInfos;
import com.talrimex.android.indonesia.preference.ProjectInfos;
import com.talrimex.android.indonesia.task.GetFollowersTask;
import com.talrimex.android.indonesia.task.GetProfileNewsTask;
import com.talrimex.android.indonesia.widget.XListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ProfileAdapter extends PagerAdapter {
    
	private ArrayList<String> profileList = new ArrayList<String>();

	private WeakReference<Activity> mContext;

	private LayoutInflater mInflater;

	// handle ui changes
	private View mAboutLayout;

	public ProfileAdapter(Context mContext, ArrayList<String> profileList) {
		this.mContext = new WeakReference<Activity>((Activity) mContext);
		if (profileList != null) {
		    this.profileList.addAll(profileList);
		} else {
		    this.profileList.add("");
		}
		this.mInflater = LayoutInflater.from(this.mContext.get());
		// Inflated early so that mAboutLayout is never null. Until page 0 is created, updates go
		// to this detached view.
		mAboutLayout = (LinearLayout)this.mInflater.inflate(R.layout.section_profile_about, null);
		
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
	public int getItemPosition(Object object) {
		// Forces every page to be rebuilt on notifyDataSetChanged.
		return POSITION_NONE;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
	    LinearLayout itemLinearLayout = null;
		
		if (position == 0) {
		    itemLinearLayout = (LinearLayout) this.mInflater.inflate(
				    R.layout.section_profile_about, null);
		    mAboutLayout = itemLinearLayout;
		    updateAboutProfile();
		} else if (position == 1) {
		    itemLinearLayout = (LinearLayout) this.mInflater.inflate(
				    R.layout.section_profile_activity, null);
			// The list stays hidden behind the waiting view until the task has run.
			itemLinearLayout.findViewById(R.id.lv_activity).setVisibility(View.GONE);
			itemLinearLayout.findViewById(R.id.waiting).setVisibility(View.VISIBLE);
		    List<Json_New> news = new ArrayList<Json_New>();
		    XListView lvActivity = (XListView) itemLinearLayout.findViewById(R.id.lv_activity);
		    lvActivity.setAdapter(new PostHomeAdapter(mContext.get(), news));
		    launchNewsTask(itemLinearLayout, 1);
		} else if (position == 2) {
		    itemLinearLayout = (LinearLayout) this.mInflater.inflate(
				    R.layout.section_profile_followers, null);
			itemLinearLayout.findViewById(R.id.lv_followers).setVisibility(View.GONE);
			itemLinearLayout.findViewById(R.id.waiting).setVisibility(View.VISIBLE);
		    List<Json_Follower> followings = new ArrayList<Json_Follower>();
		    ProfileFollowersAdapter mAdapter = new ProfileFollowersAdapter(mContext.get(), followings);
		    XListView lvFollowers = (XListView) itemLinearLayout.findViewById(R.id.lv_followers);
		    lvFollowers.setAdapter(mAdapter);
		    getFollowersTask(itemLinearLayout);
		}
		
		// Appended at the end of the container, unlike the photo adapters, which insert at index
		// 0.
		container.addView(itemLinearLayout);
		return itemLinearLayout;
	}

	public void updateAboutProfile() {
		
	    Json_Member info = LoginInfos.get(mContext.get()).getLoginInfo();
		
        List<Json_About> abouts = new ArrayList<Json_About>();
        Json_About bio = new Json_About();
        bio.title = mContext.get().getString(R.string.profile_about_title_bio);
        bio.content = info.mbr_bio;
        abouts.add(bio);
        Json_About interestedIn = new Json_About();
        interestedIn.title = mContext.get().getString(
			R.string.activity_search_filter_text_interests);
        String interestString = "";
        List<Json_Interest> interests = ProjectInfos.get(mContext.get())
			.getProjectInfo().prj_interests;
        
        // mbr_interests is a comma-separated id list. Each project interest whose id is in it is
        // added with a ", " separator, and the final separator is then cut off. For example, "2,5"
        // with interests 1:A, 2:B, 5:C gives "B, C, ", which becomes "B, C". The order follows the
        // project list, and split does not trim, so ids must have no spaces around them.
        for (Json_Interest interest : interests) {
            if (Arrays.asList(info.mbr_interests.split(",")).contains(
					interest.itr_id)) {
                interestString += (interest.itr_name + ", ");
            }
        }
        
        // When nothing matches, the string stays empty and content stays unset.
        if (interestString.length() >= 2) {
        	interestedIn.content = interestString.substring(0,
					interestString.length() - 2);
        }
        
        abouts.add(interestedIn);
        Json_About lookingFor = new Json_About();
        lookingFor.title = mContext.get().getString(
			R.string.activity_profile_infomation_looking_for);
        String lookingForString = "";
        List<Json_Looking_For> looking_Fors = ProjectInfos.get(mContext.get())
			.getProjectInfo().prj_lookingFor;
        // Same matching and trimming as for interests, using mbr_looking_for against the project's
        // looking-for list.
        for (Json_Looking_For looking_For : looking_Fors) {
            if (Arrays.asList(info.mbr_looking_for.split(",")).contains(
					looking_For.lkf_id)) {
                lookingForString += (looking_For.lkf_name + ", ");
            }
        }
        if (lookingForString.length() >= 2) {
        	lookingFor.content = lookingForString.substring(0,
					lookingForString.length() - 2);
        }
        abouts.add(lookingFor);
        
        // A new adapter replaces any earlier one on each call, so calling this again refreshes the
        // about list.
        ProfileAboutAdapter mAdapter = new ProfileAboutAdapter(mContext.get(),
				abouts);
        ListView lvAbout = (ListView) mAboutLayout.findViewById(R.id.lv_about);
        lvAbout.setAdapter(mAdapter);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((LinearLayout) object);
	}

	// get followers
	public void getFollowersTask(LinearLayout itemLinearLayout) {
	    // Followers are always requested from page 1.
	    GetFollowersTask mTask = GetFollowersTask.get(mContext.get(), itemLinearLayout, 1);
	
		mTask.params.put("sso", LoginInfos.get(mContext.get()).getLoginInfo().sso_value);
	    mTask.params.put("page", "1");
	
		mTask.execute();
	}

	// get news
	public void launchNewsTask(View parentView, int page) {
	    // The same page number goes both to the task factory and into the "page" request
	    // parameter.
	    GetProfileNewsTask mTask = GetProfileNewsTask.get(mContext.get(), parentView, page);
		mTask.params.put("sso", LoginInfos.get(mContext.get()).getLoginInfo().sso_value);
		mTask.params.put("page", String.valueOf(page));
	
		mTask.execute();
	}

}
