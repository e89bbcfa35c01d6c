/*
 * Loads one day's SportBean rows on a pool thread, matched on date plus either device address or
 * account according to the type given at construction. SqlHelper.getSport builds it from its
 * shared static address, account and type and waits for the list.
 */
package com.evmero.sql;

import com.activeandroid.query.Select;
import com.evmero.service.bean.SportBean;

import java.util.List;
import java.util.concurrent.Callable;

public class SearchSport implements Callable<List<SportBean>> {
    private String date;
    private String bluetoothAddress;
    private String account;
    private int type;

    public SearchSport(String date, String address, String account, int type) {
        this.date = date;
        this.bluetoothAddress = address;
        this.account = account;
        this.type = type;
    }

    @Override
    public List<SportBean> call() {
        List<SportBean> sportList = null;
        // A type other than 0 or 1 yields null.
        switch (type) {
            case SqlHelper.SEARCH_BY_DAY_ADDRESS:
                sportList = getAllSportbyAddress();
                break;
            case SqlHelper.SERARCH_BY_DAY_ACCOUNT:
                sportList = getAllSportbyAccount();
                break;
        }
        return sportList;
    }

    public List<SportBean> getAllSportbyAddress() {
        return new Select()
                .from(SportBean.class)
                .where("Dates=?", date)
                .where("BluetoothAddresss=?", bluetoothAddress)
                .execute();
    }

    /**
     * When no account is saved, SqlHelper passes "unBinder", so this then returns the rows kept
     * under that value.
     */
    public List<SportBean> getAllSportbyAccount() {
        return new Select()
                .from(SportBean.class)
                .where("Dates=?", date)
                .where("Accounts=?", account)
                .execute();
    }
}
