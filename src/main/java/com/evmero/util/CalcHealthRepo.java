/*
 * Computes and saves one account's daily health score for one day, from records read through
 * SqlHelper: that day's steps, the sleep of the previous two days, and that day's heart-rate and
 * systolic readings. getBasicData does the work in a fixed order. The sleep step must run before
 * the heart-rate step, because it writes standValue and isHasStandValue and the heart-rate score
 * reads them to choose between a calibration-based curve and an age-based table. The weighted
 * part-scores are summed into a BasicData, which is saved and returned.
 */
package com.evmero.util;

import android.content.Context;

import com.evmero.service.bean.BasicData;
import com.evmero.service.bean.OriginalDailyBean;
import com.evmero.service.bean.SleepBean;
import com.evmero.service.bean.SportBean;
import com.evmero.sql.SqlHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/**
 * Each instance holds the inputs for one account and one day; getBasicData also writes the
 * calibration fields, so a second call recomputes them.
 */
public class CalcHealthRepo
{
    private String day;

    private int age;

    /**
     * Daily step target; it is the divisor of the sport ratio, so zero makes the sport score 0.
     */
    private int aimSport;


    private Context context;

    private String account;


    /**
     * The mean of yesterday's calibration values in 50–100 (0 if there are none), set by
     * getBasicData before the heart-rate score reads it.
     */
    private double standValue = 0;

    private boolean isHasStandValue = false;


    //计算权重

    public static final float RATE_PROGRESS = 0.35f; //心率分权重

    /**
     * Only heart rate, sleep and blood pressure are weighted (0.35 + 0.30 + 0.15 = 0.80); sport
     * and calibration scores are added unweighted.
     */
    public static final float SLEEP_PROGRESS = 0.30f; //睡眠分权重

    public static final float ANGIO_PROGRESS = 0.15f; //血压分权重




    public CalcHealthRepo(int age, int aimsport, String day, String account, Context context)
    {
        this.day = day;

        this.age = age;

        this.aimSport = aimsport;

        this.context = context;

        this.account = account;
    }



