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

/**
 * 九宫格适配器，每项取 "img"（图片资源id）与 "txt"（文字）
 */
public class GridAdapter extends BaseAdapter {
	private LayoutInflater mLayoutInflater;
	private ArrayList<HashMap<String, Object>> mData;

	public GridAdapter(Context context, ArrayList<HashMap<String, Object>> data) {
		this.mData = data;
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
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.item_grid, null);
		}
		HashMap<String, Object> item = mData.get(position);
		((ImageView) convertView.findViewById(R.id.item_grid_img)).setImageResource((Integer) item.get("img"));
		((TextView) convertView.findViewById(R.id.item_grid_txt)).setText((String) item.get("txt"));
		return convertView;
	}
}
