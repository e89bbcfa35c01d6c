/*
 * Holds one heart-rate day as three strings and orders beans newest date first. getDate trims a
 * full date to month-day and keeps the trimmed value in the field.
 */
package com.evmero.pulseware.history.bean;

/** 心率bean */
public class RateHistoryBean implements Comparable{
    String DayName,DayHeart,Date;

    public RateHistoryBean(String dayName, String dayHeart, String date) {
        super();
        DayName = dayName;
        DayHeart = dayHeart;
        Date = date;
    }

    public RateHistoryBean(){

    }

    public String getDayName() {
        return DayName;
    }

    public void setDayName(String dayName) {
        DayName = dayName;
    }

    public String getDayHeart() {
        return DayHeart;
    }

    public void setDayHeart(String dayHeart) {
        DayHeart = dayHeart;
    }

    /**
     * For "2015-03-13" (length 10) this stores and returns "03-13"; shorter values pass through
     * untouched.
     */
    public String getDate() {
        if(Date.length()>9){
            Date = Date.substring(5);
        }
        return Date;
    }

    public void setDate(String date) {
        Date = date;
    }

    @Override
    public String toString() {
        return "RateHistoryBean [DayName=" + DayName + ", DayHeart=" + DayHeart
                + ", Date=" + Date + "]";
    }

    @Override
    public int compareTo(Object another) {
        // Casting fails with ClassCastException for any other type.
        RateHistoryBean heart = (RateHistoryBean) another;
        int state = Date.compareTo(heart.Date);
        // The result is negated, so sorting puts later dates first; comparison is on whatever Date
        // text is held, trimmed or not.
        return -state;
    }

}
