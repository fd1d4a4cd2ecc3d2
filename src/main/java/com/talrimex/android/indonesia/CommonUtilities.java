/*
 * Holds the GCM constants and a helper that sends a string as a local broadcast under the display
 * action, so any receiver registered for that action can show it.
 */
package com.talrimex.android.indonesia;

import android.content.Context;
import android.content.Intent;

public final class CommonUtilities {

    public static final String SENDER_ID = "YOUR_GCM_SENDER_ID";
    public static final String TAG = "Playboy Academy Indonesia GCM";
    public static final String DISPLAY_MESSAGE_ACTION = "com.talrimex.android.DISPLAY_MESSAGE";
    public static final String EXTRA_MESSAGE = "message";
 
    public static void displayMessage(Context context, String message) {
        Intent intent = new Intent(DISPLAY_MESSAGE_ACTION);
        intent.putExtra(EXTRA_MESSAGE, message);
        context.sendBroadcast(intent);
    }
    
}
