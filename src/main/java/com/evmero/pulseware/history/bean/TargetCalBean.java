/*
 * Carries one day's calories out and in, with a day name and date, all as strings. Its date getter
 * trims text with a different length limit from the history beans.
 */
package com.evmero.pulseware.history.bean;

/** 传送的bean */
public class TargetCalBean {
    private String DayName;
    private String OutCal;
    private String InCal;
    private String Date;
    
    public TargetCalBean(String dayName, String outCal, String inCal, String date) {
        super();
        DayName = dayName;
        OutCal = outCal;
        InCal = inCal;
        Date = date;
    }
    
    public String getDayName() {
        return DayName;
    }
    public void setDayName(String dayName) {
        DayName = dayName;
    }
    public String getOutCal() {
        return OutCal;
    }
    public void setOutCal(String outCal) {
        OutCal = outCal;
    }
    public String getInCal() {
        return InCal;
    }
    public void setInCal(String inCal) {
        InCal = inCal;
    }
    public String getDate() {
        // The limit here is 5, not 9: "2015-03-13" becomes "03-13", which at length 5 is then left
        // alone on later calls, while any 6- to 9-character value also loses its first five
        // characters.
        if(Date.length()>5){
            Date = Date.substring(5);
        }
        return Date;
    }
    public void setDate(String date) {
        Date = date;
    }
    @Override
    public String toString() {
        return "TargetCalBean [DayName=" + DayName + ", OutCal=" + OutCal + ", InCal=" + InCal + ", Date=" + Date + "]";
    }
    
}
