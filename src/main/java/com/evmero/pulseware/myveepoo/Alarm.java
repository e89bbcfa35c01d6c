/*
 * Stores one alarm as a row in the ActiveAndroid table "Alarms": whether it is on, its hour and
 * minute, and a seven-character day mask. The fields annotated as columns are saved and loaded.
 * The three view references have no column annotation, so they only tie an in-memory alarm to the
 * widgets that show it.
 */
package com.evmero.pulseware.myveepoo;

import android.widget.TextView;
import android.widget.ToggleButton;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * @description :   闹钟
 */
@Table(name="Alarms")
public class Alarm extends Model {

    @Column(name="isOpens")
    private boolean isOpen;
    /**
     * Unique with REPLACE on conflict, so saving an Alarm whose resultCode already has a row
     * replaces that row instead of adding a second one.
     */
    @Column(name="resultCodes",onUniqueConflict = Column.ConflictAction.REPLACE,unique = true)
    private int resultCode;
    @Column(name="alarmHours")
    private int alarmHour;
    @Column(name="alarmMinutes")
    private int alarmMinute;
    /**
     * Seven '0'/'1' flags, one per day, where '1' marks a day the alarm repeats on; the default
     * selects no days.
     */
    @Column(name="weekStrs")
    private String weekStr="0000000";

    /**
     * These are not columns, so ActiveAndroid neither stores nor loads them, and an Alarm read
     * from the table has them null.
     */
    private TextView clockText;
    private TextView weekText;
    private ToggleButton toggle;

    public Alarm() {
    }

    public Alarm(int resultCode,int hour,int minute,String weekstr,boolean isOpen,TextView clockText,TextView weekText,ToggleButton toggle){
        this.resultCode=resultCode;
        this.alarmHour=hour;
        this.alarmMinute=minute;
        this.weekStr=weekstr;
        this.isOpen=isOpen;
        this.clockText=clockText;
        this.weekText=weekText;
        this.toggle=toggle;
    }

    public boolean isOpen() {
        return isOpen;
    }

    public void setOpen(boolean isOpen) {
        this.isOpen = isOpen;
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public int getAlarmHour() {
        return alarmHour;
    }

    public void setAlarmHour(int alarmHour) {
        this.alarmHour = alarmHour;
    }

    public int getAlarmMinute() {
        return alarmMinute;
    }

    public void setAlarmMinute(int alarmMinute) {
        this.alarmMinute = alarmMinute;
    }

    public String getWeekStr() {
        return weekStr;
    }

    public void setWeekStr(String weekStr) {
        this.weekStr = weekStr;
    }

    public TextView getClockText() {
        return clockText;
    }

    public void setClockText(TextView clockText) {
        this.clockText = clockText;
    }

    public TextView getWeekText() {
        return weekText;
    }

    public void setWeekText(TextView weekText) {
        this.weekText = weekText;
    }

    public ToggleButton getToggle() {
        return toggle;
    }

    public void setToggle(ToggleButton toggle) {
        this.toggle = toggle;
    }
}
