/*
 * Loads one day's OriginalDailyBean rows on a pool thread, matched by date and either the device
 * address or the account, per the type fixed at construction. SqlHelper.getOriginalDailyBean hands
 * the list to its caller unchanged.
 */
package com.evmero.sql;

import com.activeandroid.query.Select;
import com.evmero.service.bean.OriginalDailyBean;

import java.util.List;
import java.util.concurrent.Callable;

public class SearchOriginalDaily implements Callable<List<OriginalDailyBean>> {
    /**
     * All four fields are set once in the constructor, so each query needs a new instance carrying
     * current values.
     */
    private String date;
    private String bluetoothAddress;
    private String account;
    private int type;

    public SearchOriginalDaily(String date, String address, String account, int type) {
        this.date = date;
        this.bluetoothAddress = address;
        this.account = account;
        this.type = type;
    }

    @Override
    public List<OriginalDailyBean> call() {
        List<OriginalDailyBean> dailyList = null;
        // Only types 0 and 1 run a query; any other value returns null.
        switch (type) {
            case SqlHelper.SEARCH_BY_DAY_ADDRESS:
                dailyList = getAllDailybyAddress();
                break;
            case SqlHelper.SERARCH_BY_DAY_ACCOUNT:
                dailyList = getAllDailybyAccount();
                break;
        }
        return dailyList;
    }

    /**
     * new Select()的用法，注意多个where条件最后合并成一个sql语句
     */
    public List<OriginalDailyBean> getAllDailybyAddress() {
        return new Select()
                .from(OriginalDailyBean.class)
                .where("Dates=?", date)
                .where("BluetoothAddresss=?", bluetoothAddress)
                .execute();
    }

    /**
     * new Select()的用法，注意多个where条件最后合并成一个sql语句
     */
    private List<OriginalDailyBean> getAllDailybyAccount() {
        return new Select()
                .from(OriginalDailyBean.class)
                .where("Dates=?", date)
                .where("Accounts=?", account)
                .execute();
    }

}
