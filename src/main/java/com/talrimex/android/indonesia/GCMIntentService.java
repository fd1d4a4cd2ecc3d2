/*
 * Receives GCM lifecycle callbacks and pushed messages, and echoes each event as a local broadcast
 * through CommonUtilities.displayMessage. Messages and deletion notices also become status-bar
 * notifications that open MainActivity. Registration and unregistration are passed on to
 * ServerUtilities, but unregistration reaches the server only when the registrar records a
 * server-side registration. Each incoming message must pass the user's push settings: a global
 * receive switch first, then a block flag chosen by the message's type extra. The four known types
 * each post under their own notification ID, so a new one replaces only an earlier one of the same
 * type, while all other notices share ID 0.
 */
package com.talrimex.android.indonesia;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.talrimex.android.indonesia.activity.MainActivity;
import com.talrimex.android.indonesia.preference.SettingInfos;
import com.talrimex.android.indonesia.util.GeneralTools;
import com.pushbots.google.gcm.GCMBaseIntentService;
import com.pushbots.google.gcm.GCMRegistrar;

public class GCMIntentService extends GCMBaseIntentService {

    private static final String TAG = "GCMIntentService";
    
    @Override
    protected void onRegistered(Context context, String registrationId) {
        Log.e(TAG, "Device registered: regId = " + registrationId);
        CommonUtilities.displayMessage(context, getString(R.string.gcm_registered));
        // Sends the new registration ID to the app server; the broadcast telling the user about
        // the registration goes out before that call.
        ServerUtilities.register(context, registrationId);
    }

    @Override
    protected void onUnregistered(Context context, String registrationId) {
        Log.i(TAG, "Device unregistered");
        CommonUtilities.displayMessage(context, getString(R.string.gcm_unregistered));
        if (GCMRegistrar.isRegisteredOnServer(context)) {
            ServerUtilities.unregister(context, registrationId);
        } else {
            // Not registered on the server, so there is no registrationId
            // to remove there
            Log.i(TAG, "Ignoring unregister callback");
        }
    }

    @Override
    protected void onMessage(Context context, Intent intent) {
    	// When push is switched off, the message is dropped entirely, with no broadcast and no
    	// notification.
    	if (SettingInfos.get(context).getSettingInfo().receivePush) {
            Log.i(TAG, "Received message");
            // Text and category come from the msg and type extras. Either may be null, and the
            // equals checks below still work because the resource string is the receiver.
            String message = intent.getStringExtra("msg");
            String type = intent.getStringExtra("type");
            Log.e("type", "GCM type: " + type);
            // Stays true unless the type matches one of four push type strings whose block flag is
            // set, so an unknown or missing type is always shown. For example, a type equal to
            // push_type_event with blockPushEvent true gives false, and nothing is posted.
            boolean proceedNotification = true;
            if (context.getString(R.string.push_type_follower).equals(type)) {
            	if (SettingInfos.get(context).getSettingInfo().blockPushFollower) {
            		proceedNotification = false;
            	}
            } else if (context.getString(R.string.push_type_event).equals(type)) {
            	if (SettingInfos.get(context).getSettingInfo().blockPushEvent) {
            		proceedNotification = false;
            	}
            } else if (context.getString(R.string.push_type_brand).equals(type)) {
            	if (SettingInfos.get(context).getSettingInfo().blockPushBrand) {
            		proceedNotification = false;
            	}
            } else if (context.getString(R.string.push_type_challenge).equals(type)) {
            	if (SettingInfos.get(context).getSettingInfo().blockPushChallenge) {
            		proceedNotification = false;
            	}
            } 
            if (proceedNotification) {
            	 // notifies user
                if (!TextUtils.isEmpty(message)) {
                	CommonUtilities.displayMessage(context, message);
                	generateNotification(context, type, message);
                }
            }
           
    	}
        
    }

