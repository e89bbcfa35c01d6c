// Stand-in for Easemob chat SDK: a text message between two chat users.
package com.easemob.chat;

public class EMMessage {
	String mFrom;
	private final String mTo;
	private final String mText;
	private final long mMsgTime;

	private EMMessage(String to, String text) {
		mTo = to;
		mText = text;
		mMsgTime = System.currentTimeMillis();
	}

	/** A text message to the chat user {@code username}; the sender is set when it is sent. */
	public static EMMessage createTxtSendMessage(String content, String username) {
		return new EMMessage(username, content);
	}

	public String getFrom() {
		return mFrom;
	}

	public String getTo() {
		return mTo;
	}

	public String getText() {
		return mText;
	}

	public long getMsgTime() {
		return mMsgTime;
	}
}
