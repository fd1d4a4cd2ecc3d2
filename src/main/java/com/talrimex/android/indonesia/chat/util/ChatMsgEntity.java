package com.talrimex.android.indonesia.chat.util;

import java.io.Serializable;

/**
 * One chat message as shown in a conversation and handed over in broadcasts.
 */
public class ChatMsgEntity implements Serializable {
	/**
	 * Serializable so a message can travel in a broadcast Intent. Writer and reader must use the
	 * same class for the extra to read back.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * identifier must be the part of this address before "@", or the two fields disagree.
	 */
	private String xmppUid;// full address of the sender, e.g. "abc@chat.example/Android"
	private String date;// display time of the message
	private String name;// display name of the sender
	/**
	 * Despite its name, this is a flag: true for a received message, false for a sent one.
	 * getMsgType returns it unchanged.
	 */
	private boolean msgType;// true for a message received, false for one sent
	private String identifier;// sender identifier, the part of the address before "@"
	private String portrait;// sender portrait URL
	private String text;// message text (sticker codes included)
	private String sendToIdentifier;// recipient identifier
	private String sendToUsername;// recipient display name
	private String sendToPortrait;// recipient portrait URL

	public String getXmppUid() {
		return xmppUid;
	}

	public void setXmppUid(String xmppUid) {
		this.xmppUid = xmppUid;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean getMsgType() {
		return msgType;
	}

	public void setMsgType(boolean msgType) {
		this.msgType = msgType;
	}

	public String getIdentifier() {
		return identifier;
	}

	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}

	public String getPortrait() {
		return portrait;
	}

	public void setPortrait(String portrait) {
		this.portrait = portrait;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getSendToIdentifier() {
		return sendToIdentifier;
	}

	public void setSendToIdentifier(String sendToIdentifier) {
		this.sendToIdentifier = sendToIdentifier;
	}

	public String getSendToUsername() {
		return sendToUsername;
	}

	public void setSendToUsername(String sendToUsername) {
		this.sendToUsername = sendToUsername;
	}

	public String getSendToPortrait() {
		return sendToPortrait;
	}

	public void setSendToPortrait(String sendToPortrait) {
		this.sendToPortrait = sendToPortrait;
	}
}
