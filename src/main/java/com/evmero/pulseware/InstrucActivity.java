/*
 * Shows a four-page swipeable image guide, picking Chinese images when the system language is zh
 * and English ones otherwise. onCreate sets the pager's adapter and reads the language into
 * mLocale, which instantiateItem reads each time it builds a page. Only the last page reacts to
 * taps: it opens LoginActivity with a slide animation and finishes the guide, so back does not
 * return to it.
 */
package com.evmero.pulseware;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evmero.pulseware.account.LoginActivity;
import com.evmero.pulsewave.R;

public class InstrucActivity extends Activity{
	/**
	 * Two-letter language code from the configuration, such as zh; any other value selects the _en
	 * images.
	 */
	private String mLocale;
	private GuidePagerAdapter mGuidePagerAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_instruc);
		ViewPager mViewPager = (ViewPager) this.findViewById(R.id.guide_viewpager);
		if (mGuidePagerAdapter == null) {
			mGuidePagerAdapter = new GuidePagerAdapter();
			mViewPager.setAdapter(mGuidePagerAdapter);
		} else {
			mGuidePagerAdapter.notifyDataSetChanged();
		}
		Configuration config = getResources().getConfiguration();
		mLocale = config.locale.getLanguage();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mGuidePagerAdapter.notifyDataSetChanged();
	}

	private class GuidePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// Fixed page count; instantiateItem has one case for each of positions 0 to 3.
			return 4;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Each page object is the ImageView itself, as instantiateItem returns it.
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes a page the pager dropped; instantiateItem builds a fresh view when that page
			// is needed again.
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			final ImageView imageView = new ImageView(InstrucActivity.this);
			// FIT_XY stretches the image to fill the page, ignoring its aspect ratio.
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			switch (position) {
			case 0:
				if (mLocale.equals("zh")) {
					imageView.setImageResource(R.drawable.launch_1);
				} else {
					imageView.setImageResource(R.drawable.launch_1_en);
				}
				break;
			case 1:
				if (mLocale.equals("zh")) {
					imageView.setImageResource(R.drawable.launch_2);
				} else {
					imageView.setImageResource(R.drawable.launch_2_en);
				}
				break;
			case 2:
				if (mLocale.equals("zh")) {
					imageView.setImageResource(R.drawable.launch_3);
				} else {
					imageView.setImageResource(R.drawable.launch_3_en);
				}
				break;
			case 3:
				if (mLocale.equals("zh")) {
					imageView.setImageResource(R.drawable.launch_4);
				} else {
					imageView.setImageResource(R.drawable.launch_4_en);
				}
				// Only the last page gets a listener, so tapping it leaves the guide for the login
				// screen.
				imageView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						InstrucActivity.this.startActivity(new Intent(
								InstrucActivity.this, LoginActivity.class));
						// Called right after startActivity so the enter and exit animations apply
						// to this transition.
						overridePendingTransition(R.animator.move_left_in_activity, R.animator.move_right_out_activity);
						finish();
					}
				});
				break;

			default:
				break;
			}
			container.addView(imageView);
			return imageView;
		}

	}
}
