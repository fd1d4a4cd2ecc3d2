// Stand-in for PushBots' copy of the GCM client library (outside library): the service that receives push
// intents. It reads what it is sent as GCM does (a REGISTRATION intent with registration_id, unregistered or
// error; a RECEIVE intent with the message's extras, or message_type "deleted_messages" and total_deleted) and
// calls the matching callback.
package com.pushbots.google.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class GCMBaseIntentService extends IntentService {

	protected GCMBaseIntentService() {
		super("GCMIntentService");
	}

	protected abstract void onMessage(Context context, Intent intent);

	protected abstract void onError(Context context, String errorId);

	protected abstract void onRegistered(Context context, String registrationId);

	protected abstract void onUnregistered(Context context, String registrationId);

	protected void onDeletedMessages(Context context, int total) {
	}

	/** true asks for a retry; the stand-in does not retry. */
	protected boolean onRecoverableError(Context context, String errorId) {
		return true;
	}

	@Override
	protected final void onHandleIntent(Intent intent) {
		if (GCMRegistrar.ACTION_REGISTRATION.equals(intent.getAction())) {
			String regId = intent.getStringExtra("registration_id");
			String error = intent.getStringExtra("error");
			if (regId != null) {
				GCMRegistrar.setRegistrationId(this, regId);
				onRegistered(this, regId);
			} else if (intent.getStringExtra("unregistered") != null) {
				String oldId = GCMRegistrar.getRegistrationId(this);
				GCMRegistrar.setRegistrationId(this, "");
				onUnregistered(this, oldId);
			} else if ("SERVICE_NOT_AVAILABLE".equals(error)) {
				onRecoverableError(this, error);
			} else {
				onError(this, error);
			}
		} else if (GCMRegistrar.ACTION_MESSAGE.equals(intent.getAction())) {
			if ("deleted_messages".equals(intent.getStringExtra("message_type"))) {
				String total = intent.getStringExtra("total_deleted");
				// A missing total_deleted gives 0 here, and one that is not a number throws; GCM's
				// library skips the callback in both cases.
				onDeletedMessages(this, total != null ? Integer.parseInt(total) : 0);
			} else {
				onMessage(this, intent);
			}
		}
	}
}
