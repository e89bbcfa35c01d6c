/*
 * Lets the user edit sex, birth date, height and weight with scrolling pickers, then saves the
 * values locally and posts them to the server. onCreate wires the views and fills each picker.
 * getSPInfo loads the stored profile and pushes it through setDefaultValues into the string fields
 * and labels, and picker callbacks keep those fields current. On confirm, onClick builds the birth
 * date, savePre converts the sex label to a code and saves everything, updatePersonInfo posts it,
 * and setResultActivity hands the same values back to the caller. The activity closes only on a
 * 204 reply or the back button.
 */
package com.evmero.pulseware.personcenter;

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
import com.evmero.pulsewave.R;
import com.evmero.service.handler.SportDataHandle;
import com.evmero.util.LoggerUtil;
import com.evmero.util.NetworkUtil;
import com.evmero.util.SharedPreferencesUtil;
import com.evmero.util.ToastUtil;
import com.evmero.util.VeeUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ChangePerInfoActivity extends Activity implements SharePre {

	private RelativeLayout mRSex, mRBorn, mRHeight, mRWeight;
	private TextView mSex, mYear, mMonth, mDay, mHeight, mWeight,
			mFlagone, mFlagtwo;
	private HttpUtils mHttpUtils;
	/**
	 * Every panel and label that onClick must hide or recolour before it highlights one section;
	 * addView fills these lists.
	 */
	private List<RelativeLayout> allRL = new ArrayList<RelativeLayout>();
	private List<TextView> allTv = new ArrayList<TextView>();
	/**
	 * The current choice for each field as the picker shows it: sex as a localized label until
	 * savePre turns it into "F" or "M", height as a whole number, weight like "80.0".
	 */
	private String sexValues, yearValues, monthValues, dayValues, bornValues,
			heightValues, weightValues, man, woman;

	private int black;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chageperinfo);
		// Binds the @OnClick handler below to its view ids.
		ViewUtils.inject(this);
		man = getResources().getString(R.string.man);
		woman = getResources().getString(R.string.woman);
		black = getResources().getColor(R.color.black);
		mHttpUtils = new HttpUtils();

		mApplication = (MyApplication) getApplication();
		// Order matters: views must be found before addView stores them, and every picker needs
		// its data before getSPInfo selects stored values in it.
		initView();
		addView();
		initPickViewData();
		getSPInfo();
		sex.setTextColor(black);
		sex.setOnSelectListener(new PickerView.onSelectListener() {

			@Override
			public void onSelect(String text) {
				mSex.setText(text);
				sexValues = text;
			}
		});

		bornYear.setTextColor(black);
		bornYear.setOnSelectListener(new PickerView.onSelectListener() {

			@Override
			public void onSelect(String text) {
				mYear.setText(text);
				yearValues = text;
				// A new year or month can change the month's length, so the day list is rebuilt
				// each time.
				changeDay(yearValues, monthValues);
			}
		});
		bornMonth.setTextColor(black);
		bornMonth.setOnSelectListener(new PickerView.onSelectListener() {

			@Override
			public void onSelect(String text) {
				mMonth.setText(text);
				monthValues = text;
				changeDay(yearValues, monthValues);
			}
		});
		bornDay.setTextColor(black);
		bornDay.setOnSelectListener(new PickerView.onSelectListener() {

			@Override
			public void onSelect(String text) {
				mDay.setText(text);
				dayValues = text;
			}
		});
		height.setTextColor(black);
		height.setOnSelectListener(new PickerView.onSelectListener() {

			@Override
			public void onSelect(String text) {
				// The unit goes only on the label; heightValues keeps the bare number that is
				// saved and sent.
				mHeight.setText(text + "cm");
				heightValues = text;
			}
		});
		weight.setTextColor(black);
		weight.setOnSelectListener(new PickerView.onSelectListener() {

			@Override
			public void onSelect(String text) {
				mWeight.setText(text + "kg");
				weightValues = text;
			}
		});

	}

	private void addView() {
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

	private void initView() {
		initRelative();
		initPickView();
		initTextView();
	}

	private void initRelative() {
		mRSex = (RelativeLayout) findViewById(R.id.p_sex);
		mRBorn = (RelativeLayout) findViewById(R.id.p_born);
		mRHeight = (RelativeLayout) findViewById(R.id.p_height);
		mRWeight = (RelativeLayout) findViewById(R.id.p_weiht);
	}

	private void initPickView() {
		sex = (PickerView) findViewById(R.id.sex);
		bornYear = (PickerView) findViewById(R.id.born_year);
		bornMonth = (PickerView) findViewById(R.id.born_month);
		bornDay = (PickerView) findViewById(R.id.born_day);
		height = (PickerView) findViewById(R.id.height);
		weight = (PickerView) findViewById(R.id.weight);
	}

	PickerView sex, bornYear, bornMonth, bornDay, height, weight;

	private void initTextView() {
		mSex = (TextView) findViewById(R.id.tv_sex);
		mYear = (TextView) findViewById(R.id.tv_years);
		mMonth = (TextView) findViewById(R.id.tv_months);
		mDay = (TextView) findViewById(R.id.tv_days);
		mHeight = (TextView) findViewById(R.id.tv_height);
		mWeight = (TextView) findViewById(R.id.tv_weight);
		mFlagone = (TextView) findViewById(R.id.person_info_flag_one);
		mFlagtwo = (TextView) findViewById(R.id.person_info_flag_two);
	}

	// Rebuilds the day picker for the number of days in the chosen month
	private void changeDay(String yearV, String monthV) {
		// Parses "yyyy/MM" so the Calendar lands in the chosen month, e.g. "2000/02" gives
		// February 2000, a leap month.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM");
		Calendar cal = Calendar.getInstance();
		try {
			// If parsing fails, the Calendar keeps the current date and the day count comes from
			// this month.
			cal.setTime(sdf.parse(yearV + "/" + monthV));
		} catch (ParseException e) {

			e.printStackTrace();
		}
		// For February 2000 this is 29, so setDay builds the list "01" to "29".
		int dayNum = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
		setDay(dayNum);
		bornDay.setSelected(dayValues);
		int dayV = VeeUtil.getInterValue(dayValues);

		// A day past the month's end is clamped to its last day, e.g. "31" in a 29-day month
		// becomes "29". The day list is zero-padded, but dayNum is never below 28, so the plain
		// number still matches an entry.
		if (dayV > dayNum) {
			bornDay.setSelected(dayValues = dayNum + "");
		}
		mDay.setText(dayValues);
	}

	private void initPickViewData() {
		List<String> sexs = new ArrayList<String>();
		sexs.add(woman);
		sexs.add(man);
		sex.setData(sexs);

		List<String> year = new ArrayList<String>();
		// The year range ends at 2015, so a stored year outside 1920 to 2015 has no matching
		// entry.
		for (int i = 1920; i <= 2015; i++) {
			year.add(i + "");
		}
		bornYear.setData(year);

		List<String> month = new ArrayList<String>();
		for (int i = 1; i <= 12; i++) {
			if (i < 10) {
				month.add("0" + i);
			} else {
				month.add(i + "");
			}
		}
		bornMonth.setData(month);

		setDay(31);

		List<String> heigts = new ArrayList<String>();
		// Heights run from 50 to 250 in whole centimetres.
		for (int i = 50; i <= 250; i++) {
			heigts.add(i + "");
		}
		height.setData(heigts);

		List<String> weigts = new ArrayList<String>();
		// Halving 50 to 600 gives 25.0 to 300.0 kg in 0.5 steps, written as float strings such as
		// "25.0" and "25.5". Stored weights must follow the same format to be found.
		for (int i = 50; i <= 600; i++) {
			float data = i / 2.0f;
			weigts.add(data + "");
		}
		weight.setData(weigts);
	}

	/**
	 * Entries are zero-padded like the months, e.g. "05", so they match the "dd" part of the saved
	 * date.
	 */
	private void setDay(int dayNum) {
		List<String> day = new ArrayList<String>();
		for (int i = 1; i <= dayNum; i++) {
			if (i < 10) {
				day.add("0" + i);
			} else {
				day.add(i + "");
			}
		}

		bornDay.setData(day);
	}

	/**
	 * Turns the stored numbers into the padded strings the pickers hold, then selects each one and
	 * copies it to its label.
	 */
	private void setDefaultValues(String sex2, int year, int month, int day,
			int heght, float wight) {
		// 设置默认显示

		sexValues = sex2;
		mSex.setText(sexValues);
		sex.setSelected(sexValues);

		yearValues = year + "";
		bornYear.setSelected(yearValues);
		mYear.setText(yearValues);

		// The month is padded to two digits, e.g. 1 becomes "01", to match the month list and the
		// "yyyy-MM-dd" date.
		if (month < 10) {
			monthValues = "0" + month;
			bornMonth.setSelected(monthValues);
			mMonth.setText(monthValues);
		} else {
			monthValues = month + "";
			bornMonth.setSelected(monthValues);
			mMonth.setText(monthValues);
		}
		if (day < 10) {
			dayValues = "0" + day;
			bornDay.setSelected(dayValues);
			mDay.setText(dayValues);
		} else {
			dayValues = day + "";
			bornDay.setSelected(dayValues);
			mDay.setText(dayValues);
		}

		heightValues = heght + "";
		height.setSelected(heightValues);
		mHeight.setText(heightValues + "cm");

		// A float turns into text like "80.0", the same format as the weight list.
		weightValues = wight + "";

		weight.setSelected(weightValues);
		mWeight.setText(weightValues + "kg");
	}

	@OnClick({ R.id.info_picview_sex, R.id.info_picview_born,
			R.id.info_picview_height, R.id.info_picview_weight,
			R.id.info_enter, R.id.title_back })
	public void onClick(View veiw) {
		int green = getResources().getColor(R.color.green);
		int black = getResources().getColor(R.color.black);
		// Every section is hidden and every label reset to black first, so at most one section
		// shows in green after the switch.
		for (int i = 0; i < allRL.size(); i++) {
			allRL.get(i).setVisibility(View.GONE);
		}
		for (int i = 0; i < allTv.size(); i++) {
			allTv.get(i).setTextColor(black);
		}
		int id = veiw.getId();
		switch (id) {
		case R.id.title_back:
			finish();
			break;
		case R.id.info_picview_sex:
			mRSex.setVisibility(View.VISIBLE);
			mSex.setTextColor(green);
			break;
		case R.id.info_picview_born:

			mRBorn.setVisibility(View.VISIBLE);
			mYear.setTextColor(green);
			mMonth.setTextColor(green);
			mDay.setTextColor(green);
			mFlagone.setTextColor(green);
			mFlagtwo.setTextColor(green);
			break;
		case R.id.info_picview_height:
			mRHeight.setVisibility(View.VISIBLE);
			mHeight.setTextColor(green);
			break;
		case R.id.info_picview_weight:
			mRWeight.setVisibility(View.VISIBLE);
			mWeight.setTextColor(green);
			break;
		case R.id.info_enter:
			// With no network the confirm click only shows a toast; nothing is saved or sent.
			if (!NetworkUtil.isNetworkConnected(ChangePerInfoActivity.this)) {
				ToastUtil.toastShort(ChangePerInfoActivity.this, getString(R.string.login_activity_net_err));
				break;
			}
			// 将获取的值更新到后台
			LoggerUtil.i("sexValues=" + sexValues);
			LoggerUtil.i("yearValues=" + yearValues);
			LoggerUtil.i("monthValues=" + monthValues);
			LoggerUtil.i("dayValues=" + dayValues);
			LoggerUtil.i("heightValues=" + heightValues);
			LoggerUtil.i("weightValues=" + weightValues);
			// Joins the date as "yyyy-MM-dd", e.g. "1985-01-05", the format getSPInfo reads back
			// by character position.
			bornValues = yearValues + "-" + monthValues + "-" + dayValues;
			// savePre runs first because it changes sexValues from the label to "F" or "M", so the
			// request and the result both carry the code.
			savePre();
			updatePersonInfo(sexValues, bornValues, heightValues, weightValues);
			setResultActivity(sexValues, bornValues, heightValues, weightValues);
			
			break;

		}
	}

	/**
	 * Puts the confirmed values into the result under "sex", "born", "height" and "weight".
	 */
	private void setResultActivity(String sex, String born, String height,
			String weight) {
		Intent intent = new Intent();
		intent.putExtra("sex", sex);
		intent.putExtra("born", born);
		intent.putExtra("height", height);
		intent.putExtra("weight", weight);
		// The result is set as soon as the user confirms, before the server replies, so a failed
		// request still leaves RESULT_OK with these values if the user then leaves.
		setResult(RESULT_OK, intent);
	}

	private void getSPInfo() {

		String sex = SharedPreferencesUtil.getString(ChangePerInfoActivity.this,
				"person_sex", "M"); // F M
		String born = SharedPreferencesUtil.getString(ChangePerInfoActivity.this,
				"person_born", "1985-01-05");
		String height = SharedPreferencesUtil.getString(
				ChangePerInfoActivity.this, "person_height", "175");
		String weight = SharedPreferencesUtil.getString(
				ChangePerInfoActivity.this, "person_weight", "80");

		// Any stored code other than "M" is shown as the woman label.
		if (sex.equals("M")) {
			sex = man;
		} else {
			sex = woman;
		}

		// Reads fixed positions from "yyyy-MM-dd": for "1985-01-05", characters 0-4 give 1985, 5-7
		// give 01 and 8-10 give 05. A shorter string throws here.
		int years = VeeUtil.getInterValue(born.subSequence(0, 4) + "");
		int months = VeeUtil.getInterValue(born.subSequence(5, 7) + "");
		int days = VeeUtil.getInterValue(born.subSequence(8, 10) + "");
		// Height is read as a float and then cut to an int, so "175" becomes 175 and "175.5" also
		// becomes 175.
		float hei = VeeUtil.getFloatValue(height);
		float wei = VeeUtil.getFloatValue(weight);
		setDefaultValues(sex, years, months, days, (int) hei, wei);
	}

	// 保存值到SharedPreferences中
	private void savePre() {

		// sexValues may already be "F" if confirm was clicked before, so that code is accepted
		// too; every other value ends up as "M".
		if (sexValues.equals(woman) || sexValues.equals("F")) {
			sexValues = "F";
		} else if (sex.equals(man)) {
			sexValues = "M";
		} else {
			sexValues = "M";
		}

		SharedPreferencesUtil.saveString(ChangePerInfoActivity.this, "person_sex", sexValues);
		SharedPreferencesUtil.saveString(ChangePerInfoActivity.this, "person_born",
				bornValues);
		SharedPreferencesUtil.saveString(ChangePerInfoActivity.this, "person_height",
				heightValues);
		SharedPreferencesUtil.saveString(ChangePerInfoActivity.this, "person_weight",
				weightValues);

		// The shared user object is updated too when the application has one, so other screens see
		// the new values without reloading.
		if (mApplication.getUser_2() != null) {
			mApplication.getUser_2().setSex(sexValues);
			mApplication.getUser_2().setBirthDate(bornValues);
			mApplication.getUser_2().setStature(heightValues);
			mApplication.getUser_2().setWeight(weightValues);
		}
	}

	// 发送请求到后台
	private void updatePersonInfo(final String Sex, final String BirthDate,
                                  final String Stature, final String Weight) {
		// The request sends the application's Authorization value as a header and the four fields
		// as form body parameters.
		String Authorization = mApplication.getAuthorization();
		RequestParams p = new RequestParams();
		p.addHeader("Authorization", Authorization);
		p.addBodyParameter("Sex", Sex);
		p.addBodyParameter("BirthDate", BirthDate);
		p.addBodyParameter("Stature", Stature);
		p.addBodyParameter("Weight", Weight);
		mHttpUtils.send(HttpRequest.HttpMethod.POST,
				HttpUrl.UPDATE_PERSON_INFO, p,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException err, String data) {

						int errCode = err.getExceptionCode();
						LoggerUtil.i("PIA-个人信息更新失败：  " + errCode);
						ToastUtil.toastShort(ChangePerInfoActivity.this,R.string.chang_person_faile);
					}

					@Override
					public void onSuccess(ResponseInfo<String> data) {
						// Only status 204 counts as success; any other success status shows no
						// toast and leaves the activity open.
						if(data.statusCode==204){
							LoggerUtil.i("PIA-个人信息更新成功 ");
							ToastUtil.toastShort(ChangePerInfoActivity.this,ChangePerInfoActivity.this.getString(R.string.chang_person_success));
							/**判断设备是否配对成功*/
							boolean isPassWord = SharedPreferencesUtil.getBoolean(ChangePerInfoActivity.this, "is_device_pass_word", false);
							// When the "is_device_pass_word" flag is set, the updated user object
							// is also handed to a new SportDataHandle.
							if(isPassWord){
								SportDataHandle sportDataHandle = new SportDataHandle(ChangePerInfoActivity.this);
								sportDataHandle.setPersonInfo(mApplication.getUser_2());
							}


							// The activity closes only here or through the back button, so after a
							// failed request the user stays on this screen.
							finish();
						}
					}

				});
	}

	MyApplication mApplication;

}
