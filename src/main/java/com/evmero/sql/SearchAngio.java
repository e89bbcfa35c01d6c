/*
 * Loads the AngiocarpyBean rows for one date on a pool thread, matching either the device address
 * or the account, as the type given at construction selects. SqlHelper.getAngio builds it from its
 * shared address, account and type, then sorts and range-filters what comes back.
 */
package com.evmero.sql;

import com.activeandroid.query.Select;
import com.evmero.service.bean.AngiocarpyBean;

import java.util.List;
import java.util.concurrent.Callable;

public class SearchAngio implements Callable<List<AngiocarpyBean>> {
    private String date;
    private String bluetoothAddress;
    private String account;
    private int type;

    public SearchAngio(String date,String address,String account, int type) {
       this.date = date;
        this.bluetoothAddress = address;
        this.account = account;
        this.type = type;
    }

    @Override
    public List<AngiocarpyBean> call() {
        List<AngiocarpyBean> angioList = null;
        // Only the two day-based types are handled; SEARCH_BY_ACCOUNT or any other value returns
        // null rather than an empty list.
        switch (type) {
            case SqlHelper.SEARCH_BY_DAY_ADDRESS:
                angioList = getAllAngiobyAddress();
                break;
            case SqlHelper.SERARCH_BY_DAY_ACCOUNT:
                angioList = getAllAngiobyAccount();
                break;
        }
        return angioList;
    }

    /**
     * new Select()的用法，注意多个where条件最后合并成一个sql语句
     */
    public List<AngiocarpyBean> getAllAngiobyAddress(){
        return new Select()
                .from(AngiocarpyBean.class)
                .where("Dates=?",date)
                .where("BluetoothAddresss=?", bluetoothAddress)
                .execute();
    }
    /**
     * new Select()的用法，注意多个where条件最后合并成一个sql语句
     */
    private List<AngiocarpyBean> getAllAngiobyAccount() {
        return new Select()
                .from(AngiocarpyBean.class)
                .where("Dates=?",date)
                .where("Accounts=?", account)
                .execute();
    }
}
