/*
 * Shows a breakdown of one day's health score, given a BasicData passed in the "basic" intent
 * extra. For each of the five sub-scores, a zero or negative value hides the progress row and
 * shows a text view instead. Each marker image is moved sideways with a two-second animation, by a
 * distance computed from its score against fixed thresholds and the screen width less the side
 * margins. The total score and date are shown as text.
 */
package com.evmero.pulseware.piemenu;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.evmero.pulsewave.R;
import com.evmero.service.bean.BasicData;
import com.evmero.util.CalcHealthRepo;
import com.evmero.util.LoggerUtil;

import java.util.Random;

public class HealthScoreContent extends Activity{
	
	private static final int TYPE_RATE = 0;
	private static final int TYPE_CAIL = 1;
	private static final int TYPE_SPORT = 2;
	private static final int TYPE_ANGIO = 3;
	private static final int TYPE_SLEEP = 4;
	private TranslateAnimation animation=null;
	@ViewInject(R.id.move_rate)
	private ImageView moveRate;
	@ViewInject(R.id.move_cali)
	private ImageView moveCali;
	@ViewInject(R.id.move_sport)
	private ImageView moveSport;
	@ViewInject(R.id.move_angio)
	private ImageView moveAngio;
	@ViewInject(R.id.move_sleep)
	private ImageView moveSleep;
	@ViewInject(R.id.health_score)
	private TextView healthScore;
	@ViewInject(R.id.health_score_date)
	private TextView healthScoreDate;
	@ViewInject(R.id.health_score_rate_liner)
	private LinearLayout healthLinRate;
	@ViewInject(R.id.health_score_cail_liner)
	private LinearLayout healthLinCail;
	@ViewInject(R.id.health_score_sport_liner)
	private LinearLayout healthLinSprot;
	@ViewInject(R.id.health_score_angio_liner)
	private LinearLayout healthLinAngio;
	@ViewInject(R.id.health_score_sleep_liner)
	private LinearLayout healthLinSleep;
	@ViewInject(R.id.health_score_rate_tv)
	private TextView healthTvRate;
	@ViewInject(R.id.health_score_cail_tv)
	private TextView healthTvCail;
	@ViewInject(R.id.health_score_sport_tv)
	private TextView healthTvSport;
	@ViewInject(R.id.health_score_angio_tv)
	private TextView healthTvAngio;
	@ViewInject(R.id.health_score_sleep_tv)
	private TextView healthTvSleep;
	private BasicData basic;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_healthscore_content);
		ViewUtils.inject(this);
		// The caller in this package always puts a non-null record here.
		basic =(BasicData) this.getIntent().getSerializableExtra("basic");
		makeSureisVisibilty(basic);
		this.findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				HealthScoreContent.this.finish();
			}
		});
	}

	/*分数为0的项目隐藏进度，显示提示文字
	 Basic	满分10分，
	 Sport	满分 20分，
	 Angio	满分 15分，
	 Sleep	满分 30分
	 */
	@SuppressWarnings("deprecation")
	private void makeSureisVisibilty(BasicData basic) {
		/*1.rate*/
		setLinearView(basic.getDayHeartScore() ,healthLinRate,healthTvRate);
		/*2.cail*/
		setLinearView(basic.getDayHeartBasicScore() ,healthLinCail,healthTvCail);
		/*3.sport*/
		setLinearView(basic.getDaySportScore() ,healthLinSprot,healthTvSport);
		/*4.angio*/
		setLinearView(basic.getDayBloodScore() ,healthLinAngio,healthTvAngio);
		/*5.sleep*/
		setLinearView(basic.getDaySleepScore() ,healthLinSleep,healthTvSleep);
		/*start all*/
		startAnimation(basic);
	}
	/**
	 * Zero or negative scores hide the progress row and show the text view instead; any positive
	 * score does the reverse.
	 */
	private void setLinearView(int score ,LinearLayout layout ,TextView tv){
		if (score+0<=0) {
			layout.setVisibility(View.GONE);
			tv.setVisibility(View.VISIBLE);
		}else {
			layout.setVisibility(View.VISIBLE);
			tv.setVisibility(View.GONE);
		}
	}
	@SuppressWarnings("deprecation")
	private void startAnimation(BasicData basic) {
		// Usable track width in pixels: screen width minus 90dp and 35dp of margin.
		int length = getMoveLength(90, 35);//每个可移动的长度
		// The rate, angio and sleep scores are divided by CalcHealthRepo scale factors, so they
		// are compared against thresholds on a 0–100 scale; the cali and sport scores are used
		// raw.
		int rateScore = (int) (basic.getDayHeartScore()/CalcHealthRepo.RATE_PROGRESS);//rateSCORE最大为35
		LoggerUtil.i("BASIC rateScore="+rateScore);
		setAnimation(moveRate, getMoveLengthWithThree(length, rateScore, 63, 86, 100));
		int caliScore = basic.getDayHeartBasicScore();
		setAnimation(moveCali, getMoveLengthWithTwo(length, caliScore, 9, 10));
		int sportScore = basic.getDaySportScore();
		setAnimation(moveSport, getMoveLengthWithTwo(length, sportScore, 8, 20));
		int angioScore = (int) (basic.getDayBloodScore()/CalcHealthRepo.ANGIO_PROGRESS);//angioSCORE最大为15
		LoggerUtil.i("BASIC angioScore="+angioScore);
		setAnimation(moveAngio, getMoveLengthWithThree(length, angioScore, 50, 70, 100));
		int sleepScore = (int) (basic.getDaySleepScore()/CalcHealthRepo.SLEEP_PROGRESS);//sleepSCORE最大为30
		LoggerUtil.i("BASIC sleepScore="+sleepScore);
		setAnimation(moveSleep, getMoveLengthWithThree(length, sleepScore, 59, 84, 100));
		healthScore.setText(basic.getDayHealthScore()+"");
		healthScoreDate.setText(basic.getDate());
		LoggerUtil.i("BASIC="+basic.toString());
	}

	private void setAnimation(ImageView view, int progress) {
		// Moves only along x, from 0 to progress pixels; a negative value moves left, and
		// fillAfter keeps the image at its end position.
		animation = new TranslateAnimation(0, progress, 0, 0);
		animation.setDuration(2000L);
		animation.setRepeatCount(0);
		animation.setFillAfter(true);
		view.setAnimation(animation);
	}
	/* 计算移动的距离 */
	private int getMoveLengthWithThree(int length, int score, int low, int normal,
			int high) {
		// Splits the track into three bands, using integer division before the float conversion.
		// With length 300, a band is 100: a score of 0 gives −150, a score equal to low gives −50,
		// the middle of the low–normal range gives about 0, normal gives about 50, and high gives
		// 150.
		float threeLength = length/3;
		double movelength = 0;
		if(score<=low){
			double every = (double) (score-low)/ low ;
			movelength = (every*threeLength)-threeLength/2;
		}else if(score<=normal){
			int scoreLength = score-(low+normal)/2;
			double every = (double) scoreLength/(normal-low);
			movelength = every*threeLength;
		}else{
			double every = (double) (score-normal)/(high-normal);
			movelength = (every*threeLength)+threeLength/2;
		}
		return (int) movelength;	
	}
	/* 计算移动的距离 */
	private int getMoveLengthWithTwo(int length, double score, int low, int high) {
		double movelength = 0;
		// The branch test uses a fixed 8, not low. With length 300: for cali (9, 10), 0 gives
		// −150, 9 gives 0 and 10 gives 150; for sport (8, 20), 0 gives −150, 8 gives 0 and 20
		// gives 150.
		if(score<=8){
			double every = (score-low)/ low ;
			movelength = (every*length)/2;
		}else{
			double every = (score-low)/(high-low);
			movelength = (every*length)/2;
		}
		return (int) movelength;	
	}

	private int getMoveLength(int maginLeft, int maginRight) {
		@SuppressWarnings("deprecation")
		WindowManager wm = this.getWindowManager();
		@SuppressWarnings("deprecation")
		int width = wm.getDefaultDisplay().getWidth();
		int magin_left = dip2px(this, maginLeft);
		int magin_right = dip2px(this, maginRight);
		int movelength = width - magin_left - magin_right;
		return movelength;
	}

	/**
	 * Turns dp into pixels with the display density and rounds half up; at density 2.0, 90dp gives
	 * (int)(180.5) = 180.
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	// For test if is normal
	private void justFortestStartNormail() {
		int length = getMoveLength(85, 30);
		int rateScore = new Random().nextInt(100);
		setAnimation(moveRate, getMoveLengthWithThree(length, rateScore, 63, 86,100));
		int caliScore = new Random().nextInt(10);
		setAnimation(moveCali, getMoveLengthWithTwo(length, caliScore, 9, 10));
		int sportScore = new Random().nextInt(20);
		setAnimation(moveSport, getMoveLengthWithTwo(length, sportScore, 8, 20));
		int angioScore = new Random().nextInt(100);
		setAnimation(moveAngio, getMoveLengthWithThree(length, angioScore, 50, 70,100));
		int sleepScore = new Random().nextInt(100);
		setAnimation(moveSleep, getMoveLengthWithThree(length, sleepScore, 59, 84,100));
		LoggerUtil.i("rateScore="+rateScore+",caliScore="+caliScore+",moveSport="+sportScore+","
				+ "angioScore="+angioScore+",sleepScore="+sleepScore);
	}
}
