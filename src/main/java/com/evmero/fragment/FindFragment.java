/*
 * Builds the find screen's menu list. initView inflates the layout and calls initList, which pairs
 * each string of find_list_str with the same-index icon from circleImg, adds a shared arrow icon,
 * and hands the row maps to CustomAdapter. A tap either starts an activity or replaces the
 * main_frame container with the grid or device fragment. The order of the string array therefore
 * decides what each position opens.
 */
package com.evmero.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.evmero.adapter.CustomAdapter;
import com.evmero.pulseware.help.SupportActivity;
import com.evmero.pulseware.piemenu.LifeStyle;
import com.evmero.pulsewave.R;
import com.evmero.util.InflateUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FindFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    private List<Map<String, Object>> mFindDate = new ArrayList<Map<String, Object>>();
    private String[] mFindStr;
    private CustomAdapter mFindListAdapter;
    private ListView mFindList;
    /**
     * Indexed by string-array position in initList, so find_list_str may have at most five
     * entries; a sixth would throw ArrayIndexOutOfBoundsException.
     */
    private int[] circleImg = new int[]{R.drawable.find_one,
            R.drawable.find_two, R.drawable.find_three,
            R.drawable.find_four, R.drawable.find_five};

    @Override
    public View initView() {
        baseView = InflateUtil.inflate(context, R.layout.fragment_find);
        mFindList = (ListView) baseView.findViewById(R.id.find_list);
        initList();
        return baseView;
    }

    @Override
    public void initData() {
    }

    /**
     * mFindDate is cleared first, so each call rebuilds the same set of rows.
     */
    private void initList() {
        mFindStr = context.getResources().getStringArray(R.array.find_list_str);
        mFindDate.clear();
        Map<String, Object> mFindMap;
        for (int i = 0; i < mFindStr.length; i++) {
            mFindMap = new HashMap<String, Object>();
            mFindMap.put("img_left", circleImg[i]);
            mFindMap.put("txt", mFindStr[i]);
            mFindMap.put("img_right", R.drawable.find_right);
            mFindMap.put("contextname", "findFragment");
            mFindDate.add(mFindMap);
        }
        // A new adapter is built over the same list object on every call, replacing the one set
        // earlier.
        mFindListAdapter = new CustomAdapter(context, mFindDate);
        mFindList.setAdapter(mFindListAdapter);
        mFindList.setOnItemClickListener(this);
    }

    /**
     * Rows: lifestyle, health grid, device, after-sales support.
     */
    @Override
    public void onItemClick(AdapterView<?> arg0, View view, int position,
                            long arg3) {
        switch (position) {
            case 0:
                startActivity(new Intent(context, LifeStyle.class));
                break;
            case 1:
            case 2:
                // Position 1 shows GradViewFragment and position 2 shows DeviceFragment. Without
                // addToBackStack, Back does not return to this list.
                getFragmentManager().beginTransaction().replace(R.id.main_frame,
                        position == 1 ? new GradViewFragment() : new DeviceFragment()).commit();
                break;
            case 3:
                startActivity(new Intent(context, SupportActivity.class));
                break;
            // A fifth row, or any later position, falls through here and does nothing.
            default:
                break;
        }
    }

}
