/*
 * Builds the settings menu list. initView inflates the layout and calls initList, which turns each
 * entry of setting_list_str into a row map holding a left icon from circleImg, the label and a
 * shared arrow icon, and hands the rows to CustomAdapter. The fragment listens for row taps, and
 * two of the rows start activities.
 */
package com.evmero.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.evmero.adapter.CustomAdapter;
import com.evmero.pulseware.notify.NotifyActivity;
import com.evmero.pulseware.setting.AboutUsActivity;
import com.evmero.pulsewave.R;
import com.evmero.util.InflateUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SettingFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    private List<Map<String, Object>> mSettingDate = new ArrayList<Map<String, Object>>();
    private String[] mSettingStr;
    private CustomAdapter mSettingListAdapter;
    private ListView mSettingList;
    /**
     * Only three icons, indexed by string position in initList, so a fourth entry in
     * setting_list_str would throw ArrayIndexOutOfBoundsException.
     */
    private int[] circleImg = new int[]{R.drawable.setting_one_clear,
            R.drawable.setting_two_brocast, R.drawable.setting_six_about};

    @Override
    public View initView() {
        baseView = InflateUtil.inflate(context, R.layout.fragment_setting);
        mSettingList = (ListView) baseView.findViewById(R.id.setting_list);
        initList();
        return baseView;
    }

    @Override
    public void initData() {
    }

    /**
     * mSettingDate is cleared first, so each call rebuilds the same set of rows.
     */
    private void initList() {
        mSettingStr = context.getResources().getStringArray(R.array.setting_list_str);
        mSettingDate.clear();
        Map<String, Object> mSettingMap;
        for (int i = 0; i < mSettingStr.length; i++) {
            mSettingMap = new HashMap<String, Object>();
            mSettingMap.put("img_left", circleImg[i]);
            mSettingMap.put("txt", mSettingStr[i]);
            mSettingMap.put("img_right", R.drawable.healthrepo_see_right);
            // Unlike the find list, these rows carry no contextname entry.
            mSettingDate.add(mSettingMap);
        }
        // A new adapter is built over the same list object on each call, replacing the earlier
        // one.
        mSettingListAdapter = new CustomAdapter(context, mSettingDate);
        mSettingList.setAdapter(mSettingListAdapter);
        mSettingList.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View view, int position,
                            long arg3) {
        // Position 2 is the third row, shown with the setting_six_about icon. The About entry must
        // stay third in setting_list_str; row 1 (setting_two_brocast) opens the notification
        // settings, and row 0 does nothing.
        switch (position) {
            case 1:
                startActivity(new Intent(context, NotifyActivity.class));
                break;
            case 2:
                startActivity(new Intent(context, AboutUsActivity.class));
                break;
            default:
                break;
        }
    }
}
