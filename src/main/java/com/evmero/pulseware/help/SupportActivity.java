/*
 * Shows a fixed list of three support topics taken from string resources; no click handling is
 * attached to the rows.
 */
package com.evmero.pulseware.help;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.evmero.pulsewave.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SupportActivity extends Activity {
	// 内部变量声明
	private List<Map<String, Object>> mSupportDate = new ArrayList<Map<String, Object>>();
	private ListView mList;

	private SimpleAdapter mSimpleAdapter;
	private String[] typeStr;

	@Override
	protected void onCreate(Bundle savedInstateBundle) {
		super.onCreate(savedInstateBundle);
		setContentView(R.layout.activity_aboutus);
		mList = (ListView) findViewById(R.id.support_list);
		typeStr = new String[] { getString(R.string.support_activity_three), getString(R.string.support_activity_baoxiu),
				getString(R.string.support_activity_tuihou) };

		// Each title becomes a one-entry map under the key "type", which the adapter binds to the
		// item_support text view of item_support_sale; the rows keep the array order.
		for (int i = 0; i < typeStr.length; i++) {
			Map<String, Object> item = new HashMap<String, Object>();
			item.put("type", typeStr[i]);
			mSupportDate.add(item);
		}
		mSimpleAdapter = new SimpleAdapter(this, mSupportDate,
				R.layout.item_support_sale, new String[] { "type" },
				new int[] { R.id.item_support });
		mList.setAdapter(mSimpleAdapter);
	}
}
