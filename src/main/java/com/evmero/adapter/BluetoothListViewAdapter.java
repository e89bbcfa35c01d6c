/*
 * Shows each map in a caller-owned Vector as one R.layout.item_connect_device row. The "name"
 * value goes on the first line, and "address" and "rssi" share the second, each with a fixed label
 * prefix. Views are recycled through a tagged ViewHolder.
 */
package com.evmero.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evmero.pulsewave.R;

import java.util.HashMap;
import java.util.Vector;

public class BluetoothListViewAdapter extends BaseAdapter {	
	private LayoutInflater mLayoutInflater;
	private Context context;
	private Vector<HashMap<String, Object>> mData;
	/**
	 * Map of the row last bound; it is only read inside getView.
	 */
	private HashMap<String, Object> mItemData;
	
	
	public BluetoothListViewAdapter(Context context,
			Vector<HashMap<String, Object>> Data) {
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
	public long getItemId(int position) {
		return position;
	}



	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		// Vector.get throws for a position outside 0..size-1, so the Vector must not shrink while
		// the list shows it.
		mItemData = mData.get(position);
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView= mLayoutInflater.inflate(R.layout.item_connect_device, null);
			viewHolder.bleName = (TextView) convertView.findViewById(R.id.ble_list_name);
			viewHolder.addressAndRssi = (TextView) convertView.findViewById(R.id.ble_list_addressandrssi);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
				
		// A null row keeps the recycled text; a non-null row must contain all three keys, because
		// each value is turned into text with toString.
		if(mItemData!=null){
			String  name =  mItemData.get("name").toString();
			String  address =  mItemData.get("address").toString();
			String  rssi =  mItemData.get("rssi").toString();
			viewHolder.bleName.setText("名字-"+name);
			// For example, address X and rssi -60 give the address label, then X, then the
			// strength label, then -60.
			viewHolder.addressAndRssi.setText("地址-"+address+",信号强度="+rssi);
			}

		return convertView;
	}

	static class ViewHolder {
		public TextView bleName;
		public TextView addressAndRssi;
	}
	
	

}
