/*
 * Loads one day's HalfHourRate rows on a pool thread, matched by date plus either device address
 * or account, as the construction-time type selects. SqlHelper.getHalfRate blocks on the result
 * and then drops readings outside 30–200.
 */
package com.evmero.sql;

import com.activeandroid.query.Select;
import com.evmero.service.bean.HalfHourRate;

import java.util.List;
import java.util.concurrent.Callable;

public class SearchHalfRate implements Callable<List<HalfHourRate>> {
    private String date;
    private String bluetoothAddress;
    private String account;
    private int type;

    public SearchHalfRate(String date, String address, String account, int type) {
        this.date = date;
        this.bluetoothAddress = address;
        this.account = account;
        this.type = type;
    }

    @Override
    public List<HalfHourRate> call() {
        List<HalfHourRate> halfRateList = null;
        // SEARCH_BY_ACCOUNT and unknown types fall through and return null; SqlHelper.getHalfRate
        // checks for null before filtering.
        switch (type) {
            case SqlHelper.SEARCH_BY_DAY_ADDRESS:
                halfRateList = getAllHalfHourRatebyAddress();
                break;
            case SqlHelper.SERARCH_BY_DAY_ACCOUNT:
                halfRateList = getAllHalfHourRatebyAccount();
                break;
        }
        return halfRateList;
    }

    /**
     * Both Dates and BluetoothAddresss must match, so an empty address from SqlHelper's default
     * matches only rows stored with an empty address.
     */
    private List<HalfHourRate> getAllHalfHourRatebyAddress() {
        return new Select()
                .from(HalfHourRate.class)
                .where("Dates=?", date)
                .where("BluetoothAddresss=?", bluetoothAddress)
                .execute();
    }

    /**
     * new Select()的用法，注意多个where条件最后合并成一个sql语句
     */
    private List<HalfHourRate> getAllHalfHourRatebyAccount() {
        return new Select()
                .from(HalfHourRate.class)
                .where("Dates=?", date)
                .where("Accounts=?", account)
                .execute();
    }
}
