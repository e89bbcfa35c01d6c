/*
 * A fragment that shows the fragment_device layout and loads no data; FindFragment swaps it into
 * main_frame from its list.
 */
package com.evmero.fragment;

import android.view.View;

import com.evmero.pulsewave.R;
import com.evmero.util.InflateUtil;

public class DeviceFragment extends BaseFragment {
    @Override
    public View initView() {
        baseView = InflateUtil.inflate(context, R.layout.fragment_device);
        return baseView;
    }

    @Override
    public void initData() {

    }
}
