/*
 * Holds one exercise day as strings for steps, calories, distance and date, filled only through
 * setters. Its ordering is descending by date, and getDate trims the year off a full date and
 * keeps the trimmed value.
 */
package com.evmero.pulseware.history.bean;

/** 运动bean */
public class SportHistoryBean implements Comparable{
    String DayName,Step,Cal,Dis,Date;

    /**
     * "2015-03-13" becomes "03-13" and is written back; with Date still null from construction
     * this throws NullPointerException.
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

    public String getDayName() {
        return DayName;
    }

    public void setDayName(String dayName) {
        DayName = dayName;
    }

    public String getStep() {
        return Step;
    }

    public void setStep(String step) {
        Step = step;
    }

    public String getCal() {
        return Cal;
    }

    public void setCal(String cal) {
        Cal = cal;
    }

    public String getDis() {
        return Dis;
    }

    public void setDis(String dis) {
        Dis = dis;
    }

    @Override
    public String toString() {
        return "SportHistoryBean [DayName=" + DayName + ", Step=" + Step
                + ", Cal=" + Cal + ", Dis=" + Dis + ", Date=" + Date + "]";
    }

    @Override
    public int compareTo(Object another) {
        // Only another SportHistoryBean is accepted; anything else throws ClassCastException.
        SportHistoryBean healthData = (SportHistoryBean) another;
        int state = Date.compareTo(healthData.Date);
        return -state;
    }

}
