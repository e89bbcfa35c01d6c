/*
 * Shows each history map as one R.layout.item_history_data row. The date comes from "one", and
 * "two", "three" and "four" are parsed as floats for run count, distance and calories.
 * formatOrDash shows zero as "--" and any other value as its float text. The isShow flag, fixed at
 * construction, hides the count and distance of every row together while keeping their space.
 * Views are recycled through a tagged ViewHolder.
 */
package com.evmero.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.evmero.font.HelveticaNeueLtFont;
import com.evmero.pulsewave.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 历史数据适配器
 */
public class HistoryAdpapter extends BaseAdapter {
	private ArrayList<HashMap<String, String>> mHeartData;
	private Context context;  
	// true 时隐藏运动次数和距离
	private boolean isShow; 

	/**
	 * The caller owns the list; the adapter reads it on each bind and never copies it.
	 */
	public HistoryAdpapter(Context context, ArrayList<HashMap<String, String>> HeartData,boolean isShow) {
		this.mHeartData=HeartData;
		this.context=context;
		this.isShow=isShow;
	}

	@Override
	public int getCount() {
		return mHeartData.size();
	}

	@Override
	public Object getItem(int position) {
		return mHeartData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();  
			convertView = LayoutInflater.from(context).inflate(R.layout.item_history_data, null);  
			holder.historyDate=(HelveticaNeueLtFont)convertView.findViewById(R.id.item_hData_date);
			holder.historyRunCount=(HelveticaNeueLtFont)convertView.findViewById(R.id.item_hData_run_count);
			holder.historyDiatance=(HelveticaNeueLtFont)convertView.findViewById(R.id.item_hData_distance);
			holder.historyCal=(HelveticaNeueLtFont)convertView.findViewById(R.id.item_hData_cal);
			convertView.setTag(holder);  
		} else {  
			holder = (ViewHolder)convertView.getTag();  
		} 
		holder.historyDate.setText(mHeartData.get(position).get("one"));
		// INVISIBLE, not GONE, keeps the hidden columns' space, so the date and calorie columns
		// stay where they are.
		if(isShow){
			holder.historyRunCount.setVisibility(View.INVISIBLE);
			holder.historyDiatance.setVisibility(View.INVISIBLE);
		}else{
			holder.historyRunCount.setVisibility(View.VISIBLE);
			holder.historyDiatance.setVisibility(View.VISIBLE);
			// "two" and "three" must parse as floats; for example "12" is shown as "12.0", and a
			// null or non-numeric value makes Float.valueOf throw.
			holder.historyRunCount.setText(formatOrDash(Float.valueOf(mHeartData.get(position).get("two"))));
			holder.historyDiatance.setText(formatOrDash(Float.valueOf(mHeartData.get(position).get("three"))));
		}
		// Calories are shown whatever isShow is, so "four" must always hold a number.
		holder.historyCal.setText(formatOrDash(Float.valueOf(mHeartData.get(position).get("four"))));
		
		return convertView;
	}
	//如果数值为0 ， 则返回“--”
	public String formatOrDash(float f){
		String text=null;
		// For example, 0 gives "--" and 3.5 gives "3.5"; -0.0 also equals 0.0 and so gives "--".
		if(f==0.0){
			text="--";
		}else{
			text=String.valueOf(f);
		}
		return text;
	}

	static class ViewHolder {	
		HelveticaNeueLtFont historyDate;
		HelveticaNeueLtFont historyRunCount;
		HelveticaNeueLtFont historyDiatance;
		HelveticaNeueLtFont historyCal;
	}
	
	

}
