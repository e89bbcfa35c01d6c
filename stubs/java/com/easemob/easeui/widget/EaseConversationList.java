// Stand-in for EaseUI (Easemob UI kit): list of chat conversations, each row the person's nickname
// (from the care list, by chat name) and the last message; its adapter reads the caller's list itself, so rows
// the caller adds show at the next layout, and refresh() tells the list view of changes.
package com.easemob.easeui.widget;

import android.content.Context;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class EaseConversationList extends ListView {
	private List<EMConversation> mSource = new ArrayList<EMConversation>();
	private List<Map<String, String>> mUsers = new ArrayList<Map<String, String>>();
	private final ConversationAdapter mAdapter = new ConversationAdapter();

	public EaseConversationList(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Shows {@code conversations}; {@code users} are the care-list rows (keys HXUserName, Nickname). */
	public void init(List<EMConversation> conversations, List<Map<String, String>> users) {
		mSource = conversations;
		mUsers = users;
		setAdapter(mAdapter);
	}

	public EMConversation getItem(int position) {
		return mSource.get(position);
	}

	public void refresh() {
		mAdapter.notifyDataSetChanged();
	}

	private String nicknameOf(String chatName) {
		if (mUsers != null) {
			for (Map<String, String> user : mUsers) {
				if (user != null && chatName.equals(user.get("HXUserName")) && user.get("Nickname") != null) {
					return user.get("Nickname");
				}
			}
		}
		return chatName;
	}

	private class ConversationAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mSource.size();
		}

		@Override
		public EMConversation getItem(int position) {
			return mSource.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View row = convertView != null ? convertView : LayoutInflater.from(getContext())
					.inflate(android.R.layout.simple_list_item_2, parent, false);
			EMConversation conversation = mSource.get(position);
			EMMessage last = conversation.getLastMessage();
			((TextView) row.findViewById(android.R.id.text1)).setText(nicknameOf(conversation.getUserName()));
			((TextView) row.findViewById(android.R.id.text2)).setText(last == null ? ""
					: DateFormat.format("MM-dd HH:mm", last.getMsgTime()) + "  " + last.getText());
			return row;
		}
	}
}
