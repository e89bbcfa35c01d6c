// Stand-in for Easemob chat SDK: the logged-in user's blacklist, kept in memory on this device.
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EMContactManager {
	private static final EMContactManager INSTANCE = new EMContactManager();

	private final Map<String, List<String>> mBlackLists = new HashMap<String, List<String>>();

	public static EMContactManager getInstance() {
		return INSTANCE;
	}

	synchronized void reset() {
		mBlackLists.clear();
	}

	public synchronized List<String> getBlackListUsernames() {
		return new ArrayList<String>(blackListOf(EMChatManager.getInstance().getCurrentUser()));
	}

	/**
	 * The both flag is ignored here: only userName's messages to the owner are dropped, whereas
	 * Easemob with both true also stops the owner's messages reaching userName.
	 */
	public synchronized void addUserToBlackList(String userName, boolean both) throws EaseMobException {
		List<String> list = blackListOf(checkedUser());
		if (!list.contains(userName)) {
			list.add(userName);
		}
	}

	public synchronized void deleteUserFromBlackList(String userName) throws EaseMobException {
		blackListOf(checkedUser()).remove(userName);
	}

	synchronized boolean isBlacklisted(String owner, String userName) {
		return blackListOf(owner).contains(userName);
	}

	private String checkedUser() throws EaseMobException {
		String user = EMChatManager.getInstance().getCurrentUser();
		if (user == null) {
			throw new EaseMobException("not logged in");
		}
		return user;
	}

	private List<String> blackListOf(String owner) {
		List<String> list = mBlackLists.get(owner);
		if (list == null) {
			list = new ArrayList<String>();
			mBlackLists.put(owner, list);
		}
		return list;
	}
}
