/*
 * Fills a sliding menu list from maps that hold an optional menu_icon drawable id and a menu_txt
 * label. getItemViewType returns TYPE_1 for every row, so rows are inflated from item_sliding_main
 * and the item_sliding_main_two branch is not taken. Both layouts need item_menu_icon and
 * item_menu_text views for the holder lookups.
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

import java.util.List;
import java.util.Map;

public class SlidingMenuAdapter extends BaseAdapter {
	private Context context;
	final int TYPE_1 = 0;
	final int TYPE_2 = 1;

	private List<Map<String, Object>> mData;

	private LayoutInflater mLayoutInflater;

	private Map<String, Object> mItemData;

	@SuppressWarnings("unused")
	public SlidingMenuAdapter(Context context, List<Map<String, Object>> data) {
		this.context = context;
		mData = data;
		mLayoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	/**
	 * 因为返回是0，所以是一种
	 */
	@Override
	public int getItemViewType(int position) {
		return TYPE_1;
	}

	/**
	 * getViewTypeCount是布局的个数.
	 */
	@Override
	public int getViewTypeCount() {
		// This returns 2 while getItemViewType only yields 0, so rows are recycled only among
		// TYPE_1 views.
		return super.getViewTypeCount() + 1;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 滑动弹出菜单适配器.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {

		int type = getItemViewType(position);
		ViewHolder viewHolder;

		if (convertView == null) {
			viewHolder = new ViewHolder();
			// Which layout is inflated depends only on the type, so a recycled row always comes
			// from a layout of the same type.
			if (type==TYPE_1) {
				convertView = mLayoutInflater.inflate(R.layout.item_sliding_main, null);
			}else {
				convertView = mLayoutInflater.inflate(R.layout.item_sliding_main_two, null);
			}
			viewHolder.LeftImg = (ImageView) convertView.findViewById(R.id.item_menu_icon);
			viewHolder.Name = (TextView) convertView.findViewById(R.id.item_menu_text);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// mItemData is overwritten on each bind and only describes the current position during
		// this call.
		mItemData = mData.get(position);// mData是传过来的自定义标签数据
		if (mItemData.containsKey("menu_icon")) {
			int id_left = (int) mData.get(position).get("menu_icon");
			// An id of 0 is skipped, which leaves whatever image the row already showed, whether
			// from the layout or from a recycled row.
			if (id_left!=0) {
				viewHolder.LeftImg.setImageResource(id_left);
			}
		}
		if (mItemData.containsKey("menu_txt")) {
			String text = (String) mData.get(position).get("menu_txt");
			viewHolder.Name.setText(text);
		}
		return convertView;

	}

	/**
	 * 布局.
	 */
	public final class ViewHolder {
		public ImageView LeftImg;
		public TextView Name;
	}

}
