/*
 * Shows breakfast, lunch and dinner pages in a ViewPager, with three tab views above them kept in
 * step. onCreate sets the layout, then initView injects views and builds the pages, then listeners
 * are attached. Tapping a tab moves the pager and highlights that tab. Swiping fires
 * onPageSelected, which highlights the matching tab. Both paths clear all three backgrounds before
 * setting one, so exactly one tab stays marked for indexes 0 to 2.
 */
package com.evmero.pulseware.lifestyle;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.evmero.adapter.CustomPagerAdapter;
import com.evmero.pulsewave.R;

import java.util.ArrayList;

public class FoodActivity extends Activity implements ViewPager.OnPageChangeListener,
		View.OnClickListener {

	@ViewInject(R.id.food_pager)
	private ViewPager mViewPager;

	@ViewInject(R.id.food_breakfast)
	public RelativeLayout mBreakfastView;
	@ViewInject(R.id.food_lunch)
	private RelativeLayout mLunchView;
	@ViewInject(R.id.food_dinner)
	private RelativeLayout mDinnerView;

	private LayoutInflater mLayoutInflater;
	private PagerAdapter mPagerAdapter;
	private ViewPager pager;
	/**
	 * Page index follows insertion order: 0 breakfast, 1 lunch, 2 dinner. Both switch statements
	 * rely on this.
	 */
	private ArrayList<View> mPagerView = new ArrayList<View>();
	private View mBreakFast, mLunch, mDinner;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_lifestyle_food);
		initView();
		// Must run after initView, because the injected views are null until ViewUtils.inject has
		// run.
		setClickListener();
	}

	private void setClickListener() {
		mViewPager.setOnPageChangeListener(this);
		mBreakfastView.setOnClickListener(this);
		mLunchView.setOnClickListener(this);
		mDinnerView.setOnClickListener(this);
	}

	@SuppressLint("NewApi")
	public void initView() {

		ViewUtils.inject(this);

		// The pager starts on page 0, and onPageSelected does not fire for that first page, so
		// breakfast is highlighted by hand here.
		mBreakfastView.setBackground((getResources()
				.getDrawable(R.drawable.fgmt_group_select)));
		mLayoutInflater = LayoutInflater.from(FoodActivity.this);
		// Pages are inflated with no parent; the adapter receives them as a list in breakfast,
		// lunch, dinner order.
		mBreakFast = mLayoutInflater.inflate(R.layout.pager_food_breakfast,
				null);
		mLunch = mLayoutInflater.inflate(R.layout.pager_food_lunch, null);
		mDinner = mLayoutInflater.inflate(R.layout.pager_food_dinner, null);
		mPagerView.add(mBreakFast);
		mPagerView.add(mLunch);
		mPagerView.add(mDinner);
		mPagerAdapter = new CustomPagerAdapter(mPagerView);
		mViewPager.setAdapter(mPagerAdapter);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	@SuppressLint("NewApi")
	public void onPageSelected(int position) {
		// All backgrounds are cleared first, so only the selected tab ends up highlighted; a
		// position outside 0 to 2 leaves none marked.
		mBreakfastView.setBackground(null);
		mLunchView.setBackground(null);
		mDinnerView.setBackground(null);
		switch (position) {
		case 0:
			mBreakfastView.setBackground((getResources()
					.getDrawable(R.drawable.fgmt_group_select)));
			break;
		case 1:
			mLunchView.setBackground((getResources()
					.getDrawable(R.drawable.fgmt_group_select)));
			break;
		case 2:
			mDinnerView.setBackground((getResources()
					.getDrawable(R.drawable.fgmt_group_select)));
			break;
		default:
			break;
		}

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Clearing before the switch means a click on an unexpected id removes every highlight
		// without moving the pager.
		mBreakfastView.setBackground(null);
		mLunchView.setBackground(null);
		mDinnerView.setBackground(null);
		switch (id) {
		case R.id.food_breakfast:
			mViewPager.setCurrentItem(0);
			// The highlight is set directly as well, so the tab is marked even when the pager is
			// already on that page and reports no page change.
			mBreakfastView.setBackground((getResources()
					.getDrawable(R.drawable.fgmt_group_select)));
			break;
		case R.id.food_lunch:
			mViewPager.setCurrentItem(1);
			mLunchView.setBackground((getResources()
					.getDrawable(R.drawable.fgmt_group_select)));
			break;
		case R.id.food_dinner:
			mViewPager.setCurrentItem(2);
			mDinnerView.setBackground((getResources()
					.getDrawable(R.drawable.fgmt_group_select)));
			break;
		default:
			break;
		}
	}
}
