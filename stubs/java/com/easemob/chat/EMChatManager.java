// Stand-in for Easemob chat SDK: chat kept in memory on this device; a message sent is stored in the
// sender's conversation and delivered to the receiver's (unless the receiver blacklisted the sender).
package com.easemob.chat;

import android.os.Handler;
import android.os.Looper;

import com.easemob.EMCallBack;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class EMChatManager {
	public static final int ERROR_INVALID_USER = 101;
	public static final int ERROR_NOT_LOGGED_IN = 201;

	private static final EMChatManager INSTANCE = new EMChatManager();

	private final Map<String, Hashtable<String, EMConversation>> mConversations = new HashMap<String, Hashtable<String, EMConversation>>();
	private final List<EMEventListener> mListeners = new ArrayList<EMEventListener>();
	private volatile String mCurrentUser;

	public static EMChatManager getInstance() {
		return INSTANCE;
	}

	/** Succeeds when both the chat name and the password are given. */
	public void login(String userName, String password, EMCallBack callBack) {
		if (userName == null || userName.isEmpty() || password == null || password.isEmpty()) {
			callBack.onError(ERROR_INVALID_USER, "user name or password is empty");
			return;
		}
		mCurrentUser = userName;
		callBack.onSuccess();
	}

	/** A new process starts with no chat: nothing is kept beyond memory. */
	synchronized void reset() {
		mConversations.clear();
		mListeners.clear();
		mCurrentUser = null;
	}

	String getCurrentUser() {
		return mCurrentUser;
	}

	/** The conversations of the logged-in user, by the other user's chat name. */
	public synchronized Hashtable<String, EMConversation> getAllConversations() {
		return conversationsOf(mCurrentUser);
	}

	/** The conversation of the logged-in user with {@code userName}, made when there is none yet. */
	public synchronized EMConversation getConversation(String userName) {
		return conversationWith(mCurrentUser, userName);
	}

	public synchronized boolean clearConversation(String userName) {
		return conversationsOf(mCurrentUser).remove(userName) != null;
	}

	public synchronized void registerEventListener(EMEventListener listener) {
		if (!mListeners.contains(listener)) {
			mListeners.add(listener);
		}
	}

	public synchronized void unregisterEventListener(EMEventListener listener) {
		mListeners.remove(listener);
	}

	public void sendMessage(final EMMessage message, EMCallBack callBack) {
		final List<EMEventListener> listeners;
		synchronized (this) {
			if (mCurrentUser == null) {
				if (callBack != null) {
					callBack.onError(ERROR_NOT_LOGGED_IN, "not logged in");
				}
				return;
			}
			message.mFrom = mCurrentUser;
			conversationWith(mCurrentUser, message.getTo()).addMessage(message);
			if (!message.getTo().equals(mCurrentUser)
					&& !EMContactManager.getInstance().isBlacklisted(message.getTo(), mCurrentUser)) {
				conversationWith(message.getTo(), mCurrentUser).addMessage(message);
			}
			listeners = new ArrayList<EMEventListener>(mListeners);
		}
		if (callBack != null) {
			callBack.onSuccess();
		}
		Runnable notify = new Runnable() {
			@Override
			public void run() {
				EMNotifierEvent event = new EMNotifierEvent(EMNotifierEvent.Event.EventNewMessage, message);
				for (EMEventListener listener : listeners) {
					listener.onEvent(event);
				}
			}
		};
		if (Looper.myLooper() == Looper.getMainLooper()) {
			notify.run();
		} else {
			new Handler(Looper.getMainLooper()).post(notify);
		}
	}

	private Hashtable<String, EMConversation> conversationsOf(String owner) {
		if (owner == null) {
			return new Hashtable<String, EMConversation>();
		}
		Hashtable<String, EMConversation> table = mConversations.get(owner);
		if (table == null) {
			table = new Hashtable<String, EMConversation>();
			mConversations.put(owner, table);
		}
		return table;
	}

	private EMConversation conversationWith(String owner, String userName) {
		Hashtable<String, EMConversation> table = conversationsOf(owner);
		EMConversation conversation = table.get(userName);
		if (conversation == null) {
			conversation = new EMConversation(userName);
			table.put(userName, conversation);
		}
		return conversation;
	}
}
