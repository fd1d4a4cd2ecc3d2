/*
 * Keeps one in-memory address object for the whole process, loaded lazily from the "login" key and
 * written back on every set or clear. get creates the single instance from the first context it
 * sees. getAddressInfo reads preferences only while the cached object is null. Later edits to the
 * returned object reach storage only through saveDataToPreferences.
 */
package com.talrimex.android.indonesia.preference;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.talrimex.android.indonesia.json.Json_Addresses;

/**
 * Process-wide cache of the address object, stored as JSON in the shared "com.talrimex.android"
 * preference file.
 */
public class AddressInfos {
    private static AddressInfos M_TASK = null;
	public static final String ACCOUNT_PREFERENCE = "com.talrimex.android";
    public Context mContext;
    public Activity mActivity;
    
    private Json_Addresses mAddresses;
     
    /**
     * Keeps the application context rather than the caller's. The first call must pass a non-null
     * context, since a null one leaves mContext null for every later read and write.
     */
    private AddressInfos(Context context) {
        if (context != null) {
            mContext = context.getApplicationContext();
        }
    }

    /**
     * Contexts passed after the first call are ignored.
     */
    public static AddressInfos get(Context context) {
        if (M_TASK == null) {
            M_TASK = new AddressInfos(context);
        }
        return M_TASK;
    }

    public Json_Addresses getAddressInfo() {
        if (mAddresses == null) {
            this.getDataFromPreferences();
        }
        return mAddresses;
    }
  
    private void getDataFromPreferences() {
        String jsonString = mContext.getSharedPreferences(ACCOUNT_PREFERENCE, Context.MODE_PRIVATE).getString("login", null);
        // A missing key yields a null string, and a null parse result is replaced with an empty
        // object, so getAddressInfo returns non-null after loading.
        Json_Addresses info= JSON.parseObject(jsonString, Json_Addresses.class);
        if (info == null) {
            mAddresses = new Json_Addresses();
        } else {
        	mAddresses = info;
        } 
    }

    public void saveDataToPreferences() {
        if (mAddresses != null) {
            SharedPreferences settings = mContext.getSharedPreferences(ACCOUNT_PREFERENCE, Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = settings.edit(); 
            String jsonString = JSON.toJSONString(mAddresses);
            edit.putString("login", jsonString);
            edit.commit();
            edit.clear();
        }
    }
    
    public void clearMyConstants() {
        mAddresses = new Json_Addresses();
        saveDataToPreferences();
    }
    
    /**
     * Passing null skips the write, and the next getAddressInfo reloads whatever is stored.
     */
    public void setAddressesInfo(Json_Addresses profile) {
        mAddresses = profile;
        saveDataToPreferences();
        
    }
}
