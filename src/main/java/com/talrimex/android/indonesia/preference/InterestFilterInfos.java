/*
 * Holds the interest filter as one Json_Interests object per process, persisted as JSON under
 * "filter_list" in the shared preference file. It uses the same type as InterestInfos but a
 * separate key, so filter choices and the member's own interests are stored apart. Reads are lazy
 * and cached, and each set or clear writes immediately.
 */
package com.talrimex.android.indonesia.preference;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.talrimex.android.indonesia.json.Json_Interests;

public class InterestFilterInfos {
    private static InterestFilterInfos M_TASK = null;
	public static final String ACCOUNT_PREFERENCE = "com.talrimex.android";
    public Context mContext;
    public Activity mActivity;
    
    private Json_Interests interests;
     
    private InterestFilterInfos(Context context) {
        if (context != null) {
            mContext = context.getApplicationContext();
        }
    }

    public static InterestFilterInfos get(Context context) {
        if (M_TASK == null) {
            M_TASK = new InterestFilterInfos(context);
        }
        return M_TASK;
    }

    public Json_Interests getInterestInfos() {
        if (interests == null) {
            this.getDataFromPreferences();
        }
        return interests;
    }
  
    private void getDataFromPreferences() {
        // An absent key gives null, which parses to null and becomes an empty Json_Interests.
        String jsonString = mContext.getSharedPreferences(ACCOUNT_PREFERENCE, Context.MODE_PRIVATE).getString("filter_list", null);
        Json_Interests info= JSON.parseObject(jsonString, Json_Interests.class);
        if (info == null) {
            interests = new Json_Interests();
        } else {
        	interests = info;
        } 
    }

    /**
     * commit writes on the calling thread; the write is skipped while nothing is cached.
     */
    public void saveDataToPreferences() {
        if (interests != null) {
            SharedPreferences settings = mContext.getSharedPreferences(ACCOUNT_PREFERENCE, Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = settings.edit(); 
            String jsonString = JSON.toJSONString(interests);
            edit.putString("filter_list", jsonString);
            edit.commit();
            edit.clear();
        }
    }
    
    /**
     * Resets to an empty object and stores that rather than removing the key, so a later reload
     * also yields an empty object.
     */
    public void clearMyConstants() {
        interests = new Json_Interests();
        saveDataToPreferences();
    }
    
    public void setInterestInfos(Json_Interests profile) {
        interests = profile;
        saveDataToPreferences();
        
    }
}