    public BasicData getBasicData()
    {
        int value = 0;

        int mRateScore = 0;

        // Defaults used when a source has no records: with no sleep, 25 becomes round(25 × 0.30) =
        // 8 points, and with no readings, 60 becomes 9 points.
        int mSleepScore = 25;

        int mSprotScore = 0;

        int mAngioScore = 60;

        int mStandScore = 0;



        //当日 --运动
        SportBean sport = null;

        List<SportBean> sportList = SqlHelper.getInstance(context).getSport(day);
        if (sportList != null && !sportList.isEmpty())
        {
            // Only the first sport record of the day is used; if there are none, the sport score
            // stays 0.
            sport = sportList.get(0);
        }

        if (sport != null)
        {
            mSprotScore = getSportScore(sport.getStepCount(), aimSport);
        }


        LoggerUtil.i("》》运动分=" + mSprotScore);





        //前一天 --睡眠--定标
        String yesterday = DateUtil.getOffsetDate(this.day, -1);

        // Sleep is scored from the previous day, so the score for day D uses the night recorded
        // under D−1.
        List<SleepBean> yesterdaysleepList = SqlHelper.getInstance(context).getSleep(yesterday);
        if (yesterdaysleepList != null && !yesterdaysleepList.isEmpty())
        {
            mSleepScore = getSleepScore(yesterdaysleepList);

            LoggerUtil.i(day + "》》睡眠分=" + mSleepScore);

            LoggerUtil.i(day + "》》睡眠分=" + mSleepScore * SLEEP_PROGRESS);

            // isHasStandValue is true only when the mean lies in 50–100; a mean of 0 (no valid
            // calibration values) keeps it false.
            standValue = getAvaCalivalue(yesterdaysleepList);

            if (standValue >= 50 && standValue <= 100)
            {
                isHasStandValue = true;
            }

            String beforeyesteday = DateUtil.getOffsetDate(this.day, -2);

            List<SleepBean> beforeYestedaySleepList = SqlHelper.getInstance(context)
                    .getSleep(beforeyesteday);
            // A calibration score needs sleep records for both of the two previous days; otherwise
            // it stays 0.
            if (beforeYestedaySleepList != null && !beforeYestedaySleepList.isEmpty())
            {
                mStandScore = getStandScore(yesterdaysleepList, beforeYestedaySleepList);
            }
            LoggerUtil.i("》》定标分=" + mStandScore);
        }
        else
        {

            // Resets both fields so a reused instance does not carry over an earlier day's
            // calibration into the heart-rate score.
            isHasStandValue = false;

            standValue = 0;
        }

        //当日 --心率--血压

        List<OriginalDailyBean> originalList = SqlHelper.getInstance(context).getOriginalDailyBean(day);

        if (originalList != null && !originalList.isEmpty())
        {
            // Blood pressure and heart rate both come from the same list of the day's readings.
            mAngioScore = getAnigoScore(originalList);

            LoggerUtil.i("》》血压分=" + mAngioScore * ANGIO_PROGRESS);

            ArrayList<Double> halfRate = new ArrayList<Double>();

            if (!halfRate.isEmpty())
            {
                halfRate.clear();
            }

            String today = DateUtil.getToday();
            // For the current day only the latest usable half hour counts; for past days every
            // usable half hour counts.
            if (day.equals(today))
            {
                halfRate = getHalfRateAvaValue(originalList, true);
            }
            else
            {
                halfRate = getHalfRateAvaValue(originalList, false);
            }

            // Needs standValue and isHasStandValue from the sleep step above, so that step has to
            // stay before this one.
            mRateScore = getRateScore(halfRate, age, isHasStandValue, standValue);

            LoggerUtil.i("》》心率分[四五入]=" + mRateScore * RATE_PROGRESS);

        }
        //总分

        mRateScore = Math.round(mRateScore * RATE_PROGRESS);
        // Each weighted score is rounded on its own, e.g. a heart-rate score of 83 gives
        // round(29.05) = 29.
        mSleepScore = Math.round(mSleepScore * SLEEP_PROGRESS);
        mAngioScore = Math.round(mAngioScore * ANGIO_PROGRESS);

        //当日 前一天 今天的数据为空 都为0
        if (mRateScore <= 0 && mSprotScore <= 0 && mStandScore <= 0)
        {
            // When heart rate, sport and calibration all score 0 or less, the defaults for sleep
            // and blood pressure are dropped too, so a day with no data totals 0 instead of 17.
            mSleepScore = 0;
            mAngioScore = 0;
        }
        LoggerUtil.i("================");
        LoggerUtil.i("心率分 " + mRateScore + ",运动分=" + mSprotScore);
        LoggerUtil.i("睡眠分=" + mSleepScore + ",血压分 =" + mAngioScore + "，定标值分=" + mStandScore);
        LoggerUtil.i("总分=" + value);

        // The total ranges over the three weighted scores plus the raw sport and calibration
        // scores.
        value = mRateScore + mSprotScore + mSleepScore + mAngioScore + mStandScore;

        if (mStandScore > 100)
        {
            mStandScore = 100;
        }

        BasicData mBasicData = new BasicData(day, account, (int) standValue, value, mRateScore,
                mSleepScore, mSprotScore, mAngioScore, mStandScore);

        // The BasicData is saved before it is returned, so each call writes a record.
        mBasicData.save();

        return mBasicData;
    }



    //******************************血压**********************************

