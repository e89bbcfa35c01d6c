package com.evmero.pulseware.lifestyle;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.velrivia.config.HttpUrl;
import com.evmero.pulseware.help.WebViewActivity;
import com.evmero.pulsewave.R;
import com.evmero.util.DateUtil;

import java.util.ArrayList;

/**
 * Lists six self-check topics, a one-key check and a back button, with today's date shown on top.
 * Each topic click clears every tile background, marks the chosen tile and opens WebViewActivity
 * with a "url" and "title" extra taken from HttpUrl and string resources. Back closes the screen
 * without opening anything.
 */
public class SelfCheckActivity extends Activity {

	@ViewInject(R.id.selfcheck_one)
	private TextView mOne;
	@ViewInject(R.id.selfcheck_two)
	private TextView mTwo;
	@ViewInject(R.id.selfcheck_three)
	private TextView mThree;
	@ViewInject(R.id.selfcheck_four)
	private TextView mFour;
	@ViewInject(R.id.selfcheck_five)
	private TextView mFive;
	@ViewInject(R.id.selfcheck_six)
	private TextView mSix;
	@ViewInject(R.id.selfcheck_date)
	private TextView mTvDate;
	/**
	 * Collects the six tiles so that onClick can clear all their backgrounds in one loop.
	 */
	private ArrayList<TextView> mListTv;
	private String mDates;
	private String mLocale;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lifestyle_selfcheck);
		ViewUtils.inject(this);
		// Today's date text from DateUtil is shown as returned, without extra formatting here.
		mDates = DateUtil.getToday();
		mTvDate.setText(mDates);
		mListTv = new ArrayList<TextView>();
		mListTv.add(mOne);
		mListTv.add(mTwo);
		mListTv.add(mThree);
		mListTv.add(mFour);
		mListTv.add(mFive);
		mListTv.add(mSix);
		mLocale = getResources().getConfiguration().locale.getLanguage();
	}

	/**
	 * Only these eight ids are bound, so the default branch is not reached through this binding.
	 */
	@OnClick({ R.id.selfcheck_one, R.id.selfcheck_two, R.id.selfcheck_three,
			R.id.selfcheck_four, R.id.selfcheck_five, R.id.selfcheck_six,
			R.id.selfcheck_onekey, R.id.title_back })
	public void onClick(View view) {
		int id = view.getId();
		for (TextView view1 : mListTv) {
			// A resource id of 0 removes the background, resetting any tile marked by an earlier
			// click.
			view1.setBackgroundResource(0);
		}
		// The intent is built once before the switch; each case only adds extras to it.
		Intent pIntent = new Intent(this, WebViewActivity.class);
		switch (id) {
		case R.id.title_back:
			finish();
			// Returns instead of breaking, so back skips the startActivity below.
			return;
		case R.id.selfcheck_one:
			mLocale = getResources().getConfiguration().locale.getLanguage();
			pIntent.putExtra("url",
					HttpUrl.SELFCHECK_ONE);
			pIntent.putExtra("title", getString(R.string.ganhuozijain));
			mOne.setBackground(getResources().getDrawable(
					R.drawable.selfcheck_translucent));
			break;
		case R.id.selfcheck_two:
			pIntent.putExtra("url",
					HttpUrl.SELFCHECK_TWO);
			pIntent.putExtra("title", getString(R.string.ganmao));
			mTwo.setBackground(getResources().getDrawable(
					R.drawable.selfcheck_translucent));
			break;
		case R.id.selfcheck_three:
			pIntent.putExtra("url",
					HttpUrl.SELFCHECK_THREE);
			pIntent.putExtra("title", getString(R.string.manxing));
			mThree.setBackground(getResources().getDrawable(
					R.drawable.selfcheck_translucent));
			break;
		case R.id.selfcheck_four:
			pIntent.putExtra("url",
					HttpUrl.SELFCHECK_FOUR);
			pIntent.putExtra("title", getString(R.string.xinzhang));
			mFour.setBackground(getResources().getDrawable(
					R.drawable.selfcheck_translucent));
			break;
		case R.id.selfcheck_five:
			pIntent.putExtra("url",
					HttpUrl.SELFCHECK_FIVE);
			pIntent.putExtra("title", getString(R.string.shenzhang));
			mFive.setBackground(getResources().getDrawable(
					R.drawable.selfcheck_translucent));
			break;
		case R.id.selfcheck_six:
			pIntent.putExtra("url",
					HttpUrl.SELFCHECK_SIX);
			pIntent.putExtra("title", getString(R.string.yajiankan));
			mSix.setBackground(getResources().getDrawable(
					R.drawable.selfcheck_translucent));
			break;
		case R.id.selfcheck_onekey:
			pIntent.putExtra("url",
					HttpUrl.SELFCHECK_ONEKEY);
			pIntent.putExtra("title", getString(R.string.yijianzijian));
			// Only the one-key entry adds a "textsize" extra, with the value 14.
			pIntent.putExtra("textsize", 14);
			mOne.setBackground(getResources().getDrawable(
					R.drawable.selfcheck_translucent));
			break;
		default:
			break;
		}
		// Every bound id except back reaches this with both url and title set.
		startActivity(pIntent);
	}
}
