/*
 * Holds one blood-pressure day as five strings set through the constructor or setters. Its natural
 * ordering is descending by date. getDate shortens a full date to month-day and writes the short
 * form back into the field, so any later compareTo compares the shortened strings.
 */
package com.evmero.pulseware.history.bean;

/** 血压bean */
public class AngioHistoryBean implements Comparable{
    /**
     * Every value, including the pressures, is kept as text; no parsing or range check happens
     * here.
     */
    String DayName,Systolic,Diastolic,Vein,Date;

    public AngioHistoryBean(String dayName, String systolic,
                            String diastolic, String vein, String date) {
        super();
        DayName = dayName;
        Systolic = systolic;
        Diastolic = diastolic;
        Vein = vein;
        Date = date;
    }

    public AngioHistoryBean(){

    }

    public String getDayName() {
        return DayName;
    }

    public void setDayName(String dayName) {
        DayName = dayName;
    }

    public String getSystolic() {
        return Systolic;
    }

    public void setSystolic(String systolic) {
        Systolic = systolic;
    }

    public String getDiastolic() {
        return Diastolic;
    }

    public void setDiastolic(String diastolic) {
        Diastolic = diastolic;
    }

    public String getVein() {
        return Vein;
    }

    public void setVein(String vein) {
        Vein = vein;
    }

    /**
     * "2015-03-13" has length 10, which is over 9, so substring(5) yields "03-13". That value is
     * stored back, so later calls return it unchanged. A null Date throws NullPointerException.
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
        return "AngioHistoryBean [DayName=" + DayName + ", Systolic="
                + Systolic + ", Diastolic=" + Diastolic + ", Vein=" + Vein
                + ", Date=" + Date + "]";
    }

    @Override
    public int compareTo(Object another) {
        // A non-AngioHistoryBean argument throws ClassCastException, and a null Date on either
        // side throws NullPointerException.
        AngioHistoryBean blood = (AngioHistoryBean) another;
        int state = Date.compareTo(blood.Date);
        // Negating the string comparison puts later dates first when sorted.
        return -state;
    }

}