    private int getAnigoScore(List<OriginalDailyBean> originalList)
    {
        // 60 is returned when fewer than three hours between 0:00 and 8:00 have valid readings.
        double angioScore = 60;//默认分
        ArrayList<Integer> highList = new ArrayList<Integer>();//用户0点到8点之间每小时的平均血压
        if (!highList.isEmpty())
        {
            highList.clear();
        }
        int[] sumAngioSystolic = new int[24];
        int[] valitAnigio = new int[24];

        //初始化

        for (int i = 0; i < 24; i++)
        {
            sumAngioSystolic[i] = 0;
            valitAnigio[i] = 0;
        }

        for (OriginalDailyBean originalDailyBean : originalList)
        {
            int highpress = originalDailyBean.getSystolicValue();
            int minute = originalDailyBean.getmTime().getHour() * 60 +
                    originalDailyBean.getmTime().getMinute();


            // Only readings from 0:00 to 7:59 (minute 0–479) with systolic 80–210 count, so at
            // most 8 of the 24 hour buckets can fill.
            if (minute <= 479 && highpress >= 80 && highpress <= 210)
            {
                // Buckets by hour: 24*60/24 = 60, so minute 135 (2:15) goes into bucket 2.
                int item = minute / (24 * 60 / 24);

                //每小时的总血压值
                sumAngioSystolic[item] = sumAngioSystolic[item] + highpress;

                //记录有效的血压值
                valitAnigio[item] = valitAnigio[item] + 1;

            }
        }


        for (int hour = 0; hour < 24; hour++)
        {
            if (valitAnigio[hour] != 0)
            {
                // Integer division truncates each hourly mean, e.g. 365 over 3 readings gives 121.
                int highpress = sumAngioSystolic[hour] / valitAnigio[hour];
                highList.add(highpress);
            }
        }

        for (Integer integer : highList)
        {
            LoggerUtil.i("--血压列表，血压=" + integer);
        }

        // Needs at least three hourly means, because the mean and the spread both drop the highest
        // and lowest.
        if (highList.size() > 2)
        {
            int number = highList.size();

            // getAvaVaule sorts highList in place and returns the mean without the smallest and
            // largest value.
            double avatAngio = getAvaVaule(highList);

            LoggerUtil.i("--血压平均值=" + avatAngio);

            Collections.sort(highList);

            double sumStandAngio = 0;
            // The spread is taken over the sorted list without its first and last entries,
            // measured against the trimmed mean and divided by number − 2.
            for (int i = 1; i < highList.size() - 1; i++)
            {
                LoggerUtil.i("--血压列表，血压[去除最大最小]=" + String.valueOf(highList.get(i)));

                sumStandAngio = sumStandAngio +
                        (highList.get(i) - avatAngio) * (highList.get(i) - avatAngio);
            }

            // For example, means 110, 120, 125, 140 give a trimmed mean of 122.5 and a spread of
            // sqrt((2.5² + 2.5²)/2) = 2.5.
            double standAngio = Math.sqrt(sumStandAngio / (number - 2));

            LoggerUtil.i("--血压平均值=" + avatAngio + "，血压标准差=" + standAngio);

            //血压分值  70 *  COS（（平均值-血压低值）/(高压-低压)*3.14）  + 30 - 4 * 标准差
            angioScore = 70 * Math.cos((avatAngio - 112) * 3.14 / (242 - 112)) + 30 - 4 *
                    standAngio;

            LoggerUtil.i("--血压分=" + angioScore);

        }

        // The cosine curve peaks at 100 for a mean of 112 with no spread, gives about 30 at 177
        // and goes negative above that, so the result is clamped to 0–100.
        if (angioScore <= 0)
        {
            angioScore = 0;
        }
        if (angioScore > 100)
        {
            angioScore = 100;
        }
        return (int) Math.round(angioScore);
    }

    public double getAvaVaule(ArrayList<Integer> array)
    {
        double avaRate = 0;
        double sum = 0;
        // Lists with fewer than three values give 0. Larger lists are sorted in place, so the
        // caller's order changes.
        if (array != null && array.size() > 2)
        {

            // Example: [130, 100, 140, 120] sorts to [100, 120, 130, 140], and (120 + 130) / 2 =
            // 125.
            Collections.sort(array);

            for (int i = 1; i < array.size() - 1; i++)
            {
                sum += array.get(i);
            }

            avaRate = sum / (array.size() - 2);
            return avaRate;
        }
        return avaRate;
    }


