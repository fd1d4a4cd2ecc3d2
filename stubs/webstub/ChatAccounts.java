// Part of the web-service stand-in (stubs/webstub): gives each member it makes his chat account on the chat
// server (stubs/prosody: host chat.example, XMPP domain chat.example), by in-band registration, as the
// app's XmppTool signs in with it: the user is his identifier without dashes, the password his mbr_salt.
package webstub;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;

import webstub.Store.Member;

public class ChatAccounts {

	static void make(Member m) {
		String user = m.get("mbr_identifier").replace("-", "");
		ConnectionConfiguration config = new ConnectionConfiguration("chat.example", 5222, "chat.example");
		config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
		XMPPConnection connection = new XMPPConnection(config);
		try {
			connection.connect();
			connection.getAccountManager().createAccount(user, m.salt);
		} catch (Exception e) {
			System.err.println("chat account for member " + m.id + " not made: " + e);
		} finally {
			connection.disconnect();
		}
	}
}
