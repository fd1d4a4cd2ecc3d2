/*
 * Loads the looking-for filter on first use and keeps that same object for the rest of the
 * process, writing it back whole whenever it is set or cleared. It shares the Json_Looking_Fors
 * type with LookingForInfos but not its key, so the two values do not overwrite each other. The
 * application context from the first get call serves all later reads and writes.
 */
package com.talrimex.android.indonesia.preference;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.talrimex.android.indonesia.json.Json_Looking_Fors;

/**
 * Process-wide cache of looking-for filter values, stored as JSON under "looking_for_filter_list".
 */
public class LookingForFilterInfos {
    private static LookingForFilterInfos M_TASK = null;
	public static final String ACCOUNT_PREFERENCE = "com.talrimex.android";
    public Context mContext;
    public Activity mActivity;
    
    private Json_Looking_Fors looking_For;
     
    /**
     * A null context leaves mContext unset, so the first get call must pass a real context.
     */
    private LookingForFilterInfos(Context context) {
        if (context != null) {
            mContext = context.getApplicationContext();
        }
    }

    public static LookingForFilterInfos get(Context context) {
        if (M_TASK == null) {
            M_TASK = new LookingForFilterInfos(context);
        }
        return M_TASK;
    }

    public Json_Looking_Fors getLookingForInfos() {
        if (looking_For == null) {
            this.getDataFromPreferences();
        }
        return looking_For;
    }
  
    private void getDataFromPreferences() {
        // Kept under its own key, apart from the member's own looking-for values and the friend list.
        String jsonString = mContext.getSharedPreferences(ACCOUNT_PREFERENCE, Context.MODE_PRIVATE).getString("looking_for_filter_list", null);
        // A null from an absent key is turned into an empty object, keeping getLookingForInfos
        // non-null.
        Json_Looking_Fors info= JSON.parseObject(jsonString, Json_Looking_Fors.class);
        if (info == null) {
            looking_For = new Json_Looking_Fors();
        } else {
        	looking_For = info;
        } 
    }

    /**
     * Writes the full JSON text each time with a synchronous commit; changes made to the returned
     * object in place reach storage only through this method.
     */
    public void saveDataToPreferences() {
        if (looking_For != null) {
            SharedPreferences settings = mContext.getSharedPreferences(ACCOUNT_PREFERENCE, Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = settings.edit(); 
            String jsonString = JSON.toJSONString(looking_For);
            edit.putString("looking_for_filter_list", jsonString);
            edit.commit();
            edit.clear();
        }
    }
    
    /**
     * Stores an empty object rather than removing the key.
     */
    public void clearMyConstants() {
        looking_For = new Json_Looking_Fors();
        saveDataToPreferences();
    }
    
    public void setLookingForInfos(Json_Looking_Fors profile) {
        looking_For = profile;
        saveDataToPreferences();
        
    }
}
