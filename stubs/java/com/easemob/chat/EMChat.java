// Stand-in for Easemob chat SDK: start of the chat service and its switches; the chat itself lives in
// memory on this device (see EMChatManager), so each new application starts with none.
package com.easemob.chat;

import android.content.Context;

public class EMChat {
	private static final EMChat INSTANCE = new EMChat();
	private Context mAppContext;
	private boolean mAutoLogin = true;
	private boolean mAppInited;

	public static EMChat getInstance() {
		return INSTANCE;
	}

	public synchronized void init(Context context) {
		if (mAppContext != context.getApplicationContext()) {
			mAppContext = context.getApplicationContext();
			EMChatManager.getInstance().reset();
			EMContactManager.getInstance().reset();
		}
	}

	public void setAutoLogin(boolean autoLogin) {
		mAutoLogin = autoLogin;
	}

	public void setAppInited() {
		mAppInited = true;
	}
}