    //******************************心率**********************************

    private static ArrayList<Double> getHalfRateAvaValue(List<OriginalDailyBean> original,
                                                         boolean isTody)
    {

        ArrayList<Double> halfRate = new ArrayList<Double>();//用户30分钟心率

        // 48 slots of 30 minutes each. MAX starts at 30 and MIN at 200, the limits of a valid
        // rate, so the first valid reading replaces both.
        int[] rateHalf = new int[48];
        int[] rateMAX = new int[48];
        int[] rateMIN = new int[48];
        int[] sprotCount = new int[48];
        int[] rateVaileCount = new int[48];

        //初始化值

        for (int i = 0; i < 48; i++)
        {
            rateHalf[i] = 0;
            sprotCount[i] = 0;
            rateVaileCount[i] = 0;
            rateMAX[i] = 30;
            rateMIN[i] = 200;
        }

        for (OriginalDailyBean msg : original)
        {

            int rateValue = msg.getRateValue();
            int minute = msg.getmTime().getMinute();
            int hour = msg.getmTime().getHour();
            // Slot index is minutes since midnight divided by 30, e.g. 14:45 → 885 / 30 = 29.
            int timeCount = (hour * 60 + minute) / (24 * 60 / 48);

            // Sport values are summed for every reading in the slot, including readings whose
            // heart rate is out of range.
            sprotCount[timeCount] += msg.getSportValue();

            // Only rates from 30 to 200 are counted.
            if (30 <= rateValue && rateValue <= 200)
            {
                rateHalf[timeCount] += rateValue;

                rateVaileCount[timeCount] += 1;

                if (rateMAX[timeCount] < rateValue)
                {
                    rateMAX[timeCount] = rateValue;
                }
                if (rateMIN[timeCount] > rateValue)
                {
                    rateMIN[timeCount] = rateValue;
                }
            }
        }

        for (int i = 0; i < 48; i++)
        {
            LoggerUtil.i("i=" + i + ",rate=" + rateHalf[i] + ",rateMax=" + rateMAX[i] + ",rateMIN="
                    + rateMIN[i] + ",rateVaileCountSum=" + rateVaileCount[i] + ",sprotCountSum="
                    + sprotCount[i]);
        }

        if (!halfRate.isEmpty())
        {
            halfRate.clear();
        }

        if (isTody)
        {
            //今天有效的半小时心率
            Calendar rightNow = Calendar.getInstance();
            int hour = rightNow.get(Calendar.HOUR_OF_DAY);
            // Computes 2·hour + 1, so the search below starts at the slot for the first half of
            // the current hour (14:xx → slot 28, 14:00–14:29) and moves back through the day.
            int timeCount = (hour * 60 + 30) / (24 * 60 / 48);

            for (int itemHalfvalue = timeCount - 1; itemHalfvalue >= 0; itemHalfvalue--)
            {
                // A slot is usable when its summed sport value is at most 15000 and it has more
                // than two valid rates.
                if (isSportCountVaild(sprotCount[itemHalfvalue]) && rateVaileCount[itemHalfvalue] > 2)
                {
                    // Trimmed mean without the slot's highest and lowest rate, e.g. 60, 70, 80 →
                    // (210 − 80 − 60) / 1 = 70.
                    double rate = ((double) rateHalf[itemHalfvalue] - rateMAX[itemHalfvalue] -
                            rateMIN[itemHalfvalue]) / (rateVaileCount[itemHalfvalue] - 2);

                    LoggerUtil.i(
                            "Today-->rateHalf[itemHalfvalue]=" + rateHalf[itemHalfvalue] + "/" +
                                    rateVaileCount[itemHalfvalue] + ",rate=" + rate);

                    halfRate.add(rate);
                    // Today yields at most one value, the most recent usable slot; if no slot is
                    // usable the list stays empty.
                    return halfRate;
                }
            }
        }
        else
        {
            // Past days keep every usable slot in time order.
            for (int itemHalfvalue = 0; itemHalfvalue < 48; itemHalfvalue++)
            {
                if (isSportCountVaild(sprotCount[itemHalfvalue]) && rateVaileCount[itemHalfvalue] > 2)
                {
                    double rate = ((double) rateHalf[itemHalfvalue] - rateMAX[itemHalfvalue] -
                            rateMIN[itemHalfvalue]) / (rateVaileCount[itemHalfvalue] - 2);

                    LoggerUtil.i(
                            "rateHalf[itemHalfvalue]=" + rateHalf[itemHalfvalue] + "/" +
                                    rateVaileCount[itemHalfvalue] + ",rate=" + rate);

                    halfRate.add(rate);
                }
            }
        }

        return halfRate;
    }



