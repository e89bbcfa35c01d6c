package com.evmero.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ImageView;

import com.activeandroid.Model;
import com.activeandroid.content.ContentProvider;
import com.evmero.fragment.customview.MenuPopupWindow;
import com.evmero.fragment.customview.RadialMenuWidget;
import com.evmero.pulseware.PersonCenterActivity;
import com.evmero.pulseware.group.GroupActivity;
import com.evmero.pulseware.help.FeedBackActivity;
import com.evmero.pulseware.notify.NotifyActivity;
import com.evmero.pulseware.setting.AboutUsActivity;
import com.evmero.pulsewave.R;
import com.evmero.service.bean.BasicData;
import com.evmero.service.bean.HalfHourRate;
import com.evmero.service.bean.SleepBean;
import com.evmero.service.bean.SportBean;
import com.evmero.sql.SqlHelper;
import com.evmero.util.ConvertHelper;
import com.evmero.util.DateUtil;
import com.evmero.util.InflateUtil;
import com.evmero.util.LoggerUtil;
import com.evmero.util.SharedPreferencesUtil;
import com.evmero.util.VeeUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.velrivia.config.HttpUrl;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * 健康页：饼状菜单显示今天的心率、睡眠、步数与健康分，扇区打开各项详情，右上角打开快捷菜单
 */
public class HealthFragment extends BaseFragment implements View.OnClickListener {
    /**
     * 未读的健康资讯条数，HealthInfoList下载后清零
     */
    public static int healthInfoCount = 0;
    private RadialMenuWidget mRadialMenu;
    private ImageView mQuickMenuImg;
    private MenuPopupWindow mMenuWindow;
    private HealthBroadcast mHealthBroadcast = new HealthBroadcast();
    /**
     * 主界面定时读步数（MainActivity.schedReadSport）回复的今天步数，0为尚未收到
     */
    private int mLiveStep = 0;
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private Runnable mRefresh = new Runnable() {
        @Override
        public void run() {
            showTodayData();
        }
    };
    /**
     * 数据库存入步数、心率、睡眠或健康分时（读手表、上传时算出当天的健康分、新手机下载数据）刷新，连续保存只刷新一次
     */
    private ContentObserver mDataObserver = new ContentObserver(null) {
        @Override
        public void onChange(boolean selfChange) {
            mHandler.removeCallbacks(mRefresh);
            mHandler.post(mRefresh);
        }
    };

    @Override
    public View initView() {
        baseView = InflateUtil.inflate(context, R.layout.fragment_health);
        mRadialMenu = (RadialMenuWidget) baseView.findViewById(R.id.health_radial_menu);
        // 扇区文字的偏移按这个圆环定好，每个扇区的文字都落在自己的弧上，分数留在中心圆内
        mRadialMenu.setInnerRingRadius(60, 150);
        // 扇区名 "0".."4" 依次是心率、亲情守护、血压、睡眠、运动
        for (int i = 0; i < 5; i++) {
            mRadialMenu.addMenuEntry(new HealthMenuEntry(String.valueOf(i)));
        }
        mQuickMenuImg = (ImageView) getActivity().findViewById(R.id.fragment_head_img_right);
        mQuickMenuImg.setVisibility(View.VISIBLE);
        mQuickMenuImg.setOnClickListener(this);
        return baseView;
    }

    @Override
    public void initData() {
        LocalBroadcastManager.getInstance(context).registerReceiver(mHealthBroadcast,
                new IntentFilter("read_or_close_step_counts"));
        for (Class<? extends Model> table : Arrays.asList(SportBean.class, HalfHourRate.class, SleepBean.class,
                BasicData.class)) {
            context.getContentResolver().registerContentObserver(ContentProvider.createUri(table, null), true,
                    mDataObserver);
        }
        getHealthInfoCount();
    }

    @Override
    public void onResume() {
        super.onResume();
        showTodayData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LocalBroadcastManager.getInstance(context).unregisterReceiver(mHealthBroadcast);
        context.getContentResolver().unregisterContentObserver(mDataObserver);
        mHandler.removeCallbacks(mRefresh);
        mQuickMenuImg.setVisibility(View.GONE);
    }

