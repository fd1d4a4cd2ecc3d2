/*
 * Caches a single follower list per process and mirrors it as JSON in the shared
 * "com.talrimex.android" file under "friend_list". The first get fixes the application context,
 * and getFriendListInfo loads lazily and keeps returning the same object. setPrjInfo or
 * clearMyConstants replace it and write it out at once.
 */
package com.talrimex.android.indonesia.preference;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.talrimex.android.indonesia.json.Json_Followers;

public class FriendListInfos {
    private static FriendListInfos M_TASK = null;
	public static final String ACCOUNT_PREFERENCE = "com.talrimex.android";
    public Context mContext;
    public Activity mActivity;
    
    private Json_Followers follower;
     
    private FriendListInfos(Context context) {
        if (context != null) {
            mContext = context.getApplicationContext();
        }
    }

    /**
     * Returns the one instance; the context argument only matters on the first call.
     */
    public static FriendListInfos get(Context context) {
        if (M_TASK == null) {
            M_TASK = new FriendListInfos(context);
        }
        return M_TASK;
    }

    public Json_Followers getFriendListInfo() {
        if (follower == null) {
            this.getDataFromPreferences();
        }
        return follower;
    }
  
    private void getDataFromPreferences() {
        // The follower list has this key to itself; interests and looking-for data have their own.
        String jsonString = mContext.getSharedPreferences(ACCOUNT_PREFERENCE, Context.MODE_PRIVATE).getString("friend_list", null);
        Json_Followers info= JSON.parseObject(jsonString, Json_Followers.class);
        if (info == null) {
            follower = new Json_Followers();
        } else {
            follower = info;
        } 
    }

    /**
     * Serializes the whole list with fastjson and commits synchronously. It does nothing when no
     * list has been loaded or set, so in-place edits to the object from getFriendListInfo need
     * this call to persist.
     */
    public void saveDataToPreferences() {
        if (follower != null) {
            SharedPreferences settings = mContext.getSharedPreferences(ACCOUNT_PREFERENCE, Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = settings.edit(); 
            String jsonString = JSON.toJSONString(follower);
            edit.putString("friend_list", jsonString);
            edit.commit();
            edit.clear();
        }
    }
    
    public void clearMyConstants() {
        follower = new Json_Followers();
        saveDataToPreferences();
    }
    
    /**
     * Replaces the cached list with the given one; a null argument leaves storage untouched, and
     * the next read reloads it.
     */
    public void setPrjInfo(Json_Followers profile) {
        follower = profile;
        saveDataToPreferences();
        
    }
}
