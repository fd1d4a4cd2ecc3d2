/*
 * Static helpers for the chat feature: numeric string checks, per-sender notifications, and
 * storing chat data through the greenDAO session from DatabaseManager. createComingEntity turns an
 * incoming XMPP message into a ChatMsgEntity. saveToDB upserts the other user, stores the message
 * and updates that user's message-list row, which getConversations reads back as the conversation
 * list. Block and unblock send a marker message over the XMPP connection and toggle the isBlocked
 * flag on that row. A sender's notification id is its index in the shared
 * ApplicationProject.userIds list, which deleteConversation also uses to cancel it.
 */
package com.talrimex.android.indonesia.chat.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;

import com.talrimex.android.indonesia.ApplicationProject;
import com.talrimex.android.indonesia.GCMIntentService;
import com.talrimex.android.indonesia.R;
import com.talrimex.android.indonesia.chat.ChatActivity;
import com.talrimex.android.indonesia.chat.dao.MessageDao;
import com.talrimex.android.indonesia.chat.dao.MessageListDao;
import com.talrimex.android.indonesia.chat.dao.UserDao;
import com.talrimex.android.indonesia.chat.model.MessageList;
import com.talrimex.android.indonesia.chat.model.User;
import com.talrimex.android.indonesia.json.Json_Conversation;
import com.talrimex.android.indonesia.json.Json_Member;
import com.talrimex.android.indonesia.preference.LoginInfos;
import com.talrimex.android.indonesia.util.GeneralTools;

import de.greenrobot.dao.query.QueryBuilder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.ChatManager;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Message;

public class Utils {
	/**
	 * Returns true only when Integer.parseInt accepts the whole string, so "42" and "-7" pass,
	 * while "4.2", "" and out-of-range values such as "3000000000" return false; a null input also
	 * throws NumberFormatException and yields false.
	 */
	public static boolean isInteger(String input) {
		boolean mResult = false;
		try {
			Integer.parseInt(input);
			mResult = true;
		} catch (NumberFormatException e) {
			// not an integer
		}
		return mResult;
	}

	/**
	 * Needs both a successful Double.parseDouble and a literal dot, so "4.2" is true but "42" and
	 * "1e5" are false; a null input makes parseDouble throw NullPointerException, which this catch
	 * does not handle.
	 */
	public static boolean isDouble(String input) {
		boolean mResult = false;
		try {
			Double.parseDouble(input);
			if (input.contains(".")) {
				mResult = true;
			}
		} catch (NumberFormatException e) {
			// not a double
		}
		return mResult;
	}

	/**
	 * True for anything either check accepts, e.g. "42" through isInteger or "4.2" through
	 * isDouble; "1e5" is still false.
	 */
	public static boolean isNumber(String input) {
		boolean mResult = false;
		if (isInteger(input) || isDouble(input)) {
			mResult = true;
		}
		return mResult;
	}

