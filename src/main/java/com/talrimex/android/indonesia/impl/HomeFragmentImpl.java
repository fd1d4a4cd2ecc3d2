/*
 * Provides listeners and request launchers for the home screen and reaches the host activity
 * through a weak reference. Taps on the "see more" links raise the home activity's stack level and
 * push a matching fragment, and the create button opens event creation. List taps open a user
 * detail fragment or an event detail screen, using objects stored as tags on the item views.
 * Pull-to-refresh reloads home info and load-more asks for the next news page, both into the view
 * and page given by setListViewAndAdapter, which must be called before either fires.
 */
package com.talrimex.android.indonesia.impl;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.talrimex.android.indonesia.R;
import com.talrimex.android.indonesia.activity.EventCreateActivity;
import com.talrimex.android.indonesia.activity.EventDetailActivity;
import com.talrimex.android.indonesia.activity.tab.AbstractTabActivity;
import com.talrimex.android.indonesia.activity.tab.HomeActivity;
import com.talrimex.android.indonesia.fragment.AroundMeFragment;
import com.talrimex.android.indonesia.fragment.CheckInMapFragment;
import com.talrimex.android.indonesia.fragment.EventListFragment;
import com.talrimex.android.indonesia.fragment.UserDetailFragment;
import com.talrimex.android.indonesia.json.Json_Event;
import com.talrimex.android.indonesia.preference.LoginInfos;
import com.talrimex.android.indonesia.task.GetHomeInfoTask;
import com.talrimex.android.indonesia.task.GetHomeNewsTask;
import com.talrimex.android.indonesia.widget.XListView;

import java.lang.ref.WeakReference;

public class HomeFragmentImpl {
    
    private WeakReference<Activity> mWeakReference;
    
    public HomeFragmentImpl(Activity _activity) {
        mWeakReference = new WeakReference<Activity>(_activity);
    }
    
    /**
     * The view that the refresh and load-more requests fill.
     */
    private View parentView;
    /**
     * Load-more asks for page+1 without changing this field; e.g. with page 2 it requests 3, and
     * only setListViewAndAdapter changes it.
     */
    private int page;
    
    public void setListViewAndAdapter(View _parentView,int _page) {
        this.parentView = _parentView;
        this.page = _page;
    }
    
    public View.OnClickListener mClickListenerSeeMore = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            
            int vId = v.getId();
            
            // These links act only inside HomeActivity; in any other host a tap does nothing.
            if (mWeakReference.get() instanceof HomeActivity) {
                
                // The level is raised before newInstance, so the new fragment gets one above the
                // current level, e.g. 1 becomes 2.
                if (vId == R.id.tv_how_many_people_around_me) {

                    ((HomeActivity)mWeakReference.get()).mStackLevel++;
                    ((HomeActivity)mWeakReference.get()).redirectFragmentToStack( (AroundMeFragment.newInstance(((HomeActivity)mWeakReference.get()).mStackLevel)));
                }else if (vId == R.id.tv_around_me_title) {
                    
                    ((HomeActivity)mWeakReference.get()).mStackLevel++;
                    ((HomeActivity)mWeakReference.get()).redirectFragmentToStack(CheckInMapFragment.newInstance(((HomeActivity)mWeakReference.get()).mStackLevel));
                }else if(vId == R.id.tv_more_events) {
                
                    ((HomeActivity)mWeakReference.get()).mStackLevel++;
                    ((HomeActivity)mWeakReference.get()).redirectFragmentToStack((EventListFragment.newInstance(((HomeActivity)mWeakReference.get()).mStackLevel)));
                }
            }
        }
    };
    
    public View.OnClickListener mClickListener = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            
            // Event creation opens only from HomeActivity, even though the other list listeners
            // accept any AbstractTabActivity.
            if (mWeakReference.get() instanceof HomeActivity) {
                
                Intent mIntent = new Intent(mWeakReference.get(),EventCreateActivity.class);
                mWeakReference.get().startActivity(mIntent);
            }
        }
    };
    
    public void launchTask(View view) {
        
        // Sends the user's sso value with fixed longitude and latitude strings, not the device's
        // position.
        GetHomeInfoTask mTask = GetHomeInfoTask.get(mWeakReference.get(),view);
        mTask.params.put("sso", LoginInfos.get(mWeakReference.get()).getLoginInfo().sso_value);
        mTask.params.put("longitude", "121.543412");
        mTask.params.put("latitude", "29.796655");
        mTask.execute();
    }
    
    public void launchNewsTask(View view,int pageNumber) {
        
        // Builds the same news request as the GPS popup: sso value and the page as a string, e.g.
        // 2 becomes "2".
        GetHomeNewsTask mTask = GetHomeNewsTask.get(mWeakReference.get(),view,pageNumber);
        mTask.params.put("sso", LoginInfos.get(mWeakReference.get()).getLoginInfo().sso_value);
        mTask.params.put("page", String.valueOf(pageNumber));
        mTask.execute();
    }
    
    public XListView.IXListViewListener mListViewListener = new XListView.IXListViewListener() {
        
        @Override
        public void onRefresh() {
            
            // Refresh reloads home info only and leaves the page field as it is.
            launchTask(parentView);
        }
        
        @Override
        public void onLoadMore() {
            
            // Requests the page after the stored one; the task factory gets the same number.
            launchNewsTask(parentView,page+1);
            
        }
    };
    
    /** People Near by */
    public AdapterView.OnItemClickListener mOnItemClickListenerPeopleNear = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1,
                int arg2, long arg3) {
            
            // Accepts any AbstractTabActivity, a wider check than the HomeActivity links above.
            if (mWeakReference.get() instanceof AbstractTabActivity) {
                
                // The member id is read from the portrait view's tag, so the adapter must store a
                // String there or the cast fails.
                String mbr_id = (String) arg1.findViewById(R.id.iv_potrait).getTag();
                
                // The id goes to the detail fragment in a bundle under "mbr_id", and the fragment
                // gets the current stack level without raising it.
                Bundle bundle = new Bundle();
                bundle.putString("mbr_id", mbr_id);
                
                ((AbstractTabActivity)mWeakReference.get()).redirectFragmentToStack(UserDetailFragment.newInstance(((AbstractTabActivity)mWeakReference.get()).mStackLevel),bundle);
            }
        }
    };
    
    /** Events Near by */
    public AdapterView.OnItemClickListener mOnItemClickListenerEventsNear = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1,
                int arg2, long arg3) {
            
            if (mWeakReference.get() instanceof AbstractTabActivity) {
                
                // The whole event is kept in the portrait's tag and handed to the detail screen as
                // the "event" extra.
                Json_Event mEvent = (Json_Event) arg1.findViewById(R.id.iv_event_portrait).getTag();
                
                Intent intent = new Intent(mWeakReference.get(),EventDetailActivity.class);
                intent.putExtra("event", mEvent);
                mWeakReference.get().startActivity(intent);
            }
            
        }
    };
    
    
    public AdapterView.OnItemClickListener mOnItemClickListenerNews = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1,
                int arg2, long arg3) {
            
            // News items open the same user detail fragment as nearby people, with the same tag
            // and bundle key.
            if (mWeakReference.get() instanceof AbstractTabActivity) {
                
                String mbr_id = (String) arg1.findViewById(R.id.iv_potrait).getTag();
                
                Bundle bundle = new Bundle();
                bundle.putString("mbr_id", mbr_id);
                
                ((AbstractTabActivity)mWeakReference.get()).redirectFragmentToStack(UserDetailFragment.newInstance(((AbstractTabActivity)mWeakReference.get()).mStackLevel),bundle);
            }
            
        }
    };
}
