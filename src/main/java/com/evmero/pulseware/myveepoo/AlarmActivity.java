/*
 * Lets the user edit one alarm's hour, minute and repeat days, starting from values in the
 * launching Intent and handing the outcome back through setResult. onCreate reads the extras and
 * keeps a copy as defaults. initView then fills two PickerViews with zero-padded hours and minutes
 * and builds one Week per day view from the reversed day mask. Picker listeners update alarmHour
 * and alarmMinute, and clicks on day views flip their Week selection and colour. Save rebuilds the
 * mask from mWeeklist and returns the edited values with issettingalarm true; back returns the
 * saved defaults with issettingalarm false.
 */
package com.evmero.pulseware.myveepoo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.evmero.fragment.customview.PickerView;
import com.evmero.pulsewave.R;

import java.util.ArrayList;
import java.util.List;

/**
 * @description :   自定义闹钟
 */

public class AlarmActivity extends Activity {


    /**
     * Snapshot of the incoming values, taken before any edit; callBackEvent returns these so a
     * back press leaves the caller's alarm unchanged.
     */
    private int default_alarmHour;
    private int default_alarmMinut;
    private String default_weekstr;
    private int default_result;

    private String weekStr;
    private int alarmHour;
    private int alarmMinute;
    /**
     * One Week per day view, filled once by initWeek; index 0 pairs with week_one and with the
     * last character of the mask.
     */
    private ArrayList<Week> mWeeklist = new ArrayList<Week>();
    private int defaultColor = 0;
    private int selectColor;
    /**
     * Passed back as the result code of setResult; it is not used as a request code here.
     */
    private int reslutCode;

    PickerView minute_pv;
    PickerView second_pv;

