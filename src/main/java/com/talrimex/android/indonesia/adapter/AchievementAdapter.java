/*
 * Builds a view pager of achievement pages: position 0 shows a ranking section and every other
 * position shows a scoreboard section. Each page is inflated on demand with its list hidden behind
 * a waiting view and an empty list adapter attached. A background task is then started with the
 * stored sso value and the member id, and it is handed the page layout to fill. The activity is
 * held only through a weak reference, and the size of the title list decides how many pages exist.
 */
package com.talrimex.android.indonesia.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.talrimex.android.indonesia.R;
import com.talrimex.android.indonesia.json.Json_Rank;
import com.talrimex.android.indonesia.json.Json_Score;
import com.talrimex.android.indonesia.preference.LoginInfos;
import com.talrimex.android.indonesia.task.GetAchieventsTask;
import com.talrimex.android.indonesia.task.GetRanksTask;
import com.talrimex.android.indonesia.task.GetScoresTask;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class AchievementAdapter extends PagerAdapter{
    private ArrayList<String> achievements = new ArrayList<String>();;
    private WeakReference<Activity> mWeakReference;
    private LayoutInflater mInflater;
    private String mbrId;

    /**
     * A null title list is replaced by one empty entry, so getCount returns 1 and only the ranking
     * page exists. A list such as ["Ranks", "Scores"] gives two pages. The entries are copied, so
     * later changes to the caller's list don't change the page count.
     */
    public AchievementAdapter(Activity mActivity, ArrayList<String> achievements, String mbrId) {
        this.mWeakReference = new WeakReference<Activity>(mActivity);
        this.mbrId = mbrId;
        if(achievements!=null){
            this.achievements.addAll(achievements);
        }else{
            this.achievements.add("");
        }
        mInflater = LayoutInflater.from(mWeakReference.get());
    }
    
    @Override
    public int getCount() {
        return achievements.size();
    }
    
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
        
    }
    
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LinearLayout itemRangeList;
        // Any position other than 0 takes the scoreboard branch, so with three titles positions 1
        // and 2 both show a scoreboard.
        if (position == 0) {
            itemRangeList = (LinearLayout) mInflater.inflate(
                    R.layout.section_achievement_ranking, null);
            itemRangeList.findViewById(R.id.lv_ranking).setVisibility(View.GONE);
            itemRangeList.findViewById(R.id.waiting).setVisibility(View.VISIBLE);
            List<Json_Score> scores = new ArrayList<Json_Score>();
            MyScoreAdapter mAdapter = new MyScoreAdapter(mWeakReference.get(),
                    scores);
            ListView lvRankboard = (ListView) itemRangeList
                    .findViewById(R.id.lv_ranking);
            lvRankboard.setAdapter(mAdapter);
            // The task is started only after the empty adapter is attached, so the layout it
            // receives already has an adapter on its list.
            getRanksTask(itemRangeList);
        } else {
            itemRangeList = (LinearLayout) mInflater
                    .inflate(R.layout.section_achievement_scoreboard, null);
            itemRangeList.findViewById(R.id.lv_score_board).setVisibility(View.GONE);
            itemRangeList.findViewById(R.id.waiting).setVisibility(View.VISIBLE);
            List<Json_Rank> ranks = new ArrayList<Json_Rank>();
            MyRankAdapter mAdapter = new MyRankAdapter(
                    mWeakReference.get(), ranks);
            ListView lvScoreboard = (ListView) itemRangeList
                    .findViewById(R.id.lv_score_board);
            lvScoreboard.setAdapter(mAdapter);
            getScoresTask(itemRangeList);
        }
        // Index 0 inserts the page as the container's first child; destroyItem removes the same
        // layout object later.
        container.addView(itemRangeList, 0);
        return itemRangeList;
    }
    
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((LinearLayout) object);
    }

    public void getRanksTask(LinearLayout itemRangeList) {
        // Each call builds a new task, so every time a page is instantiated its data is fetched
        // again with the same sso and member id.
        GetAchieventsTask mTask = new GetRanksTask(mWeakReference.get(), itemRangeList);
        mTask.params.put("sso",
                LoginInfos.get(mWeakReference.get()).getLoginInfo().sso_value);
        mTask.params.put("mbr_id",mbrId);
        mTask.execute();
    }

    public void getScoresTask(LinearLayout itemRangeList) {
        GetAchieventsTask mTask = new GetScoresTask(mWeakReference.get(), itemRangeList);
        mTask.params.put("sso",
                LoginInfos.get(mWeakReference.get()).getLoginInfo().sso_value);
        mTask.params.put("mbr_id",mbrId);
        mTask.execute();
    }
}
