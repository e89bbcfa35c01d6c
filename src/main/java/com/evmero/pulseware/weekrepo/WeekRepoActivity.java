/*
 * Shows a weekly health report passed in as JSON under the "content" intent extra. Gson parses it
 * into a TWeekRepoBean, and the activity closes if parsing yields null. Otherwise the bean's
 * values fill the header, sleep, sport and tip texts, then a step ranking board, then avatar
 * images through Universal Image Loader. The per-day state list goes to WeekRepoChartUtil, which
 * draws the four charts. onCreate must inject the views before it builds the chart helper and
 * loads the content, because every step writes into injected fields.
 */
package com.evmero.pulseware.weekrepo;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.RadarChart;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.evmero.pulsewave.R;
import com.evmero.util.StringUtils;
import com.evmero.util.VeeUtil;

public class WeekRepoActivity extends Activity {
	/**
	 * Divisor for the week's total calories; e.g. 15400 kcal / 7700 gives 2.0, shown between the
	 * fatkg and kg strings.
	 */
	private static final int FAT_MEAL = 7700;
	/**
	 * The four chart fields are handed to WeekRepoChartUtil in onCreate, so they must already be
	 * injected when it is built.
	 */
	@ViewInject(R.id.sleep_chart)
	private HorizontalBarChart mSleepBarChart;
	@ViewInject(R.id.sport_bar_chart)
	private BarChart mSportBarChart;
	@ViewInject(R.id.rate_radar_chart)
	private RadarChart mRateRadarChart;
	@ViewInject(R.id.angio_line_chart)
	private LineChart mAngioLinearChart;
	@ViewInject(R.id.head_date)
	private TextView mHeadDate;
	@ViewInject(R.id.head_state)
	private TextView mHeadState;
	@ViewInject(R.id.head_score)
	private TextView mHeadScore;
	@ViewInject(R.id.sleep_in_early)
	private TextView mSleepInEarly;
	@ViewInject(R.id.sleep_in_later)
	private TextView mSleepInLater;
	@ViewInject(R.id.sleep_up_early)
	private TextView mSleepUpEarly;
	@ViewInject(R.id.sleep_up_later)
	private TextView mSleepUpLater;

	@ViewInject(R.id.sport_compare_tv)
	private TextView mSportCompare;
	@ViewInject(R.id.sport_compare_img)
	private ImageView mSportCompareImg;
	@ViewInject(R.id.sport_compare_step_diff)
	private TextView mSportCompareStepDiff;
	@ViewInject(R.id.sport_compare_step_all)
	private TextView mSportCompareStepAll;
	@ViewInject(R.id.sport_expend_kcal)
	private TextView mSportExpendKcal;
	@ViewInject(R.id.sport_expend_fat)
	private TextView mSportExpendFat;

	@ViewInject(R.id.weekrepo_health_tip)
	TextView mHealthTip;

	@ViewInject(R.id.rank_dot)
	private ImageView mRankDot;
	@ViewInject(R.id.rank_one_img)
	private ImageView mRankOne;
	@ViewInject(R.id.rank_one_head_img)
	private ImageView mRankOneHeadImg;
	@ViewInject(R.id.rank_one_nickname)
	private TextView mRankOneNickname;
	@ViewInject(R.id.rank_one_stepcount)
	private TextView mRankOneStep;
	@ViewInject(R.id.rank_two_img)
	private ImageView mRankTwo;
	@ViewInject(R.id.rank_two_head_img)
	private ImageView mRankTwoHeadImg;
	@ViewInject(R.id.rank_two_nickname)
	private TextView mRankTwoNickname;
	@ViewInject(R.id.rank_two_stepcount)
	private TextView mRankTwoStep;
	@ViewInject(R.id.rank_three_img)
	private ImageView mRankThree;
	@ViewInject(R.id.rank_three_head_img)
	private ImageView mRankThreeHeadImg;
	@ViewInject(R.id.rank_three_nickname)
	private TextView mRankThreeNickname;
	@ViewInject(R.id.rank_three_stepcount)
	private TextView mRankThreeStep;
	@ViewInject(R.id.rank_four_img)
	private ImageView mRankFour;
	@ViewInject(R.id.rank_four_head_img)
	private ImageView mRankFourHeadImg;
	@ViewInject(R.id.rank_four_nickname)
	private TextView mRankFourNickname;
	@ViewInject(R.id.rank_four_stepcount)
	private TextView mRankFourStep;
	@ViewInject(R.id.rank_your_head_img)
	private ImageView mRankYourHeadImg;
	@ViewInject(R.id.rank_your_nickname)
	private TextView mRankYourNickname;
	@ViewInject(R.id.rank_your_stepcount)
	private TextView mRankYourStep;
	@ViewInject(R.id.rank_four)
	private RelativeLayout rankFourLayout;
	@ViewInject(R.id.rank_your)
	private RelativeLayout rankYourLayout;
	@ViewInject(R.id.rank_your_img)
	private TextView mRankYour;
	@ViewInject(R.id.rank_four_line)
	View viewLine;

	int myLevel = 1;

