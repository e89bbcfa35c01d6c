/*
 * Shows three fixed alarm slots, loads their stored values from the Alarms table, and pushes every
 * change both to a local broadcast as a command byte array and to the database. Each slot is an
 * Alarm bound to its clock text, day text and toggle. Its resultCode (21, 22 or 23) serves as the
 * table key and as the request code for AlarmActivity. Tapping a row opens AlarmActivity for that
 * slot; onActivityResult copies the returned time and mask into the matching slot, then runs
 * settingAlarm and changeListView. Tapping a toggle updates the slot's open flag and calls
 * settingAlarm directly.
 */
package com.evmero.pulseware.myveepoo;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Select;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.evmero.pulsewave.R;
import com.evmero.util.VeeUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * @description :  闹钟设置
 */

public class AlarmListActivity extends Activity {
    @ViewInject(R.id.alarmlist_one_clock)
    private TextView mClockOne;
    @ViewInject(R.id.alarmlist_two_clock)
    private TextView mClockTwo;
    @ViewInject(R.id.alarmlist_three_clock)
    private TextView mClockThree;

    @ViewInject(R.id.alarmlist_one_weektext)
    private TextView mWeekOne;
    @ViewInject(R.id.alarmlist_two_weektext)
    private TextView mWeekTwo;
    @ViewInject(R.id.alarmlist_three_weektext)
    private TextView mWeekThree;

    @ViewInject(R.id.alarmlist_one_toggle)
    private ToggleButton mToggleOne;
    @ViewInject(R.id.alarmlist_two_toggle)
    private ToggleButton mToggleTwo;
    @ViewInject(R.id.alarmlist_three_toggle)
    private ToggleButton mToggleThree;

    private Alarm mAlarmOne;
    private Alarm mAlarmTwo;
    private Alarm mAlarmThree;

    /**
     * Fixed codes for the three slots: each is the slot's unique key in the Alarms table and the
     * request code used to open AlarmActivity for it.
     */
    private int clockOne = 21;
    private int clockTwo = 22;
    private int clockThree = 23;