    private static int getRateScore(ArrayList<Double> halfRate, int age, boolean hasStandValue,
                                    double standValue)
    {

        double value = 0;

        if (halfRate == null || halfRate.isEmpty())
        {
            return (int) value;
        }

        for (Double rate : halfRate)
        {
            LoggerUtil.i("--有效心率平均值=" + rate);
        }

        LoggerUtil.i("--心率是否有定标值=" + hasStandValue);

        // The calibration curve is used only when a calibration value exists; otherwise the score
        // falls back to the age table.
        if (hasStandValue && standValue <= 100)
        {

            LoggerUtil.i("--心率是否有定标值=" + standValue);

            value = getRateByExistStand(halfRate, standValue);
        }
        else
        {

            LoggerUtil.i("--年龄=" + age);

            value = getRateScorebyAge(halfRate, age);
        }

        LoggerUtil.i("实际心率分=" + value);

        return (int) Math.round(value);
    }



    public static boolean isSportCountVaild(int count)
    {

        boolean isSportVaild = true;

        // Exactly 15000 still counts as valid.
        if (count > 15000)
        {
            isSportVaild = false;
        }

        return isSportVaild;
    }



    private static double getRateByExistStand(ArrayList<Double> halfRate, double standValue)
    {

        double value = 0;

        LoggerUtil.i("--心率halfRate SIZE=" + halfRate.size());

        LoggerUtil.i("--心率standValue=" + standValue);

        if (!halfRate.isEmpty())
        {

            // A fixed deduction depending on the calibration band is subtracted from every slot
            // score.
            int get_by_standvalue = getRateScorebyStand(standValue);

            ArrayList<Double> HR_score = new ArrayList<Double>();

            for (Double halfAvagRateValue : halfRate)
            {
                // Scores 100·cos(d/15.7) for a deviation d from calibration, and 0 once |d| ≥
                // 15.7·π/2 ≈ 24.7 beats. With calibration 70 and rate 80 this gives about 80.4.
                double score = Math.abs(halfAvagRateValue - standValue) / 15.700000000000001
                        >= Math.PI / 2 ? 0 : 100 *
                        Math.cos((halfAvagRateValue - standValue) / 15.700000000000001);

                double HRscore = score - get_by_standvalue;

                // Slots that score 0 or less after the deduction are left out of the average
                // instead of pulling it down.
                if (HRscore > 0)
                {
                    HR_score.add(HRscore);
                }

                LoggerUtil.i("--心率HR_score=" + HRscore);
            }

            double sum = 0;

            for (Double hr_score : HR_score)
            {
                sum += hr_score;
            }

            LoggerUtil.i("--心率HR_score=" + sum + ",+size=" + HR_score.size());

            if (!HR_score.isEmpty())
            {
                // If every slot was left out, the score is 0.
                value = sum / HR_score.size();
            }
            return value;

        }
        else
        {
            return value;
        }
    }



