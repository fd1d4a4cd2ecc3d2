package com.talrimex.android.indonesia.chat.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.talrimex.android.indonesia.ApplicationProject;
import com.talrimex.android.indonesia.json.Json_Member;
import com.talrimex.android.indonesia.preference.LoginInfos;

import org.jivesoftware.smack.AbstractConnectionListener;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;

/**
 * The chat's one XMPP connection, to the chat server at SERVER_HOST (also its XMPP domain, the
 * one chat addresses name), for the signed-in member.
 */
public class XmppTool {
	public static final String SERVER_HOST = "chat.example";
	public static final int SERVER_PORT = 5222;
	private static XMPPConnection mConnection;

	/**
	 * The connection, made (not connected) on first use; xmppConnect connects it.
	 */
	public static synchronized XMPPConnection getConnection() {
		if (mConnection == null) {
			ConnectionConfiguration config = new ConnectionConfiguration(SERVER_HOST, SERVER_PORT, SERVER_HOST);
			config.setSecurityMode(ConnectionConfiguration.SecurityMode.enabled);
			config.setReconnectionAllowed(true);
			// Unavailable until the offline messages are read; xmppConnect then sends the presence.
			config.setSendPresence(false);
			mConnection = new XMPPConnection(config);
		}
		return mConnection;
	}

	/**
	 * Smack logs in again by itself after a dropped connection, sending no presence: the member is
	 * announced online then too, so the messages held meanwhile arrive.
	 */
	private static final ConnectionListener ONLINE = new AbstractConnectionListener() {
		@Override
		public void reconnectionSuccessful() {
			XMPPConnection connection = getConnection();
			if (connection.isAuthenticated()) {
				connection.sendPacket(new Presence(Presence.Type.available));
			}
		}
	};

	public static synchronized void closeConnection() {
		if (mConnection != null) {
			mConnection.disconnect();
			mConnection = null;
		}
	}

	/**
	 * On a background thread: connects, logs in the signed-in member (his chat user is his
	 * identifier without dashes, his password the mbr_salt that only he is given; the web service
	 * made the account with the member), hands incoming chats to ChatHandleImpl (made here, on the
	 * main thread: its handler needs the looper), reads the offline messages and goes online.
	 */
	public static void xmppConnect(final Context context) {
		Json_Member member = LoginInfos.get(context).getLoginInfo();
		if (member == null || TextUtils.isEmpty(member.mbr_identifier)) {
			return;
		}
		final String user = member.mbr_identifier.replace("-", "");
		final ChatHandleImpl handle = ChatHandleImpl.get(context.getApplicationContext());
		ApplicationProject.XMPP_CONNECTING = true;
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					XMPPConnection connection = getConnection();
					if (!connection.isConnected()) {
						connection.connect();
						// A disconnect drops the connection's packet listeners: incoming messages
						// are handed to ChatHandleImpl anew after every connect.
						connection.addPacketListener(handle, new PacketTypeFilter(Message.class));
						connection.addConnectionListener(ONLINE);
					}
					if (!connection.isAuthenticated()) {
						connection.login(user, member.mbr_salt, "Android");
						if (context instanceof Activity) {
							OfflineMessageUtil.offlinemsg((Activity) context);
						}
						connection.sendPacket(new Presence(Presence.Type.available));
					}
				} catch (XMPPException e) {
					Log.e("XmppTool", "" + e.getMessage());
				} catch (IllegalStateException e) {
					Log.e("XmppTool", "" + e.getMessage());
				} finally {
					ApplicationProject.XMPP_CONNECTING = false;
				}
			}
		}).start();
	}
}
