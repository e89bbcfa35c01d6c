/*
 * Carries one day's health score with its day name and date, all as strings. Unlike the history
 * beans, it neither trims the date nor defines an ordering.
 */
package com.evmero.pulseware.history.bean;

public class RepoScoreBean {
    private String  DayName;
    private String  Date;
    private String  DayHealthScore;
    /**
     * Note the argument order: day name, then date, then score.
     */
    public RepoScoreBean(String dayName, String date, String dayHealthScore) {
        super();
        DayName = dayName;
        Date = date;
        DayHealthScore = dayHealthScore;
    }
    
    public String getDayName() {
        return DayName;
    }
    public void setDayName(String dayName) {
        this.DayName = dayName;
    }
    /**
     * Returns the stored date exactly as given, with no year stripping.
     */
    public String getDate() {
        return Date;
    }
    public void setDate(String date) {
        this.Date = date;
    }
    public String getDayHealthScore() {
        return DayHealthScore;
    }
    public void setDayHealthScore(String dayHealthScore) {
        this.DayHealthScore = dayHealthScore;
    }
    @Override
    public String toString() {
        return "RepoScoreBean [DayName=" + DayName + ", Date=" + Date + ", DayHealthScore=" + DayHealthScore + "]";
    }
    
}
