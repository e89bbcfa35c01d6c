/*
 * Turns a list of string-keyed maps into list rows by inflating item_honor_friend_view. The row's
 * four child views (two images and two texts) are cached in the package-level ViewHolder, which is
 * stored as the view's tag. getView creates or reuses that holder and returns the row without
 * reading the row's map.
 */
package com.evmero.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evmero.pulsewave.R;

import java.util.ArrayList;
import java.util.HashMap;

public class HonorAdapter extends BaseAdapter {
	private Context context;
	/**
	 * The caller's list is stored by reference, not copied, so getCount and getItem see later
	 * changes to it once the list view refreshes.
	 */
	private ArrayList<HashMap<String, Object>> mFriendData;
	private LayoutInflater mLayoutInflater;

	@SuppressWarnings("unused")
	// 构造方法
	public HonorAdapter(Context context, ArrayList<HashMap<String, Object>> FriendData) {
		this.context = context;
		mFriendData = FriendData;
		mLayoutInflater = LayoutInflater.from(context);
	}

	// 重写的方法
	@Override
	public int getCount() {
		return mFriendData.size();
	}

	@Override
	public Object getItem(int position) {
		return mFriendData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so a row's id changes when rows before it are inserted or
		// removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHold;
		// A null convertView means there is no recycled row to reuse, so the layout is inflated
		// and its children are looked up once; recycled rows get the holder back from their tag.
		if (convertView == null) {
			viewHold = new ViewHolder();
			// With a null root, the layout parameters declared on the item layout's root are not
			// applied.
			convertView = mLayoutInflater.inflate(R.layout.item_honor_friend_view, null);
			viewHold.img_head = (ImageView) convertView.findViewById(R.id.item_honor_img_head);
			viewHold.text_name = (TextView) convertView.findViewById(R.id.item_honor_tv_name);
			viewHold.img_cup = (ImageView) convertView.findViewById(R.id.item_honor_img_cup);
			viewHold.text_rank = (TextView) convertView.findViewById(R.id.item_honor_tv_rank);
			convertView.setTag(viewHold);
		} else {
			viewHold = (ViewHolder) convertView.getTag();
		}

		return convertView;
	}
}
