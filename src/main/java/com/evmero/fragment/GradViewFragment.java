/*
 * A fragment that fills a GridView with seven tiles. Each tile pairs an icon from imagelist with
 * the same-index label from gridview_list_str, and the list goes to GridAdapter. No further data
 * is loaded.
 */
package com.evmero.fragment;

import android.view.View;
import android.widget.GridView;

import com.evmero.adapter.GridAdapter;
import com.evmero.pulsewave.R;
import com.evmero.util.InflateUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class GradViewFragment extends BaseFragment {

    private GridView mGridView;
    private GridAdapter mGridAdapter;
    private String[] textlist;

    /**
     * Cleared and refilled with seven items on each initView call.
     */
    private ArrayList<HashMap<String, Object>> mdata = new ArrayList<HashMap<String, Object>>();
    private static final Integer[] imagelist = new Integer[]{R.drawable.round_running,
            R.drawable.round_rate, R.drawable.round_drink, R.drawable.round_eating, R.drawable.round_sleep,
            R.drawable.round_plan, R.drawable.round_check};
    private HashMap<String, Object> item;

    @Override
    public View initView() {
        baseView = InflateUtil.inflate(context, R.layout.activity_grad);
        mGridView = (GridView) baseView.findViewById(R.id.gridview);
        textlist = context.getResources().getStringArray(R.array.gridview_list_str);
        mdata.clear();
        // The bound comes from imagelist, which has seven entries. gridview_list_str needs at
        // least seven strings or textlist[i] throws; any extra strings are ignored.
        for (int i = 0; i < imagelist.length; i++) {
            item = new HashMap<String, Object>();
            item.put("img", imagelist[i]);
            item.put("txt", textlist[i]);
            mdata.add(item);
        }
        mGridAdapter = new GridAdapter(context, mdata);
        mGridView.setAdapter(mGridAdapter);
        return baseView;
    }

    @Override
    public void initData() {

    }

}