    /**
     * 从数据库读取今天的数据；睡眠与睡眠页一样取昨天入睡的记录
     */
    private void showTodayData() {
        String today = DateUtil.getToday();
        SqlHelper sql = SqlHelper.getInstance(context);
        List<SportBean> sport = sql.getSport(today);
        mRadialMenu.setSportStr(mLiveStep != 0 ? String.valueOf(mLiveStep) : sport == null || sport.isEmpty() ? "0"
                : String.valueOf(sport.get(sport.size() - 1).getStepCount()));
        List<HalfHourRate> rate = sql.getHalfRate(today);
        if (rate != null && !rate.isEmpty()) {
            Collections.sort(rate);// 最近的半小时在前
            mRadialMenu.setRate(String.valueOf(rate.get(0).getRate()));
        } else {
            mRadialMenu.setRate("0");
        }
        List<SleepBean> sleep = sql.getSleep(DateUtil.getOffsetDate(today, -1));
        int sleepTime = 0;
        if (sleep != null) {
            for (SleepBean sleepBean : sleep) {
                if (sleepBean.getDeepSleepTime() > -1) {
                    sleepTime += sleepBean.getDeepSleepTime();
                }
                if (sleepBean.getLowSleepTime() > -1) {
                    sleepTime += sleepBean.getLowSleepTime();
                }
            }
        }
        mRadialMenu.setSleep(sleepTime / 60 + "h" + sleepTime % 60 + "m");
        List<BasicData> basic = sql.getBasicData(today, SqlHelper.SERARCH_BY_DAY_ACCOUNT);
        int score = basic == null || basic.isEmpty() ? 0 : basic.get(basic.size() - 1).getDayHealthScore();
        mRadialMenu.setCenterScoreText(String.valueOf(score));
        mRadialMenu.setCenterText(getString(R.string.health_fragment_score));
        mRadialMenu.invalidate();
        LoggerUtil.d("HealthFragment", "today=" + today + " rate=" + mRadialMenu.getRate() + " sleep="
                + mRadialMenu.getSleep() + " step=" + mRadialMenu.getSprot() + " score=" + score);
    }

    /**
     * 获取未读健康资讯条数，有新资讯时通知主界面显示红点
     */
    private void getHealthInfoCount() {
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", SharedPreferencesUtil.getString(context, "http_authorzation", ""));
        String url = HttpUrl.GET_HEALTH_NEW_INFO_NUMBER + "?Ltype="
                + getResources().getConfiguration().locale.getLanguage();
        new HttpUtils().send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> info) {
                int count = VeeUtil.getInterValue(info.result.trim());
                LoggerUtil.d("HealthFragment", "new health info=" + count);
                if (count > 0) {
                    healthInfoCount = count;
                    LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("have_new_health_info"));
                }
            }

            @Override
            public void onFailure(HttpException err, String msg) {
                LoggerUtil.d("HealthFragment", "new health info failed " + err.getExceptionCode());
            }
        });
    }

    /**
     * 右上角图标打开快捷菜单；菜单各行打开对应页面
     */
    @Override
    public void onClick(View v) {
        Class<?> target = null;
        switch (v.getId()) {
            case R.id.fragment_head_img_right:
                mMenuWindow = new MenuPopupWindow(context, this);
                mMenuWindow.showAsDropDown(mQuickMenuImg);
                return;
            case R.id.popmenu_help:
                target = HelpFragment.class;
                break;
            case R.id.popmenu_personinfo:
                target = PersonCenterActivity.class;
                break;
            case R.id.popmenu_notify:
                target = NotifyActivity.class;
                break;
            case R.id.popmenu_group:
                target = GroupActivity.class;
                break;
            case R.id.popmenu_about:
                target = AboutUsActivity.class;
                break;
            case R.id.popmenu_feedback:
                target = FeedBackActivity.class;
                break;
            default:
                break;
        }
        mMenuWindow.dismiss();
        if (target != null) {
            context.startActivity(new Intent(context, target));
        }
    }

    /**
     * 读步数的回复：同运动页一样，第6字节为00时是今天的步数；为0时仍显示数据库中的步数
     */
    class HealthBroadcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            byte[] value = intent.getByteArrayExtra("value");
            String[] hexStrArr = ConvertHelper.byte2HexToStrArr(value);
            if (hexStrArr.length > 6 && hexStrArr[5].equals("00")) {
                mLiveStep = VeeUtil.getSportByValue(value);
                showTodayData();
            }
        }
    }

    /**
     * 饼状菜单的扇区，按名字由RadialMenuWidget打开对应页面
     */
    class HealthMenuEntry implements RadialMenuWidget.RadialMenuEntry {
        private String mName;

        HealthMenuEntry(String name) {
            mName = name;
        }

        @Override
        public String getName() {
            return mName;
        }

        @Override
        public void menuActiviated() {
            LoggerUtil.d("HealthFragment", "menu " + mName);
        }

        @Override
        public List<RadialMenuWidget.RadialMenuEntry> getChildren() {
            return null;
        }
    }
}
