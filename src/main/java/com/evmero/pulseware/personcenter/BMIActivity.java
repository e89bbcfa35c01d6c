/*
 * Shows a BMI value passed in through the Intent and labels it under one of three weight
 * standards, with a table of that standard's ranges beneath it. onCreate starts on the CHINA
 * standard, and each standard button rebuilds the table from paired string arrays and labels the
 * same value again. The chosen button is highlighted through a static lastView, which is shared by
 * every instance of this screen and cleared in onDestroy when it still holds this screen's button.
 */
package com.evmero.pulseware.personcenter;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.evmero.pulsewave.R;

import java.util.ArrayList;
import java.util.HashMap;

public class BMIActivity extends Activity implements OnClickListener {
	/**
	 * Read once from the "bmivaule" extra and never changed; a missing extra gives 0.0, which
	 * falls in the lowest band (at most 18.4) under every standard.
	 */
	private double bmi;
	/**
	 * These three codes pick both the thresholds in getState and the string arrays in addListData;
	 * any other code falls back to China-style ranges in both.
	 */
	private static final int CHINA = 0;
	private static final int WHO = 1;
	private static final int YAZHOU = 2;

	@ViewInject(R.id.title_back)
	private ImageView mBack;

	@ViewInject(R.id.btn_china)
	private Button mBtnChain;
	
	@ViewInject(R.id.btn_who)	
	private Button mBtnWHO;
	
	@ViewInject(R.id.btn_yazhou)
	private Button mBtnYaZhou;
	
	@ViewInject(R.id.bmi_list)
	ListView mList;
	
	@ViewInject(R.id.bmi_center_value)
	private TextView mBmiValue;
	
	@ViewInject(R.id.bmi_center_state)
	private TextView mBmiState;
	
	@ViewInject(R.id.tv_standard)
	private TextView mStandard;