    @Override
    protected void onDeletedMessages(Context context, int total) {
        Log.i(TAG, "Received deleted messages notification");
        // The count fills the format argument of gcm_deleted; for example, total 3 puts 3 into
        // that string.
        String message = getString(R.string.gcm_deleted, total);
        CommonUtilities.displayMessage(context, message);
        // Uses the overload without a type, so this notice always posts under ID 0.
        generateNotification(context, message);
    }

    @Override
    public void onError(Context context, String errorId) {
        Log.i(TAG, "Received error: " + errorId);
        CommonUtilities.displayMessage(context, getString(R.string.gcm_error, errorId));
    }

    @Override
    protected boolean onRecoverableError(Context context, String errorId) {
        Log.i(TAG, "Received recoverable error: " + errorId);
        CommonUtilities.displayMessage(context, getString(R.string.gcm_recoverable_error,
                errorId));
        // The base class result still decides whether the operation is retried; this override only
        // adds logging and the broadcast.
        return super.onRecoverableError(context, errorId);
    }

    /**
     * Create a notification to inform the user that server has sent a message.
     */
    private void generateNotification(Context context, String message) {
        int icon = R.drawable.icon;
        String title = context.getString(R.string.app_name);
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is built without a tap target; the PendingIntent is attached afterwards
        // through setLatestEventInfo.
        Notification notification = getNotification(context, icon, title, message);
        Intent notificationIntent = new Intent(context, MainActivity.class);
        // CLEAR_TOP together with SINGLE_TOP reuses an existing MainActivity in the task instead
        // of stacking a new copy on each tap.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // With request code 0 and no flags, every notification here resolves to the same
        // PendingIntent for MainActivity.
        PendingIntent intent = PendingIntent.getActivity(context, 0,
                notificationIntent, 0);
        notification.setLatestEventInfo(context, title, message, intent);
        // AUTO_CANCEL removes the notification once the user taps it.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notificationManager.notify(0, notification);
        GeneralTools.refreshChatThread(context);
    }
    
    /**
     * On Jelly Bean (API 16) and later, a Notification.Builder wrapped in BigTextStyle lets long
     * text expand. Older releases use the plain constructor, which sets only the icon, ticker text
     * and time, so callers must still supply title and text through setLatestEventInfo.
     */
    public static Notification getNotification(Context context, int icon, String title, String message) { 
    	return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN ? 
  	    		new Notification.BigTextStyle(
  	    				new Notification.Builder(context)
  	    				.setContentTitle(title)
  	    				.setContentText(message)
  	    				.setSmallIcon(icon)
  	    				.setWhen(System.currentTimeMillis())
  	    		)
  	    		.bigText(message)
  	    		.build() : 
  	    		new Notification(icon, message, System.currentTimeMillis());
    }
    
    private void generateNotification(Context context, String type, String message) {
    	int icon = R.drawable.icon;
        String title = context.getString(R.string.app_name);
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = getNotification(context, icon, title, message);
        Intent notificationIntent = new Intent(context, MainActivity.class);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent intent = PendingIntent.getActivity(context, 0,
                notificationIntent, 0);
        notification.setLatestEventInfo(context, title, message, intent);
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        // The notify ID follows the type, so a new event notification replaces the previous event
        // one but leaves a follower one showing. Unmatched types fall through to ID 0, which the
        // deleted-messages notice also uses.
        if (context.getString(R.string.push_type_event).equals(type)) {
        	notificationManager.notify(R.id.notification_event, notification);
        } else if (context.getString(R.string.push_type_follower).equals(type)) {
        	notificationManager.notify(R.id.notification_follower, notification);
        } else if (context.getString(R.string.push_type_brand).equals(type)) {
        	notificationManager.notify(R.id.notification_brand, notification);
        } else if (context.getString(R.string.push_type_challenge).equals(type)) {
        	notificationManager.notify(R.id.notification_challenge, notification);
        } else {
        	notificationManager.notify(0, notification);
        }
        GeneralTools.refreshChatThread(context);
    }

}
