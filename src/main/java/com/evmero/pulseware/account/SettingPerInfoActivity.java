/*
 * Lets the user edit sex, birth date, height and weight with scroll pickers, then posts the values
 * to the server and stores them locally. onCreate finds the views, fills every picker, loads the
 * saved profile from SharedPreferences into the pickers and labels, and registers listeners that
 * copy each new selection into a label and a string field. onClick shows one picker panel at a
 * time and, on confirm, sends the string fields through updatePersonInfo. Only a 204 response
 * saves the values to preferences and the application's user object, then opens MainActivity and
 * closes this screen.
 */
package com.evmero.pulseware.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.velrivia.config.HttpUrl;
import com.velrivia.config.SharePre;
import com.evmero.application.MyApplication;
import com.evmero.fragment.customview.PickerView;
import com.evmero.pulseware.MainActivity;
import com.evmero.pulsewave.R;
import com.evmero.util.LoggerUtil;
import com.evmero.util.SharedPreferencesUtil;
import com.evmero.util.ToastUtil;
import com.evmero.util.VeeUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class SettingPerInfoActivity extends Activity implements SharePre{
	/**
	 * Every picker panel; onClick hides them all before showing the one that was tapped.
	 */
	private List<RelativeLayout> allRL = new ArrayList<RelativeLayout>();
	/**
	 * Every label that onClick resets to white before highlighting the tapped group; the two flag
	 * labels are only highlighted with the birth-date group.
	 */
	private List<TextView> allTv = new ArrayList<TextView>();
	PickerView sex;
	PickerView bornYear;
	PickerView bornMonth;
	PickerView bornDay;
	PickerView height;
	PickerView weight;

	private TextView mSex; 
	private TextView mYear; 
	private TextView mMonth; 
	private TextView mDay; 
	private TextView mHeight; 
	private TextView mWeight; 
	private TextView mFlagone; 
	private TextView mFlagtwo; 
	private RelativeLayout mRSex; 
	private RelativeLayout mRBorn; 
	private RelativeLayout mRHeight; 
	private RelativeLayout mRWeight; 
	
	private String man,woman;
	
	/**
	 * Current selections as the pickers show them: month and day are two-digit strings, weight has
	 * one decimal such as "80.0", and bornValues is built only on confirm as year-month-day.
	 */
	private String sexValues,yearValues,monthValues,dayValues,heightValues,weightValues,bornValues;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// HttpUtils and the application are set before initView, and initView runs before addView,
		// because addView stores the view references it finds and would otherwise add nulls.
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.activity_setperinfo);
		ViewUtils.inject(this);
		man = getResources().getString(R.string.man);
		woman = getResources().getString(R.string.woman);
		mHttpUtils = new HttpUtils();
		mApplication = (MyApplication) getApplication();
		initView();	
		addView();
		// Picker data must be loaded before getSPInfo, whose setSelected calls pick entries out of
		// those lists.
		initPickViewData();
		
		getSPInfo();
		
		sex.setOnSelectListener(new PickerView.onSelectListener() {
			
			@Override
			public void onSelect(String text) {
				 mSex.setText(text);
				sexValues = text;
			}
		});
		
		bornYear.setOnSelectListener(new PickerView.onSelectListener() {
			
			@Override
			public void onSelect(String text) {
				 mYear.setText(text);
				 yearValues = text;
				 // Changing year or month can change the month length, so the day list is rebuilt
				 // and the day clamped.
				 changeDay(yearValues, monthValues);
			}
		});
		
		bornMonth.setOnSelectListener(new PickerView.onSelectListener() {
			
			@Override
			public void onSelect(String text) {
				 mMonth.setText(text);
				 monthValues = text;
				 changeDay(yearValues, monthValues);
			}
		});
		
		bornDay.setOnSelectListener(new PickerView.onSelectListener() {
			
			@Override
			public void onSelect(String text) {
				 mDay.setText(text);
				 dayValues = text;
			}
		});
		
		height.setOnSelectListener(new PickerView.onSelectListener() {
			
			@Override
			public void onSelect(String text) {
				 // The unit is added only to the label; heightValues keeps the bare number that is
				 // sent to the server.
				 mHeight.setText(text+"cm");
				 heightValues = text;
			}
		});
		
		weight.setOnSelectListener(new PickerView.onSelectListener() {
			
			@Override
			public void onSelect(String text) {
				mWeight.setText(text+"kg");
				weightValues = text;
			}
		});
	

	}
	private void addView()
	{
		allTv.add(mSex);
		allTv.add(mYear);
		allTv.add(mMonth);
		allTv.add(mDay);
		allTv.add(mHeight);
		allTv.add(mWeight);
		allTv.add(mFlagone);
		allTv.add(mFlagtwo);
		
		allRL.add(mRSex);
		allRL.add(mRBorn);
		allRL.add(mRHeight);
		allRL.add(mRWeight);
	}
	MyApplication mApplication;
	private HttpUtils mHttpUtils;
	private void initView()
	{
		initRelative();
		initPickView();
		initTextView();
	}
	private void initRelative()
	{
		mRSex = (RelativeLayout)findViewById(R.id.p_sex);
		mRBorn = (RelativeLayout)findViewById(R.id.p_born);
		mRHeight = (RelativeLayout)findViewById(R.id.p_height);
		mRWeight = (RelativeLayout)findViewById(R.id.p_weiht);
	}
	
	private void initPickView()
	{
		 sex = (PickerView)findViewById(R.id.sex);
		 bornYear = (PickerView)findViewById(R.id.born_year);
		 bornMonth = (PickerView)findViewById(R.id.born_month);
		 bornDay = (PickerView)findViewById(R.id.born_day);
		 height = (PickerView)findViewById(R.id.height);
		 weight = (PickerView)findViewById(R.id.weight);
	}
	
	
	private void initTextView()
	{
		 mSex = (TextView)findViewById(R.id.tv_sex); 
		 mYear = (TextView)findViewById(R.id.tv_years); 
		 mMonth = (TextView)findViewById(R.id.tv_months); 
		 mDay = (TextView)findViewById(R.id.tv_days); 
		 mHeight = (TextView)findViewById(R.id.tv_height); 
		 mWeight = (TextView)findViewById(R.id.tv_weight);
		 mFlagone = (TextView)findViewById(R.id.person_info_flag_one);
		 mFlagtwo = (TextView)findViewById(R.id.person_info_flag_two);
	}
	
	// Rebuilds the day list for the chosen year/month and clamps the selected day
	private void changeDay(String yearValues,String monthValues){
		
		SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy/MM");
		Calendar rightNow = Calendar.getInstance();
		try {
			rightNow.setTime(simpleDate.parse(yearValues+"/"+monthValues));
		} catch (ParseException e) {
			e.printStackTrace();
		}
	
		int maxday = rightNow.getActualMaximum(Calendar.DAY_OF_MONTH);
		setDay(maxday);
		
		bornDay.setSelected(dayValues);
		int dayV =VeeUtil.getInterValue(dayValues) ;
		if(dayV > maxday)
			bornDay.setSelected(dayValues = maxday+"");
         mDay.setText(dayValues);

	}
	
	private void initPickViewData()
	{
		 List<String> sexs = new ArrayList<String>();
		 sexs.add(woman);
		 sexs.add(man);
		 sex.setData(sexs);
		 
		  List<String> year = new ArrayList<String>();
		 // Years run from 1920 to 2015, so a saved year outside that range has no entry to select.
		 for(int i=1920;i<=2015;i++)
			 year.add(i+"");
		 bornYear.setData(year);
		 
		 List<String> month = new ArrayList<String>();
		 for(int i=1;i<=12;i++)
		 {
			// Zero-padding keeps the entries equal to the padded strings that setDefaultValues and
			// changeDay select, such as "01".
			if (i < 10) {
				month.add("0" + i);
			} else {
				month.add("" + i);
			}
		 }
		 bornMonth.setData(month);
		 
		 // Starts with 31 days; changeDay shrinks the list once a year and month are known.
		 setDay(31);
		 
		 List<String> heigts = new ArrayList<String>();
		 for(int i=50;i<=250;i++)
			 heigts.add(i+"");
		 height.setData(heigts);
		 
		 List<String> weigts = new ArrayList<String>();
		 // Halving 50..600 gives weights from 25.0 to 300.0 in 0.5 steps. Float-to-string
		 // conversion writes "80.0" and "80.5", the same form setDefaultValues builds from a
		 // float, so the saved weight can be found in the list.
		 for(int i=50;i<=600;i++)
			 weigts.add(i/2.0f+"");
		 weight.setData(weigts);
		 
	}
	
	/**
	 * Replaces the day picker's list with count zero-padded entries, "01" up to count.
	 */
	private void setDay(int count)
	{
		List<String> days = new ArrayList<String>();
		for(int i=1;i<=count;i++)
		{
			if (i < 10) {
				days.add("0" + i);
			} else {
				days.add("" + i);
			}
		}
		bornDay.setData(days);
	}
	
   /**
    * Writes each value into its field, its picker and its label, padding month and day below 10
    * with a leading zero so they match the picker entries; for example, month 1 becomes "01".
    */
   private void setDefaultValues(String sex,int year,int month,int day,int height,float weight)
   {
	    sexValues =sex;
    	mSex.setText(sexValues);
		
		yearValues = year+"";
		bornYear.setSelected(yearValues);
		mYear.setText(yearValues);
		
		if(month<10)
		{
			monthValues = "0"+month;
			bornMonth.setSelected(monthValues);
			mMonth.setText(monthValues);
		}else
		{
			monthValues = month+"";
			bornMonth.setSelected(monthValues);
			mMonth.setText(monthValues);
		}
		
		if(day<10)
		{
			dayValues = "0"+day;
			bornDay.setSelected(dayValues);
			mDay.setText(dayValues);
		}else
		{
			dayValues = day+"";
			bornDay.setSelected(dayValues);
			mDay.setText(dayValues);
		}
		    
		heightValues = height+"";
		this.height.setSelected(heightValues);
		mHeight.setText(heightValues+"cm");
		
		// A float such as 80 becomes "80.0", which is the weight form that is sent and saved on
		// confirm.
		weightValues =weight+"";
		this.weight.setSelected(weightValues);
		mWeight.setText(weightValues+"kg");
   }
	
	@OnClick({ R.id.title_back,R.id.info_picview_sex, R.id.info_picview_born, R.id.info_picview_height,
		R.id.info_picview_weight, R.id.info_enter })
	public void onClick(View veiw)
	{
		// Every click first hides all panels and whitens all labels, so at most one panel is open
		// and only its labels are highlighted.
		int textSelectColor = getResources().getColor(R.color.deep_purple);
		int textColor = getResources().getColor(R.color.white);
	    for(int i=0;i<allRL.size();i++)
	    	allRL.get(i).setVisibility(View.GONE);
	    for(int i=0;i<allTv.size();i++)
	    	allTv.get(i).setTextColor(textColor);
	    
		int id = veiw.getId();
		switch (id) {
		case R.id.title_back:
			finish();
			break;
		case R.id.info_picview_sex:
			mRSex.setVisibility(View.VISIBLE);
			mSex.setTextColor(textSelectColor);
			
			break;
		case R.id.info_picview_born:
			mRBorn.setVisibility(View.VISIBLE);
			mYear.setTextColor(textSelectColor);
			mMonth.setTextColor(textSelectColor);
			mDay.setTextColor(textSelectColor);	
			mFlagone.setTextColor(textSelectColor); 
			mFlagtwo.setTextColor(textSelectColor); 
			
			break;
		case R.id.info_picview_height:
			mRHeight.setVisibility(View.VISIBLE);
			mHeight.setTextColor(textSelectColor);
			
			break;
		case R.id.info_picview_weight:
			mRWeight.setVisibility(View.VISIBLE);
			mWeight.setTextColor(textSelectColor);
			
			break;

		case R.id.info_enter:
			LoggerUtil.i("sexValues="+sexValues);
			LoggerUtil.i("yearValues="+yearValues);
			LoggerUtil.i("monthValues="+monthValues);
			LoggerUtil.i("dayValues="+dayValues);
			LoggerUtil.i("heightValues="+heightValues);
			LoggerUtil.i("weightValues="+weightValues);
			
			// Joins the padded parts into the form getSPInfo reads back by position, for example
			// "1985-01-05".
			bornValues =yearValues+"-"+monthValues+"-"+dayValues;
			String sexFm ="M";
			// Maps the shown label back to the code sent to the server: the woman label gives "F",
			// and any other value gives "M".
			if(sexValues.equals(woman))
				sexFm="F";
			else if(sexValues.equals(man))
				sexFm = "M";
			else
				sexFm ="M";
				
			updatePersonInfo(sexFm, bornValues, heightValues, weightValues);

			
			break;
		default:
			break;
		}
		
	}
	/**
	 * Reads the stored profile, falling back to M, 1985-01-05, 175 and 80 when a key is absent.
	 * The sex code "M" becomes the man label and any other code becomes the woman label. The birth
	 * date is cut at fixed positions 0-4, 5-7 and 8-10, so it must be in yyyy-MM-dd form. Height
	 * is read as a float and truncated to int, so "175.9" selects 175.
	 */
	private void getSPInfo()
	{
		
			String sex = SharedPreferencesUtil.getString(this, "person_sex", "M");
			String born = SharedPreferencesUtil.getString(this, "person_born", "1985-01-05");
			String height = SharedPreferencesUtil.getString(this, "person_height", "175");
			String weight = SharedPreferencesUtil.getString(this, "person_weight", "80");
			
		
			if(sex.equals("M"))
				sex = man;
			else
				sex =woman;
			int years = VeeUtil.getInterValue(born.substring(0, 4));
			int months =VeeUtil.getInterValue(born.substring(5, 7));
			int days =VeeUtil.getInterValue(born.substring(8, 10));
			float hei =VeeUtil.getFloatValue(height);
			float wei =VeeUtil.getFloatValue(weight);
			setDefaultValues(sex, years, months, days, (int)hei, wei);
		
		
	}
	/**
	 * Runs only after a successful update; it overwrites sexValues with the "F" or "M" code and
	 * stores the account name, the current values and empty nickname and email.
	 */
	private void savePre(){
		if(sexValues.equals(woman))
			sexValues="F";
		else if(sex.equals(man))
			sexValues = "M";
		else
			sexValues ="M";
		        SharedPreferencesUtil.saveString(this, "info_person_account", mApplication.getUserName());
				SharedPreferencesUtil.saveString(this, "person_sex", sexValues);
				SharedPreferencesUtil.saveString(this,"person_born", bornValues);
				SharedPreferencesUtil.saveString(this,"person_height", heightValues);
				SharedPreferencesUtil.saveString(this, "person_weight", weightValues);
				SharedPreferencesUtil.saveString(this, "person_nickname", "");
				SharedPreferencesUtil.saveString(this, "person_binder_email", "");// 绑定的邮箱
		
	}
	
	/**
	 * Derives the step, calorie and distance targets from sex, weight and height through VeeUtil,
	 * then posts the profile and targets as form fields with the application's Authorization
	 * header.
	 */
	private void updatePersonInfo(final String sex,final String born,final String height,final String weight){
		float weightFloat = VeeUtil.getFloatValue(weight);
		float heightFloat = VeeUtil.getFloatValue(height);
		
		final int targetStep =VeeUtil.getAimSportCount(sex, weightFloat, heightFloat);
		final int targetCal = VeeUtil.getAimKcal(sex, weightFloat, heightFloat);
		final double targetDis = VeeUtil.getAimDistance(sex, weightFloat, heightFloat);
		
		String Authorization = mApplication.getAuthorization();
		RequestParams requestParams =  new RequestParams();
		requestParams.addHeader("Authorization", Authorization);
		requestParams.addBodyParameter("Sex", sex);
		requestParams.addBodyParameter("BirthDate", born);
		requestParams.addBodyParameter("Stature", height);
		requestParams.addBodyParameter("Weight", weight);
		requestParams.addBodyParameter("TargetStep", targetStep+"");
		requestParams.addBodyParameter("TargetCal", targetCal+"");
		requestParams.addBodyParameter("TargetDis", targetDis+"");
		
		mHttpUtils.send(HttpRequest.HttpMethod.POST, HttpUrl.UPDATE_PERSON_INFO, requestParams, new RequestCallBack<String>() {
			
			@Override
			public void onFailure(HttpException err, String data) {
				int errCode =err.getExceptionCode();
				LoggerUtil.i("PIA-个人信息更新失败：  "+errCode);
				 // A failure shows a toast and logs the error code; nothing is saved and the
				 // screen stays open.
				 ToastUtil.toastShort(SettingPerInfoActivity.this, getString(R.string.chang_person_faile));
			}
			
			@Override
			public void onSuccess(ResponseInfo<String> data) {
				
				// Only 204 counts as success; any other status code leaves the screen open without
				// saving or showing a message.
				if (data.statusCode == 204) {
					LoggerUtil.i("PIA-个人信息更新成功 ");
					runOnUiThread(new Runnable() {
						public void run() {
							ToastUtil.toastShort(SettingPerInfoActivity.this, getString(R.string.seting_success));
					}
					});
					// savePre reads the activity fields, while the user object below gets the sex
					// code and values captured for this request; both stores receive the same
					// profile and blank nickname and email.
					savePre();
					startActivity(new Intent(SettingPerInfoActivity.this, MainActivity.class));
					mApplication.getUser_2().setSex(sex);
					mApplication.getUser_2().setBirthDate(born);
					mApplication.getUser_2().setStature(height);
					mApplication.getUser_2().setWeight(weight);
					
					mApplication.getUser_2().setNickname("");
					mApplication.getUser_2().setEmail("");
					
					mApplication.getUser_2().setTargetCal(targetCal+"");
					mApplication.getUser_2().setTargetDis(targetDis+"");
					mApplication.getUser_2().setTargetStep(targetStep+"");
					// The targets are stored as strings alongside the profile so the application
					// holds the values that were sent.
					mApplication.savePersonInfo(mApplication.getUser_2());
					
					finish();
				}
				
			}
		});
		
	}

}
