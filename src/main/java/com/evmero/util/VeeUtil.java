/*
 * Static helpers that turn body and step data into estimates, encode alarms for a device, decode a
 * step count, parse text leniently to numbers, compare versions, filter blood-pressure readings
 * and check dates and times. Step estimates chain getStepLength into getDistance and then getKcal.
 * Daily targets chain getBMI into getAimKcal, getAimDistance and getAimSportCount. Each of these
 * results is truncated by getPositionDouble, so the target values are computed from already-cut
 * numbers. The class declares no fields; getTime and testCount are the only instance methods.
 */
package com.evmero.util;

import android.content.Context;

import com.velrivia.config.Constant;
import com.evmero.pulseware.myveepoo.Alarm;
import com.evmero.pulsewave.R;
import com.evmero.service.bean.AngiocarpyBean;
import com.evmero.service.bean.TimeBean;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class VeeUtil implements Constant {
	/**
	 * Logs the chain for a fixed sample: height 170 and weight 50 give BMI 17.3 and step length
	 * 0.789; the targets are 4.7, 308 and 5956; 3855 steps give distance 3.0 and kcal 196.
	 */
	public void testCount() {
		String mSexSign = "M";
		float height = 170;
		float weight = 50;
		int stepcount = 3855;
		LoggerUtil.i("-----------------------------");
		LoggerUtil.i("bmi=" + getBMI(height, weight));
		LoggerUtil.i("steplegth=" + getStepLength(height));
		LoggerUtil.i("-----------------------------");
		LoggerUtil.i("AimDistance=" + getAimDistance(mSexSign, weight, height));
		LoggerUtil.i("AimKcal=" + getAimKcal(mSexSign, weight, height));
		LoggerUtil.i("AimSportCount=" + getAimSportCount(mSexSign, weight, height));
		LoggerUtil.i("-----------------------------");
		LoggerUtil.i("getDistance=" + getDistance(stepcount, height));
		LoggerUtil.i("getKcal=" + getKcal(stepcount, height));
	}

	public static double getDistance(int count, float height) {
		// Multiplies steps by step length and divides by 1000, then truncates to one decimal: 3855
		// * 0.789 / 1000 = 3.0415 gives 3.0.
		return getPositionDouble((double) count * getStepLength(height) / 1000, 1);
	}

	public static int getKcal(int count, float height) {
		// The distance is already truncated before the factor is applied, so 3.0 * 65.4 = 196.2
		// becomes 196 after the int cast drops the fraction.
		return (int) getPositionDouble(getDistance(count, height) * 65.4,2);
	}

	public static double getStepLength(float height) {
		double steplength = 0;
		// Heights below 155 use 20/42 of the height, heights from 155 up to but not including 174
		// use 13/28, and the rest use 19/42. The result is divided by 100; at 170 this gives
		// 0.78928, truncated to 0.789.
		if (height < 155) {
			steplength = 20 * height / 42 / 100;
		} else if (height < 174) {
			steplength = 13 * height / 28 / 100;
		} else {
			steplength = 19 * height / 42 / 100;
		}
		return getPositionDouble(steplength, 3);
	}

	public static int getAimKcal(String mSexSign, float weight, float height) {
		double p = getBMI(height, weight);
		// Starts at 1 and is only replaced for "M" or "F". Any other sign returns 1, and a null
		// sign throws.
		double aimKcal = 1;
		if (p < 19) {// 标准 0.08
			if (mSexSign.equals("M")) {
				aimKcal = 77 * weight * 0.08;
			} else if (mSexSign.equals("F")) {
				aimKcal = 77 * weight * 0.09;
			}
		}
		// BMI is truncated to one decimal before this point, so a value such as 25.05 becomes 25.0
		// and falls in this middle band. Together the three bands cover every BMI.
		if (19 <= p && p <= 25) {// 标准 0.1
			if (mSexSign.equals("M")) {
				aimKcal = 77 * weight * 0.1;
			} else if (mSexSign.equals("F")) {
				aimKcal = 77 * weight * 0.15;
			}
		}
		if (p > 25) {// 标准0.16
			if (mSexSign.equals("M")) {
				aimKcal = 77 * weight * 0.16;
			} else if (mSexSign.equals("F")) {
				aimKcal = 77 * weight * 0.17;
			}
		}
		return (int) getPositionDouble(aimKcal, 2);
	}

	public static double getAimDistance(String mSexSign, float weight, float height) {
		// Reverses the factor used in getKcal. A target of 308 gives 308 / 65.4 = 4.709, truncated
		// to 4.7.
		return getPositionDouble((double) getAimKcal(mSexSign, weight, height) / 65.4, 1);
	}

	public static int getAimSportCount(String mSexSign, float weight, float height) {
		double aimDistance = getAimDistance(mSexSign, weight, height);
		// Converts the target distance back to steps: 4.7 / 0.789 * 1000 = 5956.9, which the int
		// cast truncates to 5956.
		double Count = (aimDistance / getStepLength(height)) * 1000;
		return (int) Count;
	}

	/**
	 * 获取BMI指标 =体重（kg）/身高（m）的平方
	 */
	public static double getBMI(float height, float weight) {
		// Height is in centimetres and is converted to metres here. For 170 cm and 50 kg the BMI
		// is 50 / 2.89 = 17.30, truncated to 17.3.
		float he = height / 100;
		float bmis = weight / (he * he);
		double bmi = getPositionDouble(bmis, 1);
		return bmi;
	}

	public static double getPositionDouble(double value, int position) {
		// new BigDecimal(double) keeps the exact binary value, and ROUND_DOWN cuts toward zero. So
		// 0.78928 with 3 places gives 0.789, and -1.25 with 1 place gives -1.2.
		BigDecimal b = new BigDecimal(value);// 要保留小数位数的double 值
		return b.setScale(position, // 保留位数
				BigDecimal.ROUND_DOWN).doubleValue(); // 直接截断多余的小数位
	}
	public static int getMultiple(String mDataType) {
		// Maps "week" to 7, "month" to 12 and "year" to 7. Any other string keeps 6.
		int multiple = 6;
		if (mDataType.equals("week")) {
			multiple = 7;
		} else if (mDataType.equals("month")) {
			multiple = 12;
		} else if (mDataType.equals("year")) {
			multiple = 7;
		}
		return multiple;
	}

	/**
	 * Gives the population standard deviation because it divides by n. For [2, 4] the mean is 3
	 * and the squared deviations sum to 2, so the result is sqrt(2 / 2) = 1. An empty list gives
	 * 0/0, which is NaN in float.
	 */
	public static float calcStandDev(ArrayList<Float> arr) {
		int length = arr.size();
		float sum = 0;
		for (float value : arr) {
			sum += value;
		}
		float average = sum / length;
		float sumDev = 0;
		for (int i = 0; i < length; i++) {
			float f = arr.get(i) - average;
			sumDev += (arr.get(i) - average) * f;
		}
		float dev = (float) Math.sqrt(sumDev / length);
		dev = Math.abs(dev);
		return dev;
	}

	public static String getTypeString(Context cxt, String tabType) {
		// Any tab type other than week, month or year returns the empty string.
		String result = "";
		if (tabType.equals("week")) {
			result = cxt.getResources().getString(R.string.this_week);
		} else if (tabType.equals("month")) {
			result = cxt.getResources().getString(R.string.this_month);
		} else if (tabType.equals("year")) {
			result = cxt.getResources().getString(R.string.this_year);
		}
		return result;
	}

	public static String getSportTip(Context cxt, String tabType) {
		String result = "";
		if (tabType.equals("week")) {
			result = cxt.getString(R.string.next_week);
		} else if (tabType.equals("month")) {
			result = cxt.getString(R.string.next_month);
		} else if (tabType.equals("year")) {
			result = cxt.getString(R.string.next_year);
		}
		return result;
	}

	/**
	 * Gives the plain float mean; an empty list yields NaN.
	 */
	public static float calcAver(ArrayList<Float> arr) {
		int length = arr.size();
		float sum = 0;
		for (float value : arr) {
			sum += value;
		}
		return sum / length;
	}


	public static byte[] getAlarmByte(ArrayList<Alarm> alarmlist) {
		// Builds a 13-byte frame: byte 0 is 0xB2, followed by three 4-byte slots of hour, minute,
		// week mask and open flag. Alarms past the third are ignored, and unused slots stay 0.
		byte[] wBytes = new byte[(3 * 4) + 1];
		wBytes[0] = (byte) 0xB2;
		byte hour;
		byte minute;
		short openFlag = 0;
		byte week;
		for (int i = 0; i < alarmlist.size(); i++) {
			// The week string is read as base 2, so "0000011" becomes 3. Text that fails to parse
			// becomes mask 0.
			short weekbyte = (short) getInterValueHex(alarmlist.get(i).getWeekStr(), 2);
			if (alarmlist.get(i).isOpen()) {
				openFlag = 0x1;
			} else {
				openFlag = 0;
			}
			week = getByte(weekbyte);
			hour = getByte(alarmlist.get(i).getAlarmHour());
			minute = getByte(alarmlist.get(i).getAlarmMinute());
			if (i == 0) {
				wBytes[1] = hour;// 小时
				wBytes[2] = minute;// 分钟
				wBytes[3] = week;// 星期,低七位
				wBytes[4] = (byte) openFlag;
			}
			if (i == 1) {
				wBytes[5] = hour;
				wBytes[6] = minute;
				wBytes[7] = week;
				wBytes[8] = (byte) openFlag;
			}
			if (i == 2) {
				wBytes[9] = hour;
				wBytes[10] = minute;
				wBytes[11] = week;
				wBytes[12] = (byte) openFlag;
			}
		}
		return wBytes;
	}

	public static byte getByte(int param, int status) {
		byte data = 0;
		// Counts up to param, which gives the same bits as (byte) param for non-negative values:
		// 130 becomes 0x82. A negative param returns 0.
		for (int i = 0; i < param; i++) {
			data++;
		}
		return data;
	}

	public static byte getByte(int data) {
		// Values of 255 or more are clamped to 254 (0xFE). The loop then keeps only the lowest 8
		// bits, so 200 becomes 0xC8. Negative input is not clamped.
		if (data >= 255) {
			data = 255 - 1;
		}
		byte[] bits = new byte[4];
		for (int i = 0; i < 4; i++) {
			bits[i] = (byte) (data >>> (24 - i * 8));
		}
		return bits[3];
	}

	public static int getSportByValue(byte[] sportbyte) {
		// Needs at least 5 bytes; shorter arrays count as 0.
		if (sportbyte.length <= 4) {
			return 0;
		} else {
			String[] str = ConvertHelper.byte2HexToStrArr(sportbyte);
			// The hex text of bytes 1 to 4 is joined in order and parsed base 16. The all-FF case
			// is read as 0.
			String zongbushu = str[1] + str[2] + str[3] + str[4];
			if (zongbushu.equals("FFFFFFFF")) {
				zongbushu = "0";
			}
			return Integer.valueOf(zongbushu, 16);
		}
	}

	/**
	 * 早上八点之前的算前一天的睡眠
	 * 
	 * @param sleepTime
	 * @return
	 */
	public static String getSleepDate(TimeBean sleepTime) {

		String date = sleepTime.getDateForDb();

		int hour = sleepTime.getHour();

		// Hour 7 moves the record to the previous date, while hour 8 keeps it on the same date.
		if (hour < 8) {
			date = DateUtil.getOffsetDate(date, -1);
		}

		return date;
	}

	public static int getAvaVaules(ArrayList<Integer> beanList) {
		int avaRate = 0;
		// Needs at least 3 values; a null list or a shorter one returns 0.
		if (beanList != null && beanList.size() > 2) {
			// 去掉最小值和最大值后求平均
			int sum = 0;
			// Sorts and trims the caller's own list in place. [60, 70, 80, 200] loses 60 and 200,
			// and the result is 150 / 2 = 75 using integer division.
			Collections.sort(beanList);
			beanList.remove(0);
			beanList.remove(beanList.size() - 1);

			Iterator<Integer> itor = beanList.iterator();
			while (itor.hasNext()) {
				int rate = itor.next();
				sum += rate;
			}
			avaRate = sum / beanList.size();

		}
		return avaRate;
	}

	public static int getAvaSportVaule(ArrayList<Integer> beanList) {
		int avaRate = 0;
		// Nothing is removed here; the sort only reorders the caller's list. [1, 2, 4] gives 7 / 3
		// = 2.
		if (beanList != null && beanList.size() > 2) {
			int sum = 0;
			Collections.sort(beanList);

			Iterator<Integer> itor = beanList.iterator();
			while (itor.hasNext()) {
				int rate = itor.next();
				sum += rate;
			}
			avaRate = sum / beanList.size();
		}
		return avaRate;
	}

	public static double getDoubleVaule(int value, int fuhao, int weishu) {

		double startV = (double) value / (double) fuhao;
		double pow = Math.pow(10, weishu);
		// Divides, then rounds half up to weishu places with Math.round. The call (1234, 100, 1)
		// gives 12.34, then 123.4, rounded to 123, which becomes 12.3.
		double endV = (double) Math.round(startV * pow) / pow;
		return endV;
	}

	public static int getInterValue(String value) {
		int result = 0;
		if (!StringUtils.isEmpty(value))
			try {
				// Parses as float and then truncates toward zero, so "12.9" gives 12 and "-3.7"
				// gives -3. Empty or unparsable text returns 0.
				float f = Float.valueOf(value);
				result = (int) f;
			} catch (Exception e) {
				LoggerUtil.e(e);
			}
		return result;
	}

	public static int getInterValueHex(String value, int hex) {
		int result = 0;
		try {
			// hex is the radix, so ("101", 2) gives 5. Any parse exception is logged and yields 0.
			result = Integer.valueOf(value, hex);
		} catch (Exception e) {
			LoggerUtil.e(e);
		}
		return result;
	}

	public static float getFloatValue(String value) {
		float result = 0;
		if (!StringUtils.isEmpty(value))
			try {
				result = Float.valueOf(value);
			} catch (Exception e) {
				LoggerUtil.e(e);
			}
		return result;
	}

	/**
	 * Truncates exactly like getPositionDouble, for example (3.149, 2) gives 3.14.
	 */
	public static double getDoublePosition(double value, int position) {
		BigDecimal b = new BigDecimal(value);// 要保留小数位数的double 值
		return b.setScale(position, // 保留位数
				BigDecimal.ROUND_DOWN).doubleValue(); // 直接截断多余的小数位

	}

	public static double getDoubleValue(String value) {
		double result = 0;
		if (!StringUtils.isEmpty(value))
			try {
				result = Double.valueOf(value);
			} catch (Exception e) {
				LoggerUtil.e(e);
			}
		return result;
	}

	public static int getIntVaule(double value, int fuhao) {
		// Scales and then rounds half up, so (1.5, 10) gives 15.
		int endV = (int) (double) Math.round(value * fuhao);
		return endV;
	}

	public TimeBean getTime(String time) {
		TimeBean timeBean = new TimeBean();
		// Expects yyyy-MM-dd at the start of the string. Shorter strings leave the bean's fields
		// unset, and non-digit characters in those slots throw NumberFormatException.
		if (time.length() >= 10) {
			int year = Integer.valueOf(time.substring(0, 4));
			int month = Integer.valueOf((time.substring(5, 7)));
			int day = Integer.valueOf(time.substring(8, 10));
			timeBean.setYear(year);
			timeBean.setMonth(month);
			timeBean.setDay(day);
		}
		return timeBean;
	}

	public static int getSleepLevel(int i) {
		int sleepLevel;
		// Each pair of values maps to one level: up to 2 gives 1, 3 to 4 gives 2, and so on up to
		// 9 to 10, which gives 5. Values above 10 fall back to 3, and negatives give 1.
		if (i <= 2) {
			sleepLevel = 1;
		} else if (i <= 4) {
			sleepLevel = 2;
		} else if (i <= 6) {
			sleepLevel = 3;
		} else if (i <= 8) {
			sleepLevel = 4;
		} else if (i <= 10) {
			sleepLevel = 5;
		} else {
			sleepLevel = 3;
		}
		return sleepLevel;
	}

	/**
	 * 时间差
	 * 
	 * @param endDate
	 * @param nowDate
	 * @return
	 */
	public static int getDatePoor(Date endDate, Date nowDate) {
		long nd = 1000 * 24 * 60 * 60;
		long nh = 1000 * 60 * 60;
		long nm = 1000 * 60;
		// 获得两个时间的毫秒时间差异
		long diff = endDate.getTime() - nowDate.getTime();
		long day = diff / nd; // 计算差多少天
		long hour = diff % nd / nh; // 计算差多少小时
		long min = diff % nd % nh / nm; // 计算差多少分钟
		// Recombining days, hours and minutes equals the difference divided by 60000 and
		// truncated, so 90 min 30 s gives 90. The result is negative when endDate is earlier.
		return (int) (day * 24 * 60 + hour * 60 + min);
	}
	public static String repalce(String line, int start, int howMany, char cg) {
		char[] schar = line.toCharArray();
		// Overwrites howMany characters from start, so ("abcdef", 1, 3, '*') gives "a***ef".
		// Ranges past the end throw.
		for (int i = start; i < start + howMany; i++) {
			schar[i] = cg;
		}
		return new String(schar);
	}
	
	
	  public static boolean newVersion(String local,String net){
	    	boolean value=false;
	    	String[] localParts=local.split("\\.");
	    	String[] netParts=net.split("\\.");
	    	// Compares the parts numerically and treats missing parts as 0. "1.2" against "1.10"
	    	// is true because 2 < 10, while "1.2" against "1.2.0" is false. It is true only when
	    	// net is larger at the first differing part.
	    	for (int j = 0; j < Math.max(localParts.length, netParts.length); j++) {
	    		int localI = j < localParts.length ? getInterValue(localParts[j]) : 0;
	    		int netI = j < netParts.length ? getInterValue(netParts[j]) : 0;
	    		if (localI != netI) {
	    			value = localI < netI;
	    			break;
	    		}
	    	}
	    	return value;
	    }
	    
	    public static int VerisonStrTranInt(String str){
	    	String[] splitStrs = str.split("\\.");
	    	String s="";
	    	for (int j = 0; j < splitStrs.length; j++) {
	    		// Just concatenates the parts, so "1.2.3" gives 123. Both "1.10" and "11.0" give
	    		// 110.
	    		s+=splitStrs[j];
	    	}
	    	return getInterValue(s);
	    }
	    
	    /**
		 * 判断二个md5是否是一样的。
		 * @param local
		 * @param net
		 * @return 一样返回true 不一样返回false
		 */
		public static boolean sameMD5(String local,String net){
			// Compares after trimming and lower-casing both sides; a null argument throws.
			return local.toLowerCase().trim().equals(net.toLowerCase().trim());
		}
	
	   /**
     * 过滤大血压的异常值
     * @param mAngioList
     */

	public static List<AngiocarpyBean> getFilterAnglio(List<AngiocarpyBean> mAngioList) {
		// Lists of two or fewer are returned untouched.
		if (mAngioList == null || mAngioList.isEmpty() || mAngioList.size() <= 2) {
			return mAngioList;
		}
		double sumAngio = 0;
		double sumStandAngio = 0;
		boolean isAbsloutValue = false;//true: 按偏差的绝对值过滤
		double flagvalue = 5.0;
		int number = 0;
		number = mAngioList.size();
		for (int i = 0; i < number; i++) {
			AngiocarpyBean xBean = mAngioList.get(i);
			sumAngio += xBean.getHighPressure();
		}
		// 得到平均值
		double avaAngioP = sumAngio / number;

		for (int i = 0; i < number; i++) {
			AngiocarpyBean xBean = mAngioList.get(i);
			int AngioPressurevalue = xBean.getHighPressure();
			sumStandAngio += ((double) AngioPressurevalue - avaAngioP) * ((double) AngioPressurevalue - avaAngioP);
		}
		// 标准差
		double standAngioN = Math.sqrt(sumStandAngio / number);
		// 平均值较高时按偏差的绝对值过滤
		if (avaAngioP >= 160) {
			isAbsloutValue = true;
			flagvalue = standAngioN;
			// A spread above 22 halves the threshold. For readings 120, 120 and 180 the mean is
			// 140 and the deviation is 28.28, so the threshold becomes 14.14.
			if (standAngioN > 22) {
				flagvalue = flagvalue * 0.5f;
			}
		} else {
			flagvalue = standAngioN;
			if (standAngioN > 22) {
				flagvalue = flagvalue * 0.5f;
			}
		}
		// 开始循环流程
		Iterator<AngiocarpyBean> mOriginal = mAngioList.iterator();
		while (mOriginal.hasNext()) {
			AngiocarpyBean xBean = mOriginal.next();
			// When the mean is below 160 the deviation keeps its sign, so only readings that high
			// by the threshold are removed. In the example 180 is removed and the two 120 readings
			// stay.
			double diffAngioValue = xBean.getHighPressure() - avaAngioP;
			if (isAbsloutValue) {
				diffAngioValue = Math.abs(diffAngioValue);
			}
			// A zero deviation, meaning all readings are equal, removes nothing. Removal is done
			// through the iterator, so the caller's list itself shrinks.
			if (flagvalue > 0 && diffAngioValue >= flagvalue) {
				mOriginal.remove();
			}
		}
		return mAngioList;
	}

    //验证月日时分是否合法
    public static boolean isValidTime(int month,int day,int hour,int minute){
        //设置的值是否合法
        boolean isMonth = isValidMonth(month);
        boolean isDay = isValidDay(month,day);
        boolean isHour = isValidHour(hour);
        boolean isMinute = isValidMinute(minute);
        return isMonth && isDay && isHour && isMinute;
    }

    public static boolean isValidMonth(int month) {
        if(month<=0 || month>12){
            return false;
        }
        return true;

    }

    public static boolean isValidDay(int month, int day) {

        // The year is not checked: February and any unknown month allow up to 29.
        switch (month){
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                if(day<=0||day>31){
                    return false;
                }

                break;

            case 4:
            case 6:
            case 9:
            case 11:
                if( day<=0 || day>30){
                    return false;
                }
                break;

            case 2:
            default:
                if(day <=0 || day >29){
                    return false;
                }
                break;
        }
        return true;
    }

    public static boolean isValidHour(int hour) {
        return !(hour<0||hour>23);

    }


    public static boolean isValidMinute(int minute) {
        return !(minute<0||minute>59);
    }

    //是否是合法日期
    public static boolean isValidDate(String date){
        boolean flag = true;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try{
            // With lenient parsing off, out-of-range fields such as day 30 in February raise
            // ParseException instead of rolling over.
            sdf.setLenient(false);
            sdf.parse(date);
        }catch (ParseException e){
            flag = false;
        }
        return flag;
    }



	/**
	 * 根据生日(格式 1950-01-01) 获取当前年龄
	 *
	 * @param birthday
	 * @return
	 */
	public static int getAgeByBirthDay(String birthday) {
		int age = 0;
		if (!StringUtils.isEmpty(birthday)) {
			// Only the year field counts, so a birthday later in the current year already adds a
			// full year. A born year after the current year leaves the age at 0.
			int bornYear = getInterValue((birthday.substring(0, 4)));
			int currentYear = Calendar.getInstance().get(Calendar.YEAR);
			if (currentYear >= bornYear)
				age = currentYear - bornYear;
		}
		return age;

	}
	
	public static boolean diffHour(long nowTime, int preHour) {
		boolean falg = true;
		// True when more than preHour whole hours have passed since nowTime, or when none was saved (0).
		if (nowTime != 0) {
			long lg = System.currentTimeMillis() - nowTime;
			// Hours are truncated, so 2 h 59 min counts as 2, and with preHour 2 the method
			// returns false.
			long hours = lg / (1000 * 60 * 60);
			if (hours <= preHour) {
				falg = false;
			}
		}
		return falg;
	}
	public static String getTimeZone(){
		Calendar mCalendar=Calendar.getInstance(Locale.getDefault());
		// ZONE_OFFSET is the raw offset in milliseconds and excludes daylight saving. Integer
		// division cuts it toward zero, so +5:30 gives "5".
		int defaultTimeOffset=mCalendar.get(Calendar.ZONE_OFFSET);
		int timeoffset=defaultTimeOffset/1000/60/60;
		return timeoffset+"";
	}
	
	
	
	
}
