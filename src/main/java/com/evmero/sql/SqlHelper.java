/*
 * Gives the app one shared object for reading and clearing records kept per date, device address
 * and account. getInstance copies the address, account and two flags from shared preferences into
 * static fields and picks the search type; each get method then builds a search task from those
 * fields, runs it on a cached thread pool and blocks for the list. HalfHourRate and AngiocarpyBean
 * lists are range-filtered before return, while clearing is submitted without waiting. The fields
 * are static and overwritten on every getInstance call, so getHelper alone uses whatever the last
 * getInstance stored.
 */
package com.evmero.sql;

import android.content.Context;

import com.evmero.service.bean.AngiocarpyBean;
import com.evmero.service.bean.BasicData;
import com.evmero.service.bean.HalfHourRate;
import com.evmero.service.bean.OriginalDailyBean;
import com.evmero.service.bean.SleepBean;
import com.evmero.service.bean.SportBean;
import com.evmero.util.SharedPreferencesUtil;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * 用户刷新数据库的接口
 *
 */

public class SqlHelper {
    private final String TAG = "SqlHelper";

    //数据库查询与清除的类型
    public static final int SEARCH_BY_DAY_ADDRESS = 0;
    public static final int SERARCH_BY_DAY_ACCOUNT = 1;
    public static final int SEARCH_BY_ACCOUNT = 2;
    /**
     * 10 and 11 select the ClearData branch and are read only by ClearData.call, apart from the
     * search types 0–2.
     */
    public static final int CLEAR_ALL_UNBINDER = 10;
    public static final int CLEAR_TODAY_DATA = 11;

    //单例 ，进行查询指定天
    private static volatile SqlHelper singleSearchSql = new SqlHelper();
    private static volatile SqlHelper mSingleSearchSql;
    private static boolean passPwd;

    /**
     * Stays 1 (date and account) until getInstance runs.
     */
    private static int type = 1;
    private static String bluetoothAddress = "";
    private static String account = "";
    private static boolean isBinderAccount = true;
    /**
     * Per-instance pool created lazily by getExcetorService; getHelper returns the same instance
     * each time, so its callers share it.
     */
    ExecutorService mExecutors;

    private SqlHelper() {

    }

    /**
     * One pool for every caller, made on the first call and never shut down, so a caller on
     * another thread can still submit to the pool it was handed.
     */
    public synchronized ExecutorService getExcetorService() {
        if (mExecutors == null) {
            mExecutors = Executors.newCachedThreadPool();
        }
        return mExecutors;
    }

    /**
     * 获取单例时使用双重检查，避免被初始化多次
     */
    public static SqlHelper getHelper() {
        if (mSingleSearchSql == null) {
            synchronized (SqlHelper.class) {
                if (mSingleSearchSql == null) {
                    mSingleSearchSql = new SqlHelper();
                }
            }
        }
        return mSingleSearchSql;
    }

    /**
     * 获取SqlHelper
     * 注意，不能new 通常使用signalSearchSql，  SqlHelper singleSearchSql = SqlHelper.getInstance(context);
     */
    public static SqlHelper getInstance(Context context) {
        //type决定搜索的条件，是只通过蓝牙地址，还是带上account,默认是搜索所有的（带account）
        bluetoothAddress = SharedPreferencesUtil.getString(context, "device_address", "");
        // The "unBinder" default is the same account ClearData.clearAllUnBinder deletes by, so
        // queries and that clear act on the same rows.
        account = SharedPreferencesUtil.getString(context, "info_person_account", "unBinder");
        isBinderAccount = SharedPreferencesUtil.getBoolean(context, "binder_account", true);
        passPwd = SharedPreferencesUtil.getBoolean(context, "is_device_pass_word", false);
        // Example: is_device_pass_word true and binder_account false give type 0, matching on
        // address; any other combination, such as both true, gives 1, matching on account.
        if (passPwd && !isBinderAccount) {
            type = SEARCH_BY_DAY_ADDRESS;
        } else {
            type = SERARCH_BY_DAY_ACCOUNT;
        }
        //注意，地址，账号这些动态属性需要在每次调用的时候，动态获取
        return getHelper();
    }

    public List<SleepBean> getSleep(String day) {
        List<SleepBean> mSleepData = null;
        // The task captures the current static address, account and type; get blocks this thread
        // until the pool thread finishes the query.
        Future<List<SleepBean>> listSleep = getExcetorService().submit(new SearchSleep(day, bluetoothAddress, account, type));
        try {
            mSleepData = listSleep.get();
        } catch (InterruptedException e) {
            e.printStackTrace();
            // Restores the interrupt flag for code above this call; the method then returns null.
            Thread.currentThread().interrupt();
        } catch (ExecutionException e) {
            // A failure inside the query is only printed, so callers see null instead of an
            // exception.
            e.printStackTrace();
        }
        return mSleepData;
    }