    private static double getRateScorebyAge(ArrayList<Double> halfRate, int age)
    {//不考虑定标值

        double value = 0;

        if (!halfRate.isEmpty())
        {

            double sum = 0;

            for (int i = 0; i < halfRate.size(); i++)
            {
                sum = sum + halfRate.get(i);
            }

            // Averages all half-hour values into one rate, then scores it with thresholds that
            // depend on the age band.
            double rate = sum / halfRate.size();

            // Ages 51 and over share the last branch. That branch uses the same thresholds as
            // under-18, but different reference rates.
            if (age < 18)
            {

                // Argument order is low, normal, high thresholds, rate, then the reference rates
                // for the normal, low and high bands.
                value = getScorebyAgeType(61, 96, 110, rate, 79, 58, 96);

            }
            else if (18 <= age && age <= 30)
            {

                value = getScorebyAgeType(49, 88, 110, rate, 75, 48, 88);

            }
            else if (31 <= age && age <= 50)
            {

                value = getScorebyAgeType(64, 90, 110, rate, 78, 60, 95);

            }
            else
            {

                value = getScorebyAgeType(61, 96, 110, rate, 74, 55, 100);

            }


            return value;

        }
        else
        {
            return value;
        }
    }



    private static double getScorebyAgeType(int low, int normal, int high, double rate,
                                            int dataNormal, int dataLow, int datahigh)
    {

        double value;

        // Each band scores from a ceiling (70, 100, 80, 60) minus the distance to that band's
        // reference. For example, age 25 with rate 70 falls in the normal band and gives 100 − 5/3
        // ≈ 98.3.
        if (rate <= low)
        {

            value = 70 - Math.abs(rate - dataLow) / 3;

        }
        else if (rate <= normal)
        {

            value = 100 - Math.abs(rate - dataNormal) / 3;

        }
        else if (rate <= high)
        {
            value = 80 - Math.abs(rate - datahigh) / 3;

        }
        else
        {

            // Nothing clamps this value, so a very high rate gives a negative score, e.g. 250 → 60
            // − 70 = −10.
            value = 60 - Math.abs(rate - high) / 2;
        }

        return value;
    }



    private static int getRateScorebyStand(double standvalue)
    {

        int value = 0;

        // Values from 50 to 64 cost 3 points, 65–80 cost 0, 81–90 cost 5 and 91–100 cost 7.
        // Non-integer means such as 64.5 fall into the 0 band.
        if (50 <= standvalue && standvalue <= 64)
        {
            value = 3;
        }
        else if (standvalue <= 80)
        {
            // This branch also catches values under 50, which give no deduction.
            value = 0;
        }
        else if (standvalue <= 90)
        {

            value = 5;
        }
        else if (standvalue <= 100)
        {

            value = 7;
        }

        return value;
    }



    //******************************睡眠**********************************

    //============================================
    // 计算睡眠分  total / 1.2 的 n-1次方
    private static int getSleepScore(List<SleepBean> sleeplist)
    {

        // Each sleep record adds its own score; the sum is then divided by 1.2^(n−1), so extra
        // records add less.
        double value = 0;

        for (SleepBean sleepBean : sleeplist)
        {
            value = value + getItemSleepScore(sleepBean);
        }

        // Example: two records of 60 give 120 / 1.2 = 100. The result is capped at 100, but
        // nothing raises it to 0.
        value = value / (Math.pow(1.2, sleeplist.size() - 1));
        if (value > 100)
        {
            value = 100;
        }

        LoggerUtil.i("》》睡眠分=" + value);

        return (int) Math.round(value);
    }



