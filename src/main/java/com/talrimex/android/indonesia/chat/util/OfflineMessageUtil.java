/*
 * Fetches the messages the XMPP server stored while the user was offline, using Smack's
 * OfflineMessageManager on XmppTool's connection. Each message is saved as an incoming
 * ChatMsgEntity and announced with a notification, and then the server is asked to delete them
 * all. If fetching fails, the method returns before deleting, so the messages stay on the server.
 */
package com.talrimex.android.indonesia.chat.util;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.util.Iterator;

import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.OfflineMessageManager;

public class OfflineMessageUtil {
	public static void offlinemsg(Activity mActivity){
		OfflineMessageManager offlineManager = new OfflineMessageManager(XmppTool.getConnection());
		try {
			Iterator<Message> it = offlineManager.getMessages();
			while (it.hasNext()) {
				Message message = it.next();
				String contentString = null;
				try {
					// The body is encoded with the default charset and decoded as UTF-8. If UTF-8
					// is unsupported, the raw body is used instead.
					contentString =new String(message.getBody("msg_text").getBytes(), "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					contentString =message.getBody("msg_text");
				}
				// The sender is the part of the from address before "@", for example
				// "u123@host/res" gives "u123". A sender with an empty part is skipped.
				String xmmppJID=message.getFrom().split("@")[0];
				if (!TextUtils.isEmpty(xmmppJID)) {
					ChatMsgEntity entity = Utils.createComingEntity(message);
					entity.setText(contentString);
					Utils.saveToDB(mActivity, entity, false);
					Utils.showNotification(mActivity, xmmppJID, entity.getName(),entity.getText(),entity.getPortrait());
					Log.e("saveToDB", "offlinemsg");
				}
			}
		} catch (XMPPException e) {
			e.printStackTrace();
			return;
		}
		// Deletion happens only after every message has been processed; a failure here is just
		// logged.
		try {
			offlineManager.deleteMessages();
		} catch (XMPPException e) {
			e.printStackTrace();
		}
	}
}
