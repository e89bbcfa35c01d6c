// Stand-in for EaseUI (Easemob UI kit): its init starts the chat service for the application.
package com.easemob.easeui.controller;

import android.content.Context;

import com.easemob.chat.EMChat;

public class EaseUI {
	private static final EaseUI INSTANCE = new EaseUI();

	public static EaseUI getInstance() {
		return INSTANCE;
	}

	public boolean init(Context context) {
		EMChat.getInstance().init(context);
		return true;
	}
}
