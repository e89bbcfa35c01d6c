/*
 * Deletes every OriginalDayBean row whose BluetoothAddresss column equals the address given at
 * construction, then returns null.
 */
package com.evmero.sql;

import com.activeandroid.query.Delete;
import com.evmero.service.bean.OriginalDayBean;

import java.util.concurrent.Callable;

/**
 * 删除指定蓝牙地址下的所有原始天数据
 */
public class ClearOriginalDay implements Callable<Object> {
    private String bluetoothAddress;
    public ClearOriginalDay(String bluetoothAddress) {
        this.bluetoothAddress = bluetoothAddress;
    }
    @Override
    public Object call() throws Exception {
        new Delete().from(OriginalDayBean.class).where("BluetoothAddresss=?",bluetoothAddress).execute();

        return null;
    }
}
