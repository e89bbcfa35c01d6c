/*
 * Screen that shows a sleep history list under a title header. onCreate inflates the layout,
 * injects head and mSleepHisList, and only then sets the title, since head is null before
 * injection. The comparator orders row maps by their "downtime" string, latest first, and
 * changeSequence uses it to sort a list in place.
 */
package com.evmero.pulseware.history;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.evmero.pulsewave.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;

public class SleepHistoryListView extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_history_list_sleep);
		ViewUtils.inject(this);
		head.setText(getString(R.string.sleep_histroy_list_view_title));
	}
	
	Comparator<Map<String, Object>> comparator = new Comparator<Map<String, Object>>() {
		@Override
		public int compare(Map<String, Object> s1, Map<String, Object> s2) {
			int state = 0;
			String timeone = s1.get("downtime").toString();
			String timetwo = s2.get("downtime").toString();
			// The != test compares references. Equal strings in different objects still reach
			// compareTo, which gives 0, so the result is the same.
			if(timeone != timetwo){
				state = timeone.compareTo(timetwo);
			}
			// Flipping the sign sorts in descending order, so "b" comes before "a".
			return -state;
		}
	};
	
	
	private void changeSequence(ArrayList<Map<String, Object>> mRateData){
		Collections.sort(mRateData, comparator);
	}
	
	@ViewInject(R.id.history_head_head_title)
	private TextView head;   //头部信息 
	
	@ViewInject(R.id.list_sleep_history)
	private ListView mSleepHisList;   //sleep history list
}