    //===========================================
    // 获得睡眠时间加睡眠质量总分
    private static double getItemSleepScore(SleepBean sleep)
    {

        // Negative durations count as 0, so bad values cannot lower the total.
        int sleepTime = Math.max(sleep.getDeepSleepTime(), 0) + Math.max(sleep.getLowSleepTime(), 0);

        // Integer division by 20 makes the duration a whole number, so the top of 25 − 0.05·(x −
        // 22.5)² is 24.99 at x = 22 or 23 (sleep time 440–479). A sleep time of 300 gives x = 15
        // and about 22.2 points; far-off durations go negative.
        double slice = 25 - 0.05 * (sleepTime / 20 - 22.5) * (sleepTime / 20 - 22.5);

        // Quality is scaled by 10 and added directly to the duration score.
        double quality = sleep.getSleepQulity() * 10;

        double value = slice + quality;

        LoggerUtil.i("单条睡眠分=" + value);
        LoggerUtil.i("-睡眠信息时长=" + slice + "，深睡=" + sleep.getDeepSleepTime() + "，浅睡=" +
                sleep.getLowSleepTime());
        LoggerUtil.i("-睡眠时间分=" + slice);
        LoggerUtil.i("-睡眠质量分=" + quality);

        return value;
    }




    //******************************运动**********************************

    //=========================================
    //计算运动分  [四五入，返回的是int]
    private static int getSportScore(float realSport, float aimSport)
    {

        LoggerUtil.i("实际运动=" + realSport + ",目标运动=" + aimSport);

        double value = 0;

        // At the ratio 1.94 the two formulas nearly meet: 10 × 1.94 = 19.4 and 17 / 0.94 ≈ 18.1.
        double flag = 1.94f;

        // A zero target gives 0 instead of dividing by zero.
        if (aimSport == 0)
        {
            return (int) value;
        }
        else
        {

            float diValue = realSport / aimSport;

            // Up to 1.94 times the target the score rises linearly, e.g. meeting the target
            // exactly (ratio 1.0) gives 10.
            if (diValue <= flag)
            {

                LoggerUtil.i("flag" + diValue + "小于1.94");

                value = 10 * diValue;
            }
            else
            {

                LoggerUtil.i("flag" + diValue + "大于1.94");

                // Beyond 1.94 the score falls off, e.g. twice the target gives 17 / 1 = 17 and
                // three times gives 8.5, rounded to 9.
                value = 17 / (realSport / aimSport - 1);
            }

            return (int) Math.round(value);
        }
    }



    //=========================================
    //计算定标分  根据前天和昨天的定标值来获得  total 10分
    private static int getStandScore(List<SleepBean> yesterdaysleepList,
                                    List<SleepBean> beforeYestedaySleepList)
    {

        // Both days use the same 50–100 filtered mean that getBasicData uses for standValue.
        double yesterdayStand = getAvaCalivalue(yesterdaysleepList);

        double dayBeforeStand = getAvaCalivalue(beforeYestedaySleepList);


        LoggerUtil.i("昨天定标平均=" + yesterdayStand + ",今天定标平均=" + dayBeforeStand);

        // A day without a calibration value in 50–100 gives no stand score.
        if (yesterdayStand == 0 || dayBeforeStand == 0)
        {
            return 0;
        }


        // Loses one point for every 5 units of change between the two days, e.g. 70 and 80 → 10 −
        // 2 = 8. A change of 50, the largest the 50–100 filter allows, gives 0.
        return (int) Math.round(10 - Math.abs(yesterdayStand - dayBeforeStand) / 5);

    }



    //===========================================
    //标定值在睡眠表里面，只取 50-100 之间的有效值求平均
    private static double getAvaCalivalue(List<SleepBean> sleepList)
    {
        // Returns 0 for a null list, an empty list, or when no value lies in 50–100; callers treat
        // 0 as "no calibration".
        double value = 0;
        int count = 0;
        if (sleepList != null)
        {
            for (SleepBean sleepBean : sleepList)
            {
                int calivalue = sleepBean.getCali_value();
                // Both bounds are inclusive, so 50 and 100 count.
                if (calivalue >= 50 && calivalue <= 100)
                {
                    value += sleepBean.getCali_value();
                    count++;
                }
            }
            // Guards the division for lists where no value was in range.
            if (count != 0)
            {
                value /= count;
            }
            return value;
        }
        return value;
    }
}