	private ArrayList<HashMap<String, String>> mBmiListdata;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sec_activity_bmi);
		bmi = getIntent().getDoubleExtra("bmivaule", 0.00);
		
		ViewUtils.inject(this);
		
		initListView(CHINA);
		initCircleView(bmi, CHINA);

		mBtnChain.setOnClickListener(this);
		mBtnWHO.setOnClickListener(this);
		mBtnYaZhou.setOnClickListener(this);
		mBack.setOnClickListener(this);
				
		// Highlights the China button as the starting choice; the other two get white text here so
		// all three buttons share the unselected text colour from the start.
		changById(mBtnChain);
		mBtnWHO.setTextColor(Color.WHITE);
		mBtnYaZhou.setTextColor(Color.WHITE);
	}

	private void initCircleView(double bmivalue,int type) {
		// Prints the raw double with no rounding, so 22.857142857142858 is shown exactly like
		// that.
		mBmiValue.setText(bmivalue + "");
		mBmiState.setText(getState(bmivalue,type));
	}

	/**
	 * Bands are tested from lowest to highest, each with an inclusive upper bound; for example
	 * 24.0 is labelled zhong under China (above 23.9), normal under WHO (24.9 or less) and zhong
	 * under the Asian standard (above 22.9, at most 24.9).
	 */
	private String getState(double bmivalue,int type) {
		String state="";
		if(type==CHINA){
			if (bmivalue <= 18.4) {
				state = getString(R.string.bim_activity_shou);
			} else if (bmivalue >18.4&& bmivalue <= 23.9) {
				state = getString(R.string.bim_activity_nornal);
			} else if (bmivalue > 23.9&& bmivalue <=28.0) {
				state = getString(R.string.bim_activity_zhong);
			} else {
				state = getString(R.string.bim_activity_pang);
			}
		}else if(type==WHO){
			if (bmivalue <= 18.4) {
				state = getString(R.string.bim_activity_shou);
			} else if (bmivalue >18.4&& bmivalue <= 24.9) {
				state = getString(R.string.bim_activity_nornal);
			} else if (bmivalue > 24.9&& bmivalue <= 29.9) {
				state = getString(R.string.bim_activity_zhong);
			}else if (bmivalue > 29.9&& bmivalue <= 34.9) {
				state = getString(R.string.bim_activity_pang);
			}else if (bmivalue > 34.9&& bmivalue <= 39.9) {
				state = getString(R.string.very_heavth);
			}else {
				state = getString(R.string.very_very_heavth);
			}
		}else if(type==YAZHOU){
			if (bmivalue <= 18.4) {
				state = getString(R.string.bim_activity_shou);
			} else if (bmivalue >18.4&& bmivalue <= 22.9) {
				state = getString(R.string.bim_activity_nornal);
			} else if (bmivalue > 22.9&& bmivalue <= 24.9) {
				state = getString(R.string.bim_activity_zhong);
			}else if (bmivalue > 24.9&& bmivalue <= 29.9) {
				state = getString(R.string.bim_activity_pang);
			}else {
				state = getString(R.string.very_heavth);
			}
		}else{
			// Reached only for a type outside the three constants; its bounds at 23.9 and 28.0 are
			// exclusive, so 23.9 is labelled zhong here but normal under CHINA.
			if (bmivalue <= 18.4) {
				state = getString(R.string.bim_activity_shou);
			} else if (bmivalue >18.4&& bmivalue <23.9) {
				state = getString(R.string.bim_activity_nornal);
			} else if (bmivalue >=23.9&& bmivalue <28.0) {
				state = getString(R.string.bim_activity_zhong);
			} else {
				state = getString(R.string.bim_activity_pang);
			}
		}
		
		return state;
	}

	/**
	 * A new SimpleAdapter is built on every call, mapping each row's "left" and "right" keys onto
	 * the two text views of item_bmi.
	 */
	private void initListView(int type) {
		mBmiListdata = addListData(type);
		final SimpleAdapter mAdapter = new SimpleAdapter(this, mBmiListdata,
				R.layout.item_bmi, new String[] { "left", "right" }, new int[] {
						R.id.item_bmi_left, R.id.item_bmi_right });
		
		mList.setAdapter(mAdapter);
		mList.setDivider(null); // 去掉分割线
	}

	/**
	 * Pairs left[i] with right[i] to make one row; the right array must be at least as long as the
	 * left one, or the loop throws ArrayIndexOutOfBoundsException.
	 */
	private ArrayList<HashMap<String, String>> addListData(int type) {
		ArrayList<HashMap<String, String>> mListdata = new ArrayList<HashMap<String, String>>();

		String[] left =null; 
		String[] right=null;
		if(type==CHINA){
			left = getResources().getStringArray(R.array.bmi_list_str_one_china);
			right = getResources().getStringArray(R.array.bmi_list_str_two_china);
		}else if(type==WHO){
			left = getResources().getStringArray(R.array.bmi_list_str_one_who);
			right = getResources().getStringArray(R.array.bmi_list_str_two_who);
		}else if(type==YAZHOU){
			left = getResources().getStringArray(R.array.bmi_list_str_one_yazhou);
			right = getResources().getStringArray(R.array.bmi_list_str_two_yazhou);
		}else{
			left = getResources().getStringArray(R.array.bmi_list_str_one_china);
			right = getResources().getStringArray(R.array.bmi_list_str_two_china);
		}
		
		for (int i = 0; i < left.length; i++) {
			HashMap<String, String> mItemData = new HashMap<String, String>();
			mItemData.put("left", left[i]);
			mItemData.put("right", right[i]);
			mListdata.add(mItemData);
		}
		return mListdata;
	}

	private static boolean mIsClick = false;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// lastView is static and outlives this screen; it is cleared only when it holds a button
		// from this instance, so a newer instance's highlighted button is left alone.
		if (lastView != null && lastView.getContext() == this) {
			lastView = null;
		}
		finish();
	}
	
	@Override
	public void onClick(View v) {
		// Each standard button updates the highlight, the range table and the label together; the
		// bmi value itself stays the same.
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		case R.id.btn_china:
			changById(v);
			initListView(CHINA);
			initCircleView(bmi, CHINA);
			break;
		case R.id.btn_who:
			changById(v);
			initListView(WHO);
			initCircleView(bmi, WHO);
			break;
		
		case R.id.btn_yazhou:
			changById(v);
			initListView(YAZHOU);
			initCircleView(bmi, YAZHOU);
			break;

		default:
			break;
		}

	}

	static Button lastView;

	/**
	 * Resets the button highlighted before to white text and the normal background, then
	 * highlights the given view; the view is cast to Button, so only buttons may be passed.
	 */
	public void changById(View view) {
		Button selectBut = ((Button) view);

		if (lastView != null) {
			lastView.setTextColor(Color.WHITE);
			lastView.setBackgroundResource(R.drawable.bim_button);
		}

		selectBut.setBackgroundResource(R.drawable.bim_press_btn);
		selectBut.setTextColor(Color.BLACK);

		mIsClick = false;
		lastView = selectBut;

	}
}
