/*
 * Shows two swipeable pages, one for honors and one for friends, in a ViewPager with an underline
 * indicator. onCreate inflates both page views first; initListView then fills the friend page's
 * list with placeholder rows, and initPager adds both pages to the adapter and links the
 * indicator. The page-change callbacks are implemented but do nothing.
 */
package com.evmero.pulseware.personcenter;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.evmero.adapter.CustomPagerAdapter;
import com.evmero.adapter.HonorAdapter;
import com.evmero.pulsewave.R;
import com.evmero.util.InflateUtil;

import java.util.ArrayList;
import java.util.HashMap;

import net.evmero.lib.viewpagerindicator.UnderlinePageIndicator;

public class MyHonorActivity extends Activity implements ViewPager.OnPageChangeListener {

    UnderlinePageIndicator mHonorIndicator;
    private ViewPager mHonorVeiwPage;
    private CustomPagerAdapter mPagerAdapter;
    private View myHonor;
    private View myFriend;
    /**
     * Page order is fixed by insertion: index 0 is the honor page and index 1 the friend page.
     */
    private ArrayList<View> pageList = new ArrayList<View>();

    /**
     * 好友列表
     */
    private ListView mFriendList;
    private HonorAdapter mHonorAdapter;
    /**
     * Rows given to HonorAdapter; each one is an empty map.
     */
    private ArrayList<HashMap<String, Object>> mFriendData = new ArrayList<HashMap<String, Object>>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_honor);
        mHonorIndicator = (UnderlinePageIndicator) findViewById(R.id.honor_indicator);
        mHonorVeiwPage = (ViewPager) findViewById(R.id.honor_viewpager);
        myHonor = InflateUtil.inflate(this, R.layout.pager_honor_myhonor);
        myFriend = InflateUtil.inflate(this, R.layout.pager_honor_myfriend);
        // myFriend must already be inflated, because initListView looks up the friend list inside
        // it.
        initListView();
        initPager();
    }

    // 设置ViewPager
    private void initPager() {
        // initPager runs once from onCreate. Another call would append the same two views again to
        // this field list.
        pageList.add(myHonor);
        pageList.add(myFriend);
        mPagerAdapter = new CustomPagerAdapter(pageList);
        mHonorVeiwPage.setAdapter(mPagerAdapter);
        mHonorIndicator.setViewPager(mHonorVeiwPage);
        // The page-change listener is registered on the indicator rather than on the ViewPager;
        // all three callbacks are empty.
        mHonorIndicator.setOnPageChangeListener(this);
    }

    private void initListView() {
        mFriendList = (ListView) myFriend.findViewById(R.id.honor_friend_list);
        // 填充9个空白条目
        for (int i = 0; i < 9; i++) {
            HashMap<String, Object> item = new HashMap<>();
            mFriendData.add(item);
        }
        mHonorAdapter = new HonorAdapter(this, mFriendData);
        mFriendList.setAdapter(mHonorAdapter);
    }


    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {

    }

}
