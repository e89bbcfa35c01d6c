/*
 * Holds one sleep day as strings: a total, deep and light parts, and a date. With no explicit
 * constructor, every field starts null until a setter runs. Beans order newest date first, and
 * getDate trims and stores month-day.
 */
package com.evmero.pulseware.history.bean;

/** 睡眠bean */
public class SleepHistoryBean implements Comparable{
    String  DayName,DaySleep,Deep,Light,Date;

    public String getDayName() {
        return DayName;
    }

    public void setDayName(String dayName) {
        DayName = dayName;
    }

    public String getDaySleep() {
        return DaySleep;
    }

    public void setDaySleep(String daySleep) {
        DaySleep = daySleep;
    }

    public String getDeep() {
        return Deep;
    }

    public void setDeep(String deep) {
        Deep = deep;
    }

    public String getLight() {
        return Light;
    }

    public void setLight(String light) {
        Light = light;
    }

    /**
     * Throws NullPointerException if setDate was never called, because Date starts null.
     */
    public String getDate() {
        //2015-03-13 -> 03-13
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
        return "SleepHistoryBean [DayName=" + DayName + ", DaySleep="
                + DaySleep + ", Deep=" + Deep + ", Light=" + Light + ", Date="
                + Date + "]";
    }

    @Override
    public int compareTo(Object another) {
        // ClassCastException for other types; NullPointerException if either Date is unset.
        SleepHistoryBean sleep = (SleepHistoryBean) another;
        int state = Date.compareTo(sleep.Date);
        // Negated, so a sort lists later dates first.
        return -state;
    }

}
