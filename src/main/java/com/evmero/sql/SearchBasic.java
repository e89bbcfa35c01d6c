/*
 * Loads BasicData rows on a pool thread in one of three ways chosen by type: by date and device
 * address, by date and account, or by account across all dates. Unlike the other search tasks it
 * handles SEARCH_BY_ACCOUNT, which SqlHelper.getBasicData(int) pairs with an empty date.
 */
package com.evmero.sql;

import com.activeandroid.query.Select;
import com.evmero.service.bean.BasicData;

import java.util.List;
import java.util.concurrent.Callable;

public class SearchBasic implements Callable<List<BasicData>> {
    private String date;
    private String bluetoothAddress;
    private String account;
    private int type;

    public SearchBasic(String date, String address, String account, int type) {
        this.date = date;
        this.bluetoothAddress = address;
        this.account = account;
        this.type = type;
    }

    @Override
    public List<BasicData> call() {
        List<BasicData> BasicList = null;
        // A type outside 0–2 leaves the list null.
        switch (type) {
            case SqlHelper.SEARCH_BY_DAY_ADDRESS:
                BasicList = getAllBasicbyAddress();
                break;
            case SqlHelper.SERARCH_BY_DAY_ACCOUNT:
                BasicList = getAllBasicbyAccount();
                break;
            case SqlHelper.SEARCH_BY_ACCOUNT:
                BasicList = getAllBasicNoDateWithAccounts();
                break;

        }
        return BasicList;
    }


    /**
     * Returns only rows where both Dates and BluetoothAddresss match.
     */
    public List<BasicData> getAllBasicbyAddress() {
        return new Select()
                .from(BasicData.class)
                .where("Dates=?", date)
                .where("BluetoothAddresss=?", bluetoothAddress)
                .execute();
    }

    /**
     * new Select()的用法，注意多个where条件最后合并成一个sql语句
     */
    public List<BasicData> getAllBasicbyAccount() {
        return new Select()
                .from(BasicData.class)
                .where("Dates=?", date)
                .where("Accounts=?", account)
                .execute();
    }

    /**
     * The date field is not used here, so the empty date passed by SqlHelper.getBasicData(int) has
     * no effect on this query.
     */
    public List<BasicData> getAllBasicNoDateWithAccounts() {
        return new Select()
                .from(BasicData.class)
                .where("Accounts=?", account)
                .execute();
    }
}
