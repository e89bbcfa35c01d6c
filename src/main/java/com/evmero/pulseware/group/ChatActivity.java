/*
 * Shows one text conversation with a single peer: intent extras give both sides' chat names and
 * nicknames, and showMessages rebuilds the whole list from the stored conversation. A listener
 * registered in onCreate and removed in onDestroy redraws on each new-message event, and a
 * successful send also clears the input and redraws. Chat SDK callbacks switch to the UI thread
 * before they touch views.
 */
package com.evmero.pulseware.group;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.evmero.pulsewave.R;
import com.evmero.util.LoggerUtil;
import com.evmero.util.ToastUtil;

/**
 * 聊天界面: 和一个关心的人的环信会话
 * 参数: userId 对方的环信名, nickname 对方的昵称, myHXName 自己的环信名, myNickName 自己的昵称
 * (urlIcon, iconUrl 双方头像地址, 此界面不显示头像)
 */
public class ChatActivity extends Activity implements View.OnClickListener {

	private String mUserId;
	private String mNickname;
	private String mMyHXName;
	private String mMyNickName;

	private ListView mMsgList;
	private EditText mInput;
	private ArrayAdapter<String> mAdapter;

	/**
	 * Reacts to every new-message event, not only this peer's, by rebuilding the list; other event
	 * types are ignored.
	 */
	private EMEventListener mNewMsgListener = new EMEventListener() {
		@Override
		public void onEvent(EMNotifierEvent event) {
			if (event.getEvent() == EMNotifierEvent.Event.EventNewMessage) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showMessages();
					}
				});
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_chat);
		Bundle extras = getIntent().getExtras();
		mUserId = extras.getString("userId");
		mNickname = extras.getString("nickname");
		// mMyHXName is compared with each sender to pick which nickname labels a message.
		mMyHXName = extras.getString("myHXName");
		mMyNickName = extras.getString("myNickName");

		((TextView) findViewById(R.id.chat_title)).setText(mNickname);
		mMsgList = (ListView) findViewById(R.id.chat_list);
		mInput = (EditText) findViewById(R.id.chat_input);
		mAdapter = new ArrayAdapter<String>(this, R.layout.item_chat_msg);
		mMsgList.setAdapter(mAdapter);
		findViewById(R.id.chat_send).setOnClickListener(this);
		findViewById(R.id.title_back).setOnClickListener(this);

		EMChatManager.getInstance().registerEventListener(mNewMsgListener);
		showMessages();
	}

	/** 显示和对方的全部消息, 每条前面是发送人的昵称 */
	private void showMessages() {
		mAdapter.clear();
		// Clearing first and re-adding every message keeps the list equal to the conversation with
		// no duplicates, at the cost of a full rebuild.
		for (EMMessage message : EMChatManager.getInstance().getConversation(mUserId).getAllMessages()) {
			// A null or different sender is labelled with the peer's nickname.
			String name = message.getFrom() != null && message.getFrom().equals(mMyHXName) ? mMyNickName : mNickname;
			mAdapter.add(name + ": " + message.getText());
		}
		mMsgList.setSelection(mAdapter.getCount() - 1);
	}

	@Override
	protected void onDestroy() {
		// Unregistered before super so no later event redraws a finished activity's list.
		EMChatManager.getInstance().unregisterEventListener(mNewMsgListener);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// onCreate sets this listener on the back and send buttons, so any id other than back
		// means send.
		if (v.getId() == R.id.title_back) {
			finish();
			return;
		}
		String text = mInput.getText().toString().trim();
		// Empty or whitespace-only input sends nothing.
		if (text.isEmpty()) {
			return;
		}
		EMMessage message = EMMessage.createTxtSendMessage(text, mUserId);
		EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
			@Override
			public void onSuccess() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Input is cleared only after the send succeeds, so failed text stays for
						// another try.
						mInput.setText("");
						showMessages();
					}
				});
			}

			@Override
			public void onError(final int code, String msg) {
				LoggerUtil.i("send message error:" + code + " " + msg);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						ToastUtil.toastShort(ChatActivity.this, R.string.chat_activity_send_err);
					}
				});
			}

			@Override
			public void onProgress(int progress, String status) {
			}
		});
	}
}