	/**
	 * Digits are kept as they are and every other char becomes its decimal code, so "a1" gives
	 * "971" and "A-2" gives "65452"; because codes and digits run together, the result cannot be
	 * split back into characters.
	 */
	public static String stringToAscii(String s) {
		StringBuffer sbu = new StringBuffer();
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			if (!Character.isDigit(s.charAt(i))) {
				sbu.append((int) chars[i]);
			} else {
				sbu.append(chars[i]);
			}
		}
		return sbu.toString();
	}

	/**
	 * Besides posting the notification, this writes the sender's id, name and portrait into the
	 * static ApplicationProject fields, so those fields always hold the most recent sender that
	 * raised a notification.
	 */
	public static void showNotification(Context mContext, String xmppUid, String userName, String content,
			String portrait) {
		NotificationManager notificationManager = (NotificationManager) mContext
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = GCMIntentService.getNotification(mContext, R.drawable.icon, userName, content);
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.flags |= Notification.FLAG_SHOW_LIGHTS;
		notification.defaults = Notification.DEFAULT_LIGHTS;
		// The LED lights green and stays on for 5000 ms.
		notification.ledARGB = Color.GREEN;
		notification.ledOnMS = 5000;
		final CharSequence contentTitle = userName;
		final CharSequence contentText = content;
		
		Intent notificationIntent = new Intent(mContext, ChatActivity.class);
		notificationIntent.putExtra("send_to_id", xmppUid);
		notificationIntent.putExtra("send_to_name", userName);
		notificationIntent.putExtra("send_to_portrait", portrait);
		
		ApplicationProject.xmppUid = xmppUid;
		ApplicationProject.userName = userName;
		ApplicationProject.portrait = portrait;
		// Each sender gets its own request code, and the extras are refreshed on every notification.
		PendingIntent contentItent = PendingIntent.getActivity(mContext, xmppUid.hashCode(), notificationIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		notification.setLatestEventInfo(mContext, contentTitle, contentText, contentItent);

		// The notification id is the sender's position in ApplicationProject.userIds. With the
		// list [a, b], a new sender c is appended and gets id 2, while another message from a gets
		// id 0 and replaces a's earlier notification. Because ids are positions, removing entries
		// from the list would shift other senders' ids.
		boolean isAdded = false;
		int notificationId = 0;
		for (int i = 0; i < ApplicationProject.userIds.size(); i++) {
			if (xmppUid.equals(ApplicationProject.userIds.get(i))) {
				notificationId = i;
				isAdded = true;
			}
		}
		if (!isAdded) {
			ApplicationProject.userIds.add(xmppUid);
			notificationId = ApplicationProject.userIds.size() - 1;
		}
		notificationManager.notify(notificationId, notification);
	}

	/**
	 * Marks the entity as incoming (msgType true). The identifier is the JID's local part, so
	 * "u42@host/res" gives "u42". The name comes from the subject, which the senders in this class
	 * set to their first name, and the portrait from the body added under
	 * "msg_user_sender_portrait". Text is not set here.
	 */
	public static ChatMsgEntity createComingEntity(Message message) {
		ChatMsgEntity entity = new ChatMsgEntity();
		entity.setXmppUid(message.getFrom());
		entity.setDate(GeneralTools.getDate());
		entity.setName(message.getSubject());
		entity.setMsgType(true);
		String uidSender = message.getFrom().split("@")[0];
		entity.setIdentifier(uidSender);
		String portrait = message.getBody("msg_user_sender_portrait");
		entity.setPortrait(portrait);
		return entity;
	}

	/**
	 * Upserts the other user by identifier, then stores the message unless isBlock is set, and in
	 * both cases updates the message-list row through saveLastMsgToDB. With isBlock true no
	 * message row is written and the id passed on is -1. Needs a stored row for the logged-in
	 * user, as getMyInfoFromDB returns null without one.
	 */
	public static void saveToDB(Context context, ChatMsgEntity entity, Boolean isBlock) {

		WeakReference<Context> mContext = new WeakReference<Context>(context);

		UserDao userDao = DatabaseManager.sharedInstance(mContext.get()).getDaoSession().getUserDao();
		QueryBuilder<User> qbUser = userDao.queryBuilder();

		User myself = Utils.getMyInfoFromDB(mContext.get());

		if (entity.getMsgType()) { // save coming user

			// The row is rebuilt from the entity, so an update overwrites the stored name and logo
			// with the values carried by this message.
			User comingUser = new User();
			comingUser.setUsername(entity.getName());
			comingUser.setLogo(entity.getPortrait());
			comingUser.setIdentifier(entity.getIdentifier());

			List<User> comingUserResult = qbUser.where(UserDao.Properties.Identifier.eq(entity.getIdentifier())).list();
			if (comingUserResult.size() < 1) {
				userDao.insert(comingUser);
			} else {
				comingUser.setId(comingUserResult.get(0).getId());
				userDao.update(comingUser);
			}

			// get inserted user
			comingUserResult = qbUser.list();

			// qbUser still carries the identifier condition added above, so this re-query returns
			// only users with that identifier; the incoming message is stored only when exactly
			// one matches.
			if (comingUserResult.size() == 1) {

				long comingUserId = comingUserResult.get(0).getId();
				com.talrimex.android.indonesia.chat.model.Message messageModel = new com.talrimex.android.indonesia.chat.model.Message();
				messageModel.setText(entity.getText());
				messageModel.setSenderId(comingUserId);
				messageModel.setReceiverId(myself.getId());
				Date now = new Date(System.currentTimeMillis());
				messageModel.setDate(now);

				MessageDao messageDao = DatabaseManager.sharedInstance(mContext.get()).getDaoSession().getMessageDao();
				QueryBuilder<com.talrimex.android.indonesia.chat.model.Message> qbMessage = messageDao.queryBuilder();
				// Loads every message to or from this user, oldest first.
				qbMessage.where(qbMessage.or(MessageDao.Properties.SenderId.eq(comingUserId), MessageDao.Properties.ReceiverId.eq(comingUserId))).orderAsc(MessageDao.Properties.Date);

				List<com.talrimex.android.indonesia.chat.model.Message> messages = qbMessage.list();

				if (messages.size() > 100 && messages.size() != 0) {
					messages.remove(0);
				}
				if (!isBlock) {
					messageDao.insert(messageModel);
				} else {
					messageModel.setId((long) -1);
				}
				// Save last message to DB
				saveLastMsgToDB(mContext.get(), myself.getId(), comingUserId, messageModel.getId(), messageModel.getDate(), isBlock);
			}
		} else { // save sendto user
			// Mirrors the incoming branch with roles swapped: the logged-in user is the sender and
			// the entity's send-to user is the receiver.
			User sendToUser = new User();
			sendToUser.setIdentifier(entity.getSendToIdentifier());
			sendToUser.setUsername(entity.getSendToUsername());
			sendToUser.setLogo(entity.getSendToPortrait());

			List<User> sendToUserResult = qbUser.where(UserDao.Properties.Identifier.eq(entity.getSendToIdentifier())).list();
			if (sendToUserResult.size() < 1) {
				userDao.insert(sendToUser);
			} else {
				sendToUser.setId(sendToUserResult.get(0).getId());
				userDao.update(sendToUser);
			}

			// get inserted user
			sendToUserResult = qbUser.list();
			// Unlike the incoming branch, any number of matches of one or more proceeds, using the
			// first.
			if (sendToUserResult.size() >= 1) {
				long sendToId = sendToUserResult.get(0).getId();
				com.talrimex.android.indonesia.chat.model.Message messageModel = new com.talrimex.android.indonesia.chat.model.Message();
				messageModel.setText(entity.getText());
				messageModel.setSenderId(myself.getId());
				messageModel.setReceiverId(sendToId);
				Date now = new Date(System.currentTimeMillis());
				messageModel.setDate(now);

				MessageDao messageDao = DatabaseManager.sharedInstance(mContext.get()).getDaoSession().getMessageDao();
				QueryBuilder<com.talrimex.android.indonesia.chat.model.Message> qbMessage = messageDao.queryBuilder();
				qbMessage.where(qbMessage.or(MessageDao.Properties.SenderId.eq(sendToId), MessageDao.Properties.ReceiverId.eq(sendToId))).orderAsc(MessageDao.Properties.Date);

				List<com.talrimex.android.indonesia.chat.model.Message> messages = qbMessage.list();

				if (messages.size() > 100 && messages.size() != 0) {
					messages.remove(0);
				}
				if (!isBlock) {
					messageDao.insert(messageModel);
				} else {
					messageModel.setId((long) -1);
				}
				// Save last message to DB
				saveLastMsgToDB(mContext.get(), myself.getId(), sendToId, messageModel.getId(), messageModel.getDate(), isBlock);
			}
		}
	}

	/**
	 * Inserts a row for the logged-in user only if none exists, so later changes to name or logo
	 * in the login info are not written to an existing row. Hyphens are removed from the
	 * identifier ("ab-12" becomes "ab12"), the same form the block helpers use for JIDs.
	 */
	public static void saveMyInfoToDB(Context mContext) {

		Json_Member myself = LoginInfos.get(mContext).getLoginInfo();
		String username = myself.mbr_firstname;
		String portrait = myself.mbr_logo;
		String identifier = myself.mbr_identifier.replace("-", "");

		User me = new User();
		me.setUsername(username);
		me.setLogo(portrait);
		me.setIdentifier(identifier);

		UserDao userDao = DatabaseManager.sharedInstance(mContext).getDaoSession().getUserDao();
		QueryBuilder<User> qbMyself = userDao.queryBuilder();
		qbMyself.where(UserDao.Properties.Identifier.eq(identifier));
		List<User> myselfResult = qbMyself.list();

		if (myselfResult.size() < 1) {
			userDao.insert(me);
		}
	}

	/**
	 * Returns null when there is no login info, the identifier is empty, or no row for it exists
	 * yet; otherwise returns the first match.
	 */
	public static User getMyInfoFromDB(Context mContext) {

		User user = null;

		Json_Member myself = LoginInfos.get(mContext).getLoginInfo();

		if (myself != null && !TextUtils.isEmpty(myself.mbr_identifier)) {

			String identifier = myself.mbr_identifier.replace("-", "");

			UserDao userDao = DatabaseManager.sharedInstance(mContext).getDaoSession().getUserDao();
			QueryBuilder<User> qbMyself = userDao.queryBuilder();
			qbMyself.where(UserDao.Properties.Identifier.eq(identifier));
			List<User> myselfResult = qbMyself.list();

			if (myselfResult != null && myselfResult.size() > 0) {
				user = myselfResult.get(0);
			}
		}
		return user;
	}

	/**
	 * The identifier must be in stored form, without hyphens; returns null when nothing matches.
	 */
	public static User getUserInfoFromDB(Context mContext, String identifier) {

		UserDao userDao = DatabaseManager.sharedInstance(mContext).getDaoSession().getUserDao();
		QueryBuilder<User> qb = userDao.queryBuilder();
		qb.where(UserDao.Properties.Identifier.eq(identifier));
		List<User> users = qb.list();
		if (users != null && users.size() > 0) {
			return users.get(0);
		} else {
			return null;
		}
	}

	/**
	 * Keeps one row per chat user, matched on ChatUserId alone. Not blocked with an existing row
	 * 7: the new message id and date are written into row 7. Blocked with an existing row: the old
	 * row's message and date are kept and only isBlocked becomes true. Blocked with no row:
	 * nothing is written, so the -1 id from saveToDB is never stored.
	 */
	private static void saveLastMsgToDB(Context mContext, long userId, long chatTargetId, long messageId, Date date, Boolean isBlock) {
		MessageList messageList = new MessageList();
		messageList.setUserId(userId);
		messageList.setChatUserId(chatTargetId);
		messageList.setMessageId(messageId);
		messageList.setDate(date);

		MessageListDao messageListDao = DatabaseManager.sharedInstance(mContext).getDaoSession().getMessageListDao();
		QueryBuilder<MessageList> qb = messageListDao.queryBuilder();
		qb.where(MessageListDao.Properties.ChatUserId.eq(chatTargetId));
		List<MessageList> result = qb.list();

		if (result != null && result.size() > 0) {

			if (isBlock) { // keep the existing entry and only mark it blocked
				messageList = result.get(0);
			} else {
				// reuse the existing row for the new last message
				messageList.setId(result.get(0).getId());
			}
			messageList.setIsBlocked(isBlock);

			messageListDao.update(messageList); // replace new message list
		} else {
			if (!isBlock) {
				messageList.setIsBlocked(isBlock);
				messageListDao.insert(messageList);
			}
		}
	}

	/**
	 * Returns the logged-in user's unblocked message-list rows, newest first; IsBlocked is
	 * compared with 0 because the flag is stored as an integer. Returns an empty list when no row
	 * for the logged-in user exists.
	 */
	public static ArrayList<Json_Conversation> getConversations(Context mContext) {

		User myself = getMyInfoFromDB(mContext);

		ArrayList<Json_Conversation> conversations = new ArrayList<Json_Conversation>();

		if (myself != null) {

			MessageListDao messageListDao = DatabaseManager.sharedInstance(mContext).getDaoSession().getMessageListDao();
			QueryBuilder<MessageList> qb = messageListDao.queryBuilder();
			qb.where(MessageListDao.Properties.UserId.eq(myself.getId()), MessageListDao.Properties.IsBlocked.eq(0)).orderDesc(MessageListDao.Properties.Date);
			List<MessageList> result = qb.list();
			if (result != null) {
				for (MessageList temp : result) {
					// Rows whose chat user or message cannot be loaded are skipped instead of
					// producing partial entries.
					if (temp != null && temp.getChatUser() != null && temp.getMessage() != null) {
						String username = temp.getChatUser().getUsername();
						String portrait = temp.getChatUser().getLogo();
						String identifier = temp.getChatUser().getIdentifier();
						Long id = temp.getChatUser().getId();
						String text = temp.getMessage().getText();
						Long msg_list_id = temp.getId();
						Long msg_id = temp.getMessageId();
						Date date = temp.getMessage().getDate();

						Json_Conversation conversation = new Json_Conversation();
						conversation.mbr_name = username;
						conversation.mbr_logo = portrait;
						conversation.mbr_identifier = identifier;
						conversation.text = text;
						conversation.date = date;
						conversation.msg_list_id = msg_list_id;
						conversation.msg_id = msg_id;
						conversation.chat_user_id = id;
						conversations.add(conversation);
					}
				}
			}
		}
		return conversations;
	}

	/**
	 * Removes the message-list row by its key, then deletes every message sent to or received from
	 * the chat user in one transaction with deleteInTx. Returns true whenever no exception is
	 * thrown. The sender stays in userIds, so other senders keep their notification ids.
	 */
	public static boolean deleteConversation(Context mContext, Json_Conversation conversation) {

		NotificationManager notificationManager = (NotificationManager) mContext
				.getSystemService(Context.NOTIFICATION_SERVICE);

		// The conversation's sender's notification is cancelled: its id is his index in userIds.
		notificationManager.cancel(ApplicationProject.userIds.indexOf(conversation.mbr_identifier));

		MessageListDao messageListDao = DatabaseManager.sharedInstance(mContext).getDaoSession().getMessageListDao();
		MessageDao messageDao = DatabaseManager.sharedInstance(mContext).getDaoSession().getMessageDao();

		messageListDao.deleteByKey(conversation.msg_list_id);

		QueryBuilder<com.talrimex.android.indonesia.chat.model.Message> qb = messageDao.queryBuilder();
		qb.where(qb.or(MessageDao.Properties.SenderId.eq(conversation.chat_user_id), MessageDao.Properties.ReceiverId.eq(conversation.chat_user_id)));

		List<com.talrimex.android.indonesia.chat.model.Message> result = qb.list();

		messageDao.deleteInTx(result);

		return true;
	}

	/**
	 * Returns false when the connection is down or not authenticated and starts a reconnect unless
	 * ApplicationProject.XMPP_CONNECTING is set. It returns false even while the reconnect starts,
	 * so callers skip sending this time instead of waiting.
	 */
	public static boolean checkConnectState(Context _context) {
		boolean isConnected = true;
		if (!XmppTool.getConnection().isConnected() || !XmppTool.getConnection().isAuthenticated()) {
			isConnected = false;
			if (!ApplicationProject.XMPP_CONNECTING) {
				XmppTool.xmppConnect(_context);
			}
		}
		return isConnected;
	}

	/**
	 * The JID is the member's identifier without hyphens plus the chat domain, and the chat is
	 * created before the connection check. When connected, it sends a message with the portrait, a
	 * fixed msg_text marker and the first name as subject, the fields createComingEntity reads.
	 * Exceptions are only logged.
	 */
	public static void sendBlockMsg(Context mContext, Json_Member member) {
		String jid = member.mbr_identifier.replace("-", "");
		String TO_SOMEONE = jid +  "@chat.example";
		ChatManager mChatManager = XmppTool.getConnection().getChatManager();

		Chat blockChat = mChatManager.createChat(TO_SOMEONE, null);

		if (Utils.checkConnectState(mContext)) {
			try {
				Json_Member me = LoginInfos.get(mContext).getLoginInfo();
				String myPortriat = me.mbr_logo;
				String myName = me.mbr_firstname;
	
				Message mess = new Message();
				mess.addBody("msg_user_sender_portrait", myPortriat);
				mess.addBody("msg_text", "abdlroicakn");
				mess.setSubject(myName);
	
				blockChat.sendMessage(mess);
				
				// Records the block as an outgoing entity with the localized block notice;
				// saveToDB with isBlock true stores no message and only flags an existing
				// message-list row, then the chat thread is refreshed.
				ChatMsgEntity entity = new ChatMsgEntity();
				entity.setDate(GeneralTools.getDate());
				entity.setName(myName);
				entity.setPortrait(myPortriat);
				entity.setMsgType(false);
				entity.setText(mContext.getResources().getString(R.string.text_notification_block));
				entity.setSendToIdentifier(jid);
				entity.setSendToUsername(member.mbr_firstname);
				entity.setSendToPortrait(member.mbr_logo);
				saveToDB(mContext, entity, true);
				GeneralTools.refreshChatThread(mContext);
			} catch (XMPPException e) {
				Log.e("XMPPException", e.getMessage());
			} catch (IllegalStateException e) {
				Log.e("IllegalStateException", e.getMessage());
			}
		}
	}

	/**
	 * Sends a different fixed msg_text marker, then clears isBlocked on the existing message-list
	 * row for that user. Nothing is stored locally when the user or the row is missing, no message
	 * is saved, and unlike sendBlockMsg the chat thread is not refreshed.
	 */
	public static void sendUnBlockMsg(Context mContext, Json_Member member) {
		String jid = member.mbr_identifier.replace("-", "");
		String TO_SOMEONE = jid +  "@chat.example";
		ChatManager mChatManager = XmppTool.getConnection().getChatManager();
		Chat blockChat = mChatManager.createChat(TO_SOMEONE, null);
		if (Utils.checkConnectState(mContext)) {
			try {
				Json_Member me = LoginInfos.get(mContext).getLoginInfo();
				String myPortriat = me.mbr_logo;
				String myName = me.mbr_firstname;
	
				Message mess = new Message();
				mess.addBody("msg_user_sender_portrait", myPortriat);
				mess.addBody("msg_text", "audnrbilaonck");
				mess.setSubject(myName);
				
				blockChat.sendMessage(mess);
				
				MessageList messageList = new MessageList();
	
				MessageListDao messageListDao = DatabaseManager.sharedInstance(mContext).getDaoSession().getMessageListDao();
				QueryBuilder<MessageList> qb = messageListDao.queryBuilder();
				// the message list refers to the user's row id, not to the identifier
				User chatUser = getUserInfoFromDB(mContext, jid);
				if (chatUser != null) {
					qb.where(MessageListDao.Properties.ChatUserId.eq(chatUser.getId()));
					List<MessageList> result = qb.list();
					if (result != null && result.size() > 0) {
						messageList = result.get(0);
						messageList.setIsBlocked(false);
						messageListDao.update(messageList); // replace new message list
					}
				}
			} catch (XMPPException e) {
				Log.e("XMPPException", e.getMessage());
			} catch (IllegalStateException e) {
				Log.e("IllegalStateException", e.getMessage());
			}
		}
	}
}
