/*
 * Loads the member's interests lazily from the shared "com.talrimex.android" preferences the first
 * time getInterestInfos is called, then hands out that one object until a set or clear replaces
 * it. Every replacement is written back straight away, but edits made to the returned object in
 * place need an explicit saveDataToPreferences. Only the first context given to get is used,
 * reduced to the application context.
 */
package com.talrimex.android.indonesia.preference;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.talrimex.android.indonesia.json.Json_Interests;

/**
 * Process-wide cache of interests, stored as JSON under the "interest_list" key.
 */
public class InterestInfos {
    private static InterestInfos M_TASK = null;
	public static final String ACCOUNT_PREFERENCE = "com.talrimex.android";
    public Context mContext;
    public Activity mActivity;
    
    private Json_Interests interests;
     
    /**
     * Keeping only the application context avoids holding an Activity in a static field.
     */
    private InterestInfos(Context context) {
        if (context != null) {
            mContext = context.getApplicationContext();
        }
    }

    public static InterestInfos get(Context context) {
        if (M_TASK == null) {
            M_TASK = new InterestInfos(context);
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
        // Interests are kept under their own key, apart from the friend list and looking-for data.
        String jsonString = mContext.getSharedPreferences(ACCOUNT_PREFERENCE, Context.MODE_PRIVATE).getString("interest_list", null);
        // A null result, as when the key has never been written, becomes an empty Json_Interests,
        // so getInterestInfos returns non-null after a load.
        Json_Interests info= JSON.parseObject(jsonString, Json_Interests.class);
        if (info == null) {
            interests = new Json_Interests();
        } else {
        	interests = info;
        } 
    }

    public void saveDataToPreferences() {
        if (interests != null) {
            SharedPreferences settings = mContext.getSharedPreferences(ACCOUNT_PREFERENCE, Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = settings.edit(); 
            String jsonString = JSON.toJSONString(interests);
            edit.putString("interest_list", jsonString);
            edit.commit();
            edit.clear();
        }
    }
    
    public void clearMyConstants() {
        interests = new Json_Interests();
        saveDataToPreferences();
    }
    
    /**
     * Stores the given object as the cache; if it is null, the write is skipped and the next read
     * falls back to preferences.
     */
    public void setInterestInfos(Json_Interests profile) {
        interests = profile;
        saveDataToPreferences();
        
    }
}
