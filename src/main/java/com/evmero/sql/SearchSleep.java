/*
 * Loads one day's SleepBean rows on a pool thread, matching the date plus the device address for
 * SEARCH_BY_DAY_ADDRESS or the account for SERARCH_BY_DAY_ACCOUNT. SqlHelper.getSleep returns the
 * result without further filtering.
 */
package com.evmero.sql;

import com.activeandroid.query.Select;
import com.evmero.service.bean.SleepBean;

import java.util.List;
import java.util.concurrent.Callable;

public class SearchSleep implements Callable<List<SleepBean>> {
    private final int ALL = 0;
    private final int YESTODAY = 1;
    private String date;
    private String bluetoothAddress;
    private String account;
    private int type;

    public SearchSleep(String date, String address, String account, int type) {
        this.date = date;
        this.bluetoothAddress = address;
        this.account = account;
        this.type = type;
    }

    @Override
    public List<SleepBean> call() {
        List<SleepBean> sleepList = null;
        // Other types, including SEARCH_BY_ACCOUNT, return null.
        switch (type) {
            case SqlHelper.SEARCH_BY_DAY_ADDRESS:
                sleepList = getAllSleepbyAddress();
                break;
            case SqlHelper.SERARCH_BY_DAY_ACCOUNT:
                sleepList = getAllSleepbyAccount();
                break;
        }
        return sleepList;
    }

    /**
     * Public, so it can also run directly on the calling thread instead of through the executor;
     * both conditions must hold.
     */
    public List<SleepBean> getAllSleepbyAddress() {
        return new Select()
                .from(SleepBean.class)
                .where("Dates=?", date)
                .where("BluetoothAddresss=?", bluetoothAddress)
                .execute();
    }

    /**
     * Rows saved under another account for the same date are excluded.
     */
    public List<SleepBean> getAllSleepbyAccount() {
        return new Select()
                .from(SleepBean.class)
                .where("Dates=?", date)
                .where("Accounts=?", account)
                .execute();
    }

}
