package com.evmero.fragment;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 主界面碎片的基类：子类在initView中加载布局，在initData中填充数据
 */
public abstract class BaseFragment extends Fragment {
    protected Context context;
    protected View baseView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        baseView = initView();
        initData();
        return baseView;
    }

    public abstract View initView();

    public abstract void initData();
}
