/*
 * Fills rows from a list of maps, each of which may hold an "img_left" and "img_right" drawable id
 * (Integer) and a "txt" String. When a row is first inflated, "contextname" chooses the layout:
 * item_find_view for "findFragment", item_custom_adpter when the key is absent. Both layouts are
 * read through the same three view ids, and a recycled view keeps the layout it was inflated with.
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

public class CustomAdapter extends BaseAdapter {	
	private LayoutInflater mLayoutInflater;
	private Context context;
	private List<Map<String, Object>> mData;
	/**
	 * Map of the row being bound, shared between steps of getView.
	 */
	private Map<String, Object> mItemData;
	
	
	public CustomAdapter(Context context,
			List<Map<String, Object>> Data) {
		this.context = context;
		this.mData = Data;
		this.mLayoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public int getItemViewType(int position) {
		return super.getItemViewType(position);
	}

	@Override
	public int getViewTypeCount() {
		// Returns 2 (BaseAdapter's 1 plus one), while getItemViewType still gives 0 for every row.
		return super.getViewTypeCount() + 1;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		mItemData = mData.get(position);
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// The layout is chosen only when inflating, so a recycled view can carry another row's
			// layout.
			if((mItemData.containsKey("contextname")))
			{
			if(((String)mData.get(position).get("contextname")).equals("findFragment"))
				{
				convertView= mLayoutInflater.inflate(R.layout.item_find_view, null);
				}
			}
			else
			{
			convertView= mLayoutInflater.inflate(R.layout.item_custom_adpter, null);
			}
			// Both layouts need these three ids, because the holder is filled the same way for
			// each.
			viewHolder.LeftImg = (ImageView) convertView.findViewById(R.id.item_group_img_left);
			viewHolder.Name = (TextView) convertView.findViewById(R.id.item_group_tv);
			viewHolder.RightImg = (ImageView) convertView.findViewById(R.id.item_group_img_right);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// A missing key skips that view, so it keeps what the recycled row showed.
		if(mItemData.containsKey("img_left"))
		{ 
			// The value must be an Integer resource id; any other type fails the cast.
			int id_left = (Integer)mData.get(position).get("img_left");
			viewHolder.LeftImg.setImageResource(id_left);
		}
		if(mItemData.containsKey("txt"))
		{
		String text =(String)mData.get(position).get("txt");
		viewHolder.Name.setText(text);
		}
		if(mItemData.containsKey("img_right"))
		{
		int id_right = (Integer)mData.get(position).get("img_right");
		viewHolder.RightImg.setImageResource(id_right);
		}
		return convertView;
	}

	public final class ViewHolder {
		public ImageView LeftImg;
		public TextView Name;
		public ImageView RightImg;
	}
	
	

}
