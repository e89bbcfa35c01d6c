/*
 * Shows a list of five lifestyle entries, each with a left icon, a label from a string array and a
 * right arrow. Tapping positions 1 to 3 opens the drink, food and self-check screens; positions 0
 * and 4 do nothing.
 */
package com.evmero.pulseware.piemenu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.evmero.adapter.CustomAdapter;
import com.evmero.pulseware.lifestyle.DrinkActivity;
import com.evmero.pulseware.lifestyle.FoodActivity;
import com.evmero.pulseware.lifestyle.SelfCheckActivity;
import com.evmero.pulsewave.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class LifeStyle extends Activity implements AdapterView.OnItemClickListener {

	private String[] mPerStr;
	private ArrayList<Map<String, Object>> mData;
	@ViewInject(R.id.lifestyle_list)
	private ListView mListView;

	private int[] mPerImg = { R.drawable.person_prolife, R.drawable.person_evmero,
			R.drawable.person_coin_white, R.drawable.person_msg, R.drawable.person_plan };
	private int mPerImgRigth = R.drawable.healthrepo_see_right;
	private CustomAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_sec_lifestyle);
		// Injection must come before initListView, which uses mListView.
		ViewUtils.inject(this);
		initListView();
		mListView.setOnItemClickListener(this);
	}

	private void initListView() {
		mPerStr = getResources().getStringArray(R.array.lifestyle_list_str);
		mData = new ArrayList<Map<String, Object>>();
		// The row count comes from the icon array (five), so the lifestyle_list_str array needs at
		// least five entries, or mPerStr[i] throws.
		for (int i = 0; i < mPerImg.length; i++) {
			Map<String, Object> itemData = new HashMap<String, Object>();
			// Every row map uses the same three keys, which are the field names handed to
			// CustomAdapter.
			itemData.put("img_left", mPerImg[i]);
			itemData.put("txt", mPerStr[i]);
			itemData.put("img_right", mPerImgRigth);
			mData.add(itemData);
		}
		mAdapter = new CustomAdapter(this, mData);
		mListView.setAdapter(mAdapter);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		// Positions follow the order of the icon and string arrays.
		switch (position) {
		case 0:
			break;
		case 1:
			startActivity(new Intent(this, DrinkActivity.class));
			break;
		case 2:
			startActivity(new Intent(this, FoodActivity.class));
			break;
		case 3:
			startActivity(new Intent(this, SelfCheckActivity.class));
			break;
		case 4:
			break;
		default:
			break;
		}
	}

}