    @ViewInject(R.id.week_one)
    private TextView weekOne;
    @ViewInject(R.id.week_two)
    private TextView weekTwo;
    @ViewInject(R.id.week_three)
    private TextView weekThree;
    @ViewInject(R.id.week_four)
    private TextView weekFour;
    @ViewInject(R.id.week_five)
    private TextView weekFive;
    @ViewInject(R.id.week_six)
    private TextView weekSix;
    @ViewInject(R.id.week_seven)
    private TextView weekSeven;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settingalarm);
        ViewUtils.inject(this);

        // weekstr has no fallback, so the caller must supply a mask; the hour and minute fall back
        // to 8 and 0.
        weekStr = this.getIntent().getStringExtra("weekstr");
        alarmHour = this.getIntent().getIntExtra("alarmhour", 8);
        alarmMinute = this.getIntent().getIntExtra("alarmminute", 0);
        reslutCode = this.getIntent().getIntExtra("resultcode", 0);

        //设置默认值
        default_weekstr=weekStr;
        default_alarmHour=alarmHour;
        default_alarmMinut=alarmMinute;
        reslutCode = this.getIntent().getIntExtra("resultcode", 0);


        initView(alarmHour, alarmMinute, weekStr);

    }


    /**
     * The colours must be read before initWeek runs, because it paints each day view with one of
     * them.
     */
    private void initView(int alarmhour, int alarmMinute , String weekStr) {
        minute_pv = (PickerView) findViewById(R.id.minute_pv);
        second_pv = (PickerView) findViewById(R.id.second_pv);
        selectColor = this.getResources().getColor(R.color.deep_purple);
        defaultColor = this.getResources().getColor(R.color.text_color);
        minute_pv.setTextColor(0);
        second_pv.setTextColor(0);
        initPickerView(alarmhour, alarmMinute);
        initWeek(weekStr);
    }

    /**
     * 初始化显示星期状态
     *
     * @param weekStr
     */
    public void initWeek(String weekStr) {
        // The mask is reversed so its last character lands at index 0. Example: "0000011" becomes
        // "1100000", which selects week_one and week_two. Any length other than seven leaves
        // mWeeklist empty.
        StringBuffer sb = new StringBuffer(weekStr);
        char[] strs = sb.reverse().toString().toCharArray();
        if (strs.length == 7) {
            Week week ;
            for (int i = 0; i < 7; i++) {
                if (strs[i] == '0') {
                    week = new Week(false, getTextView(i));
                } else {
                    week = new Week(true, getTextView(i));
                }

                if (week.isSelect()) {
                    week.getTextView().setTextColor(selectColor);
                } else {
                    week.getTextView().setTextColor(defaultColor);
                }
                mWeeklist.add(week);
            }
        }
    }


    /**
     * 初始化滚动条
     *
     * @param alarmhour
     * @param alarmminute
     */
    private void initPickerView(int alarmhour, int alarmminute) {

        // Labels are zero-padded so position n in each list reads as n; for example, hour 8 is
        // "08". The listeners parse labels back with Integer.valueOf, which reads "08" as 8.
        List<String> pList = new ArrayList<String>();
        List<String> dList = new ArrayList<String>();
        for (int i = 0; i < 24; i++) {
            String str = null;
            if (i < 10) {
                str = "0" + i;
            } else {
                str = "" + i;
            }
            pList.add(str);
        }
        minute_pv.setData(pList);

        for (int i = 0; i < 60; i++) {
            String str = null;
            if (i < 10) {
                str = "0" + i;
            } else {
                str = "" + i;
            }
            dList.add(str);
        }
        second_pv.setData(dList);

        // The hour and minute double as list positions, which works because position n holds the
        // label for n.
        minute_pv.setSelected(alarmhour);
        second_pv.setSelected(alarmminute);


        minute_pv.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                // alarmHour changes only when the picker reports a selection; otherwise save
                // returns the value that came in the Intent.
                alarmHour = Integer.valueOf(text);
            }
        });
        second_pv.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                alarmMinute = Integer.valueOf(text);
            }
        });

    }



    /**
     * position starts at 10 as a "not a day" marker. Only the seven day ids set it below 7, so
     * save and any other id skip changeWeekView.
     */
    @OnClick({
            R.id.as_save, R.id.title_back,
            R.id.week_one, R.id.week_two, R.id.week_three, R.id.week_four, R.id.week_five, R.id.week_six, R.id.week_seven
    })
    private void OnClick(View v) {
        int position = 10;

        switch (v.getId()) {
            //返回
            case R.id.title_back:
                callBackEvent();
                // Uses return rather than break because the activity is already finishing.
                return;

            //保存
            case R.id.as_save:
                result();
                break;

            case R.id.week_one:
                position = 0;
                break;

            case R.id.week_two:
                position = 1;
                break;

            case R.id.week_three:
                position = 2;
                break;

            case R.id.week_four:
                position = 3;
                break;

            case R.id.week_five:
                position = 4;
                break;

            case R.id.week_six:
                position = 5;
                break;

            case R.id.week_seven:
                position = 6;
                break;

            default:
                break;
        }

        if (position < 7) {
            changeWeekView(position);
        }

    }

    /**
     * 点击确定，返回
     */
    private void result() {
        // Builds the mask in list order and then reverses it, undoing what initWeek did. Example:
        // week_one and week_two selected give "1100000", which is returned as "0000011".
        StringBuffer sb = new StringBuffer();
        for (Week mWeek : mWeeklist) {
            if (mWeek.isSelect()) {
                sb.append('1');
            }else {
                sb.append('0');
            }
        }

        String weekResult = sb.reverse().toString();
        Intent intent = new Intent();
        intent.putExtra("weekstr", weekResult);
        intent.putExtra("alarmhour", alarmHour);
        intent.putExtra("alarmminute", alarmMinute);
        // true tells the caller to apply the returned values; callBackEvent sends false.
        intent.putExtra("issettingalarm", true);
        this.setResult(reslutCode, intent);
        AlarmActivity.this.finish();

    }

    /**
     * 改变星期几的显示颜色
     *
     * @param position
     */
    private void changeWeekView(int position) {
        // Flips the day's selection and repaints its text in the matching colour.
        Week pWeek = mWeeklist.get(position);
        if (pWeek.isSelect()) {
            pWeek.getTextView().setTextColor(defaultColor);
            pWeek.setSelect(false);
        } else {
            pWeek.getTextView().setTextColor(selectColor);
            pWeek.setSelect(true);
        }
    }

    /**
     * 选择星期几
     */
    class Week {

        /**
         * Pairs a day's selected flag with the TextView that shows it.
         */
        private boolean isSelect;
        private TextView textView;

        public Week(boolean isSelect, TextView textView) {
            this.isSelect = isSelect;
            this.textView = textView;
        }

        public boolean isSelect() {
            return isSelect;
        }

        public void setSelect(boolean isSelect) {
            this.isSelect = isSelect;
        }

        public TextView getTextView() {
            return textView;
        }

        public void setTextView(TextView textView) {
            this.textView = textView;
        }
    }

    /**
     * Maps positions 0 to 6 to the seven day views in order; any other position returns null.
     */
    private TextView getTextView(int position) {
        TextView tv = null;
        switch (position) {
            case 0:
                tv = weekOne;
                break;

            case 1:
                tv = weekTwo;
                break;

            case 2:
                tv = weekThree;
                break;

            case 3:
                tv = weekFour;
                break;

            case 4:
                tv = weekFive;
                break;

            case 5:
                tv = weekSix;
                break;

            case 6:
                tv = weekSeven;
                break;

            default:
                break;
        }
        return tv;
    }

    /**
     * The back key runs callBackEvent, which sets the result and finishes, before the default key
     * handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                  callBackEvent();
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    //返回事件
    private void callBackEvent(){
        // Returns the values captured in onCreate with issettingalarm false, so the caller keeps
        // its alarm as it was.
        Intent intent = new Intent();

        intent.putExtra("weekstr", default_weekstr);
        intent.putExtra("alarmhour", default_alarmHour);
        intent.putExtra("alarmminute", default_alarmMinut);
        intent.putExtra("issettingalarm", false);
        this.setResult(reslutCode, intent);
        AlarmActivity.this.finish();
    }
}