	/**
	 * Set once by getRepoContent; the setters receive it as a parameter rather than reading this
	 * field.
	 */
	private TWeekRepoBean mWRepo;
	/**
	 * Localized text fragments loaded by getStr and joined to report values; they stay null until
	 * getStr runs.
	 */
	private String early;
	private String later;
	private String lessLastweek;
	private String moreLastweek;
	private String step;
	private String kg;
	private String fatkg;
	private String kcal;
	private String thisweekexpand;

	WeekRepoChartUtil mChartUtil;
	private DisplayImageOptions options;
	private ImageLoader imageLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_weekrepo);
		// Fills every @ViewInject field and binds the @OnClick handler; before this call all view
		// fields are null.
		ViewUtils.inject(this);
		mChartUtil = new WeekRepoChartUtil(WeekRepoActivity.this,
				mSleepBarChart, mSportBarChart, mRateRadarChart,
				mAngioLinearChart);
		getRepoContent();
	}

	/**
	 * xUtils routes only the back view here, and any other id falls through the switch unhandled.
	 */
	@OnClick(R.id.weekrepo_back)
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.weekrepo_back:
			finish();
			break;
		}
	}

	private void getStr() {
		early = getString(R.string.week_repo_early);
		later = getString(R.string.week_repo_later);
		lessLastweek = getString(R.string.week_repo_lesslastweek);
		moreLastweek = getString(R.string.week_repo_morelastweek);
		step = getString(R.string.sport_aim_activity_step);
		kg = getString(R.string.weekrepo_kg);
		fatkg = getString(R.string.weekrepo_kg_fat);
		kcal = getString(R.string.sport_aim_activity_msg4);
		thisweekexpand = getString(R.string.weekrepo_thisweek_expand);
	}

	private void getRepoContent() {
		// Must run before the setters, which concatenate these strings; calling it later would
		// print "null" in every label.
		getStr();
		String webResult = getIntent().getStringExtra("content");
		Gson mWeekRepoGson = new Gson();
		// Gson returns null for null or empty input, so a missing extra ends the activity below;
		// malformed JSON throws instead.
		mWRepo = mWeekRepoGson.fromJson(webResult, TWeekRepoBean.class);
		if (mWRepo == null) {
			// finish() only schedules the close, so the return is what keeps setView from running
			// on a null bean.
			finish();
			return;
		}
		setView(mWRepo);
	}

	private void setView(TWeekRepoBean mWRepo) {
		setViewText(mWRepo);
		showRank(mWRepo);
		loadTheHeadImag(mWRepo);
		// The charts get only the per-day state list; all other bean values drive the text and
		// rank views.
		mChartUtil.setChartData(mWRepo.getWeekeverydaystate());
	}

	private void setViewText(TWeekRepoBean mWRepo) {
		setHeadViewText(mWRepo);
		setSleepViewText(mWRepo);
		setSportViewText(mWRepo);
		setHeathTip(mWRepo);
	}

	private void setHeadViewText(TWeekRepoBean mWRepo) {
		mHeadScore.setText(mWRepo.getHealthyscore());
		mHeadDate.setText(mWRepo.getStartandenddate());
		mHeadState.setText(mWRepo.getHealthystate());
	}

	private void setSleepViewText(TWeekRepoBean mWRepo) {
		mSleepInEarly.setText(early + mWRepo.getWeekearliestsleeptime());
		mSleepInLater.setText(later + mWRepo.getWeeklastersleeptime());
		mSleepUpEarly.setText(early + mWRepo.getWeekearliestwaketime());
		mSleepUpLater.setText(later + mWRepo.getWeeklasterwaketime());
	}

	private void setSportViewText(TWeekRepoBean mWRepo) {
		// E.g. 12000 this week and 15000 last week give diffStep -3000, so the "less" text and
		// down arrow show with "3000" plus the step unit.
		int thisWeekStep = VeeUtil.getInterValue(mWRepo.getWeektotalsteps());
		int lastWeekStep = VeeUtil
				.getInterValue(mWRepo.getLastweektotalsteps());
		int diffStep = thisWeekStep - lastWeekStep;
		// Equal step counts (difference 0) are shown as "more than last week" with the up arrow.
		if (diffStep >= 0) {
			mSportCompare.setText(moreLastweek);
			mSportCompareImg.setImageResource(R.drawable.weekrepo_sport_up);
		} else {
			mSportCompare.setText(lessLastweek);
			mSportCompareImg.setImageResource(R.drawable.weekrepo_sport_down);
		}
		// The absolute value is shown because direction is already given by the text and arrow
		// above.
		mSportCompareStepDiff.setText(Math.abs(diffStep) + step);
		mSportCompareStepAll.setText(thisWeekStep + step);
		// kcal here is still the String field; the float local declared next shadows it only from
		// its own line on.
		mSportExpendKcal.setText(thisweekexpand + mWRepo.getWeektotalcals()
				+ kcal);
		float kcal = VeeUtil.getFloatValue(mWRepo.getWeektotalcals())
				/ FAT_MEAL;
		double dkcal = VeeUtil.getDoublePosition(kcal, 3);
		mSportExpendFat.setText(fatkg + dkcal + kg);
	}

	private void setHeathTip(TWeekRepoBean mWRepo) {
		String _healthTip = getResources().getString(
				R.string.weekrepo_health_tip_tv);
		mHealthTip.setText(mWRepo.getTip());
	}

	private void showRank(TWeekRepoBean mWRepo) {
		// The user's rank position; it decides whether the user appears inside the top-four board
		// or in a separate row.
		int level = VeeUtil.getInterValue(mWRepo.getMepm());
		setRankText(mWRepo);
		// Ranks up to 4 reuse the top-four rows and highlight the user's cup; a rank of 0 or below
		// also takes this branch but highlights none.
		if (level <= 4) {
			mRankDot.setVisibility(View.GONE);
			rankYourLayout.setVisibility(View.GONE);
			rankFourLayout.setVisibility(View.VISIBLE);
			viewLine.setVisibility(View.VISIBLE);
			setMeImageResource(level);
		} else {
			mRankDot.setVisibility(View.VISIBLE);
			rankYourLayout.setVisibility(View.VISIBLE);
			rankFourLayout.setVisibility(View.GONE);
			viewLine.setVisibility(View.GONE);
			// Larger ranks hide the fourth row and its divider and show the number in the user's
			// own row, e.g. rank 9 shows "9".
			mRankYour.setText(level + "");
		}
	}

	private void setRankText(TWeekRepoBean mWRepo) {
		mRankOneNickname.setText(mWRepo.getTop1name());
		mRankOneStep.setText(mWRepo.getTop1step());

		mRankTwoNickname.setText(mWRepo.getTop2name());
		mRankTwoStep.setText(mWRepo.getTop2step());

		mRankThreeNickname.setText(mWRepo.getTop3name());
		mRankThreeStep.setText(mWRepo.getTop3step());

		mRankFourNickname.setText(mWRepo.getTop4name());
		mRankFourStep.setText(mWRepo.getTop4step());

		mRankYourNickname.setText(mWRepo.getMename());
		// The user's row shows this week's total steps, the same value setSportViewText compares
		// with last week.
		mRankYourStep.setText(mWRepo.getWeektotalsteps());
	}

	/**
	 * 设置我所处的排行
	 * 
	 * @param position
	 */
	private void setMeImageResource(int position) {
		// All four cups are reset first so only the matching one is highlighted; positions outside
		// 1 to 4 leave every cup plain.
		mRankOne.setImageResource(R.drawable.weekrepo_cup_one);
		mRankTwo.setImageResource(R.drawable.weekrepo_cup_two);
		mRankThree.setImageResource(R.drawable.weekrepo_cup_three);
		mRankFour.setImageResource(R.drawable.weekrepo_cup_four);
		switch (position) {
		case 1:
			mRankOne.setImageResource(R.drawable.weekrepo_cup_me_one);
			break;
		case 2:
			mRankTwo.setImageResource(R.drawable.weekrepo_cup_me_two);
			break;
		case 3:
			mRankThree.setImageResource(R.drawable.weekrepo_cup_me_three);
			break;
		case 4:
			mRankFour.setImageResource(R.drawable.weekrepo_cup_me_four);
			break;
		}
	}

	private void loadTheHeadImag(TWeekRepoBean mWRepo) {
		// Get the ImageLoader with initial configuration
		ImageLoaderConfiguration mConfig = ImageLoaderConfiguration
				.createDefault(WeekRepoActivity.this);
		// Set the DisplayImageOptions
		options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.displayer(new RoundedBitmapDisplayer(5)).build();
		// The loader is the shared singleton and is initialised on every call to this method.
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(mConfig);

		// 这里从getTop1icon()获得url
		String pOneHeadUrl = mWRepo.getTop1icon();
		// Null or empty URLs are skipped, so that avatar view keeps whatever image the layout
		// gives it.
		if (!StringUtils.isEmpty(pOneHeadUrl)) {
			imageLoader.displayImage(pOneHeadUrl, mRankOneHeadImg, options);
		}
		String pTwoHeadUrl = mWRepo.getTop2icon();
		if (!StringUtils.isEmpty(pTwoHeadUrl)) {
			imageLoader.displayImage(pTwoHeadUrl, mRankTwoHeadImg, options);
		}
		String pThreeHeadUrl = mWRepo.getTop3icon();
		if (!StringUtils.isEmpty(pThreeHeadUrl)) {
			imageLoader.displayImage(pThreeHeadUrl, mRankThreeHeadImg, options);
		}
		String pFourHeadUrl = mWRepo.getTop4icon();
		if (!StringUtils.isEmpty(pFourHeadUrl)) {
			imageLoader.displayImage(pFourHeadUrl, mRankFourHeadImg, options);
		}
		String pYouHeadUrl = mWRepo.getMeicon();
		if (!StringUtils.isEmpty(pYouHeadUrl)) {
			imageLoader.displayImage(pYouHeadUrl, mRankYourHeadImg, options);
		}
	}

}
