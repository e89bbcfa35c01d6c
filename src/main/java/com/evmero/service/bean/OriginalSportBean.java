/*
 * Stores one raw step record per device and time point in the ActiveAndroid table named
 * OrginalSport, with the step count at that point and an added step count. The constructor turns
 * the TimeBean into its date-and-clock string once and uses it both as the stored time and as the
 * key suffix. Right after construction the key therefore equals the address, a dash and mTime.
 * Inserts that repeat a key are ignored, so the first record is kept.
 */
package com.evmero.service.bean;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "OrginalSport")
public class OriginalSportBean extends Model {


    @Column(name = "OSBFlags", unique = true, onUniqueConflict = Column.ConflictAction.IGNORE)
    public String OSBFlag;
    /**
     * 表示这个数据从哪个时间点开始的
     */
    @Column(name = "mTimes")
    public String mTime;
    /**
     * 表示当前这个点的步数
     */
    @Column(name = "StepCounts")
    public int StepCount;
    @Column(name = "Accounts")
    public String Account;
    @Column(name = "AddStepCounts")
    public int AddStepCount;
    @Column(name = "BluetoothAddresss")
    public String BluetoothAddress;

    public OriginalSportBean() {

    }

    /**
     * mTime must be non-null. Unlike the daily and day beans, only its string form is kept, so
     * getmTime returns text rather than a TimeBean.
     */
    public OriginalSportBean(String Account, TimeBean mTime, int StepCount, int AddStepCount, String BluetoothAddress) {
        this.OSBFlag = BluetoothAddress + "-" + mTime.getDateAndClockForDb();
        this.StepCount = StepCount;
        this.Account = Account;
        this.AddStepCount = AddStepCount;
        this.BluetoothAddress = BluetoothAddress;
        this.mTime = mTime.getDateAndClockForDb();
    }


    public String getAccount() {
        return Account;
    }

    public void setAccount(String account) {
        Account = account;
    }

    public String getOSBFlag() {
        return OSBFlag;
    }

    public void setOSBFlag(String oSBFlag) {
        OSBFlag = oSBFlag;
    }

    public String getmTime() {
        return mTime;
    }

    /**
     * Changing mTime or the address afterwards leaves OSBFlag as it was.
     */
    public void setmTime(String mTime) {
        this.mTime = mTime;
    }

    public void setStepCount(int stepCount) {
        StepCount = stepCount;
    }

    public int getStepCount() {
        return StepCount;
    }

    public int getAddStepCount() {
        return AddStepCount;
    }

    public void setAddStepCount(int AddStepCount) {
        this.AddStepCount = AddStepCount;
    }

    public String getBluetoothAddress() {
        return BluetoothAddress;
    }

    public void setBluetoothAddress(String bluetoothAddress) {
        BluetoothAddress = bluetoothAddress;
    }

    @Override
    public String toString() {
        return "OriginalSportBean [OSBFlag=" + OSBFlag + ", mTime=" + mTime + ", StepCount=" + StepCount + ", Account=" + Account + ", AddStepCount=" + AddStepCount + ", BluetoothAddress=" + BluetoothAddress + "]";
    }


}