    /**
     * Always holds the three slots in order, so indexes 0, 1 and 2 match rows one, two and three.
     */
    private ArrayList<Alarm> mAlarmList = new ArrayList<Alarm>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarmlist);
        ViewUtils.inject(this);
        // initAlarmList needs the views injected above, and excelSql needs the slots that
        // initAlarmList creates.
        registerBroadcast();

        initAlarmList();
        excelSql();

    }

    private void initAlarmList() {
        // Every slot starts at 00:00, with no days and switched off, until excelSql copies stored
        // values over it.
        mAlarmOne = new Alarm(clockOne, 0, 0, "0000000", false, mClockOne, mWeekOne, mToggleOne);
        mAlarmTwo = new Alarm(clockTwo, 0, 0, "0000000", false, mClockTwo, mWeekTwo, mToggleTwo);
        mAlarmThree = new Alarm(clockThree, 0, 0, "0000000", false, mClockThree, mWeekThree, mToggleThree);
        mAlarmList.add(mAlarmOne);
        mAlarmList.add(mAlarmTwo);
        mAlarmList.add(mAlarmThree);
    }

    private void excelSql() {
        // Each stored row is matched to a slot by resultCode, and only its values are copied. The
        // slot keeps its own views, which a loaded Alarm does not have.
        List<Alarm> pAlarmList = new Select().from(Alarm.class).execute();
        if (!pAlarmList.isEmpty()) {
            Alarm alarm;
            Alarm aimAlarm ;
            for (int i = 0; i < pAlarmList.size(); i++) {
                alarm = pAlarmList.get(i);
                aimAlarm = null;
                if (alarm.getResultCode() == clockOne) {
                    aimAlarm = mAlarmList.get(0);
                }
                if (alarm.getResultCode() == clockTwo) {
                    aimAlarm = mAlarmList.get(1);
                }
                if (alarm.getResultCode() == clockThree) {
                    aimAlarm = mAlarmList.get(2);
                }
                aimAlarm.setAlarmHour(alarm.getAlarmHour());
                aimAlarm.setAlarmMinute(alarm.getAlarmMinute());
                aimAlarm.setWeekStr(alarm.getWeekStr());
                aimAlarm.getToggle().setChecked(alarm.isOpen());
                aimAlarm.setOpen(alarm.isOpen());
            }

            // Labels are refreshed only when the table had rows; with an empty table the layout's
            // own text stays.
            for (Alarm pAlarm : mAlarmList) {
                changeListView(pAlarm);
            }
        }

    }


    @OnClick({
            R.id.alarmlist_one, R.id.alarmlist_one_toggle,
            R.id.alarmlist_two, R.id.alarmlist_two_toggle,
            R.id.alarmlist_three, R.id.alarmlist_three_toggle,
            R.id.title_back
    })
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                this.finish();
                break;
            case R.id.alarmlist_one:
                startForResult(0);
                break;

            // The toggle has already flipped when the click arrives, so isChecked is the new
            // state; settingAlarm then resends and saves all three slots.
            case R.id.alarmlist_one_toggle:
                mAlarmList.get(0).setOpen(mToggleOne.isChecked());
                settingAlarm();
                break;

            case R.id.alarmlist_two:
                startForResult(1);
                break;
            case R.id.alarmlist_two_toggle:
                mAlarmList.get(1).setOpen(mToggleTwo.isChecked());
                settingAlarm();
                break;

            case R.id.alarmlist_three:
                startForResult(2);
                break;
            case R.id.alarmlist_three_toggle:
                mAlarmList.get(2).setOpen(mToggleThree.isChecked());
                settingAlarm();
                break;

        }
    }

    /**
     * The slot's resultCode goes both into an extra and into the request code, so onActivityResult
     * can find the slot again.
     */
    private void startForResult(int position) {
        Alarm mAlarm = mAlarmList.get(position);
        Intent pIntent = new Intent(this, AlarmActivity.class);
        pIntent.putExtra("weekstr", mAlarm.getWeekStr());
        pIntent.putExtra("alarmhour", mAlarm.getAlarmHour());
        pIntent.putExtra("alarmminute", mAlarm.getAlarmMinute());
        pIntent.putExtra("resultcode", mAlarm.getResultCode());
        startActivityForResult(pIntent, mAlarm.getResultCode());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Back from AlarmActivity returns issettingalarm false, which skips the update below; save
        // returns true.
        boolean isSettingAlarm = data.getBooleanExtra("issettingalarm", true);
        String weekstr = data.getStringExtra("weekstr");
        int alarmhour = data.getIntExtra("alarmhour", 8);
        int alarmminute = data.getIntExtra("alarmminute", 0);
        // startForResult only uses codes 21 to 23, so a request code of 0 never comes from it.
        if (requestCode == 0) return;
        if (isSettingAlarm) {
            Alarm pAlarm;
            Iterator<Alarm> it = mAlarmList.iterator();
            while (it.hasNext()) {
                pAlarm = it.next();
                if (pAlarm.getResultCode() != requestCode) continue;
                pAlarm.setAlarmHour(alarmhour);
                pAlarm.setAlarmMinute(alarmminute);
                pAlarm.setWeekStr(weekstr);
                // Editing the time keeps the slot's open flag, and the toggle is set to match it.
                pAlarm.getToggle().setChecked(pAlarm.isOpen());
                settingAlarm();
                changeListView(pAlarm);
                break;
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerBroadcast in onCreate.
        unRegisterBroadcast();
    }

    private final BroadcastReceiver AlarmBroadCost = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            intent.getAction();
        }
    };

    private void registerBroadcast() {
        IntentFilter mIntentFilter = new IntentFilter();
        mIntentFilter.addAction("com.nordicsemi.nrfUART.ACTION_GATT_DISCONNECTED");
        LocalBroadcastManager.getInstance(this).registerReceiver(AlarmBroadCost, mIntentFilter);
    }

    private void unRegisterBroadcast() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(AlarmBroadCost);
    }


    //闹钟设置到手环
    private void settingAlarm() {
        // The command is built from all three slots, so every change resends the full set.
        byte[] pbyte = VeeUtil.getAlarmByte(mAlarmList);
        sendAlarmBroadcast(pbyte);
        // If any save throws, setTransactionSuccessful is skipped and endTransaction rolls back
        // all three saves, although the broadcast above has already gone out. The slots are built
        // fresh rather than loaded, so the unique resultCode with REPLACE is what overwrites the
        // stored row for each code.
        ActiveAndroid.beginTransaction();
        try {
                for (Alarm alarm : mAlarmList) {
                    alarm.save();
                }
            ActiveAndroid.setTransactionSuccessful();
        }  catch (Exception e) {
        } finally {
            ActiveAndroid.endTransaction();
        }

    }

    private void sendAlarmBroadcast(byte[] pbyte) {
        // Sent locally on action "batter_server", with the command bytes in the cmd extra.
        Intent pIntent = new Intent("batter_server");
        pIntent.putExtra("option", "设置闹钟");
        pIntent.putExtra("cmd", pbyte);
        LocalBroadcastManager.getInstance(this).sendBroadcast(pIntent);
    }


    /**
     * Shows the time zero-padded (for example, 7 and 5 give "07:05"), then the day label.
     */
    private void changeListView(Alarm pAlarm) {
        String hh = null;
        if (pAlarm.getAlarmHour() < 10) {
            hh = "0" + pAlarm.getAlarmHour();
        } else {
            hh = "" + pAlarm.getAlarmHour();
        }
        String mm = null;
        if (pAlarm.getAlarmMinute() < 10) {
            mm = "0" + pAlarm.getAlarmMinute();
        } else {
            mm = "" + pAlarm.getAlarmMinute();
        }

        pAlarm.getClockText().setText(hh + ":" + mm);

        // An all-ones mask shows the every-day text and an all-zeros mask shows the none text;
        // anything else lists the selected days.
        if (pAlarm.getWeekStr().equals("1111111")) {
            pAlarm.getWeekText().setText(getString(R.string.alarm_list_activity_every_day));
        } else if (pAlarm.getWeekStr().equals("0000000")) {
            pAlarm.getWeekText().setText(getString(R.string.alarm_list_activity_none));
        } else {
            StringBuffer sb = new StringBuffer();
            char[] zhouStrs = pAlarm.getWeekStr().toCharArray();
            // Walks the mask from its last character to its first, and getWeekDay maps index 6 to
            // xinqi1 and index 0 to xinqi7. Example: "0000011" lists xinqi1 then xinqi2, each
            // followed by an ideographic space.
            for (int i = zhouStrs.length - 1; i >= 0; i--) {
                if (zhouStrs[i] == '1') {
                    String days = getWeekDay(i) + "　";
                    sb.append(days);
                }
            }
            pAlarm.getWeekText().setText(sb.toString());
        }

    }

    /**
     * Positions outside 0 to 6 return null.
     */
    private String getWeekDay(int position) {
        String tv = null;
        switch (position) {
            case 0:
                tv = getString(R.string.alarm_list_activity_xinqi7);
                break;
            case 1:
                tv = getString(R.string.alarm_list_activity_xinqi6);
                break;
            case 2:
                tv = getString(R.string.alarm_list_activity_xinqi5);
                break;
            case 3:
                tv = getString(R.string.alarm_list_activity_xinqi4);
                break;
            case 4:
                tv = getString(R.string.alarm_list_activity_xinqi3);
                break;
            case 5:
                tv = getString(R.string.alarm_list_activity_xinqi2);
                break;
            case 6:
                tv = getString(R.string.alarm_list_activity_xinqi1);
                break;

            default:
                break;
        }
        return tv;
    }
}
