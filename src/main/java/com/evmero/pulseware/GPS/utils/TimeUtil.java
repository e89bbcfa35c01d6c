/*
 * Date and clock-text helpers. It reads today's year, month and day, measures the gap between two
 * "yyyy-MM-dd HH:mm:ss" strings, formats HH:mm:ss text, and parses it back to seconds.
 * CalculateTime keeps a running clock in the static min and hour fields, so setMinHuot2Zero must
 * be called before a new count starts.
 */
package com.evmero.pulseware.GPS.utils;

import android.text.format.Time;

import com.evmero.pulseware.GPS.bean.TimeDisBean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtil {
	/**
	 * Running minute and hour for CalculateTime, shared by all callers.
	 */
	private static int min = 0;
	private static int hour = 0;

    public static int getMonth(){
        Time time = new Time();
        time.setToNow();
        // Time.month counts from 0, so January gives 1.
        int month = time.month + 1;
        return month;
    }

    public static int getYear(){
        Time time = new Time();
        time.setToNow();
        return time.year;
    }

    public static int getDay(){
        Time time = new Time();
        time.setToNow();
        return time.monthDay;
    }

    public static TimeDisBean getTimeDis(String endTime, String startTime) throws ParseException {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//设置日期格式
        Date now = df.parse(startTime);
        Date date=df.parse(endTime);
        // The sign follows startTime minus endTime, and each field below is the remainder after
        // the larger units. Example: start 10:00:00, end 08:30:15 gives l = 5385000 ms, day 0,
        // hour 1, min 29, s 45.
        long l=now.getTime()-date.getTime();
        long day=l/(24*60*60*1000);
        long hour=(l/(60*60*1000)-day*24);
        long min=((l/(60*1000))-day*24*60-hour*60);
        long s=(l/1000-day*24*60*60-hour*60*60-min*60);
        TimeDisBean timeDisBean = new TimeDisBean(l,day,hour,min,s);
        return timeDisBean;
    }

    public static String formmaterDate(Date date){
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return df.format(date);
    }

	public static void setMinHuot2Zero() {
		min = 0;
		hour = 0;
	}

    /**
     * The caller supplies seconds, and the minute advances when second is 59, which is then shown
     * as 00. Example: min 5 and second 59 give "00:06:00".
     */
    public static String CalculateTime(int second){
		String time=null;
		if(second==59){
			min++;
			second=0;
		}
		if(min>=60){
			min=0;
			hour++;
		}
		// Hours wrap after 23, so the text never shows a day count.
		if(hour>=24){
			hour=0;
		}
		String showSecond=""+second;
		String showMin=""+min;
		String showHour=""+hour;
		if(second<=9){
			showSecond="0"+String.valueOf(second);
		}
		if(min<=9){
			showMin="0"+String.valueOf(min);
		}
		if(hour<=9){
			showHour="0"+String.valueOf(hour);
		}
		time=showHour+":"+showMin+":"+showSecond;
		return time;
	}

    /**
     * Only hour, minute and second are used, so a gap of 1 day 2 hours prints "02:..".
     */
    public static String TimeBean2String(TimeDisBean bean){
        String time=null;
        long second = bean.getS();
        long min = bean.getMin();
        long hour = bean.getHour();
        String showSecond=String.valueOf(second);
        String showMin=String.valueOf(min);
        String showHour=String.valueOf(hour);
        if(second<=9){
            showSecond="0"+String.valueOf(second);
        }
        if(min<=9){
            showMin="0"+String.valueOf(min);
        }
        if(hour<=9){
            showHour="0"+String.valueOf(hour);
        }
        time=showHour+":"+showMin+":"+showSecond;
        return time;
    }

    /**
     * Expects two-digit fields at fixed positions 0-2, 3-5 and 6-8, as in "01:02:03", which gives
     * 3723. Shorter strings or non-digits throw.
     */
    public static int String2Int(String timeDis) {
        int hour = Integer.valueOf(timeDis.subSequence(0, 2).toString());
        int min = Integer.valueOf(timeDis.subSequence(3, 5).toString());
        int sec = Integer.valueOf(timeDis.subSequence(6, 8).toString());
        int total = hour * 60 * 60 + min * 60 + sec;
        return total;
    }

}