    public List<HalfHourRate> getHalfRate(String day) {
        List<HalfHourRate> mHalfHourRateData = null;
        Future<List<HalfHourRate>> listHalfRate = getExcetorService()
                .submit(new SearchHalfRate(day, bluetoothAddress, account, type));
        try {
            mHalfHourRateData = listHalfRate.get();
        } catch (InterruptedException e) {
            e.printStackTrace();
            Thread.currentThread().interrupt();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        if(mHalfHourRateData!=null){
            Iterator<HalfHourRate> ratelist =mHalfHourRateData.iterator();
            while (ratelist.hasNext()) {
                HalfHourRate mHalfHourRate = ratelist.next();
                int rate = mHalfHourRate.getRate();
                // Keeps only rates from 30 to 200 inclusive; for example 29 and 201 are removed,
                // 30 and 200 kept.
                if(rate == 0||(rate<30||rate>200)){
                    ratelist.remove();
                }
            }
        }
        return mHalfHourRateData;
    }

    public List<SportBean> getSport(String day) {
        List<SportBean> mSportData = null;
        Future<List<SportBean>> listSport = getExcetorService().submit(new SearchSport(day, bluetoothAddress, account, type));
        try {
            mSportData = listSport.get();
        } catch (InterruptedException e) {
            e.printStackTrace();
            Thread.currentThread().interrupt();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return mSportData;
    }


    public List<AngiocarpyBean> getAngio(String day) {
        List<AngiocarpyBean> mAngioData = null;
        Future<List<AngiocarpyBean>> listAngioData = getExcetorService()
                .submit(new SearchAngio(day, bluetoothAddress, account, type));
        if (listAngioData != null) {
            try {
                mAngioData = listAngioData.get();
            } catch (InterruptedException e) {
                e.printStackTrace();
                Thread.currentThread().interrupt();
            } catch (ExecutionException e) {
                e.printStackTrace();
            }

            if(mAngioData!=null){
                // Sorts by AngiocarpyBean's own ordering before filtering, so the returned list
                // keeps that order.
                Collections.sort(mAngioData);
                Iterator<AngiocarpyBean> angiolist =mAngioData.iterator();
                while (angiolist.hasNext()) {
                    AngiocarpyBean mAngio = angiolist.next();
                    int high= mAngio.getHighPressure();
                    int low= mAngio.getLowPressure();
                    // Keeps a reading only if high is 60–300 and low is 20–200, both inclusive;
                    // for example 120/80 stays, while 310/90 and 120/15 are removed.
                    if(!(high>=60&&high<=300&&low<=200&&low>=20)){
                        angiolist.remove();
                    }
                }
            }

            return mAngioData;
        } else {
            return mAngioData;
        }
    }

    /**
     * type:CLEAR_ALL_UNBINDER:SqlHelper.CLEAR_ALL_UNBINDER
     * type:CLEAR_TODAY_DATA:SqlHelper.CLEAR_TODAY_DATA
     */
    public void clearNullAccountDate(int type) {
        // Returns at once; the Future is dropped, so callers can't tell when the delete finishes,
        // and a query made right after may still see the old rows.
        getExcetorService().submit(new ClearData(type));
    }

    public List<OriginalDailyBean> getOriginalDailyBean(String day) {
        List<OriginalDailyBean> mOriginData = null;
        Future<List<OriginalDailyBean>> listOriginData = getExcetorService()
                .submit(new SearchOriginalDaily(day, bluetoothAddress, account, type));
        try {
            mOriginData = listOriginData.get();
        } catch (InterruptedException e) {
            e.printStackTrace();
            Thread.currentThread().interrupt();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return mOriginData;
    }

    /**
     * 获取所有的基础数据
     */
    public List<BasicData> getBasicData(int type) {
        // With SEARCH_BY_ACCOUNT the empty day is ignored and all the account's rows come back;
        // with 0 or 1 it matches only rows whose Dates is empty.
        return getBasicData("",type);
    }

    /**
     * 获取基础数据
     */
    public List<BasicData> getBasicData(String day,int type) {
        List<BasicData> mOriginData = null;
        Future<List<BasicData>> listOriginData = getExcetorService()
                .submit(new SearchBasic(day, bluetoothAddress, account, type));
        try {
            mOriginData = listOriginData.get();
        } catch (InterruptedException e) {
            e.printStackTrace();
            Thread.currentThread().interrupt();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return mOriginData;
    }

}
