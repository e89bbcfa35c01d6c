/*
 * Deletes stored records on a pool thread, choosing by the type passed in: either every row kept
 * under the account "unBinder", or every row dated today. SqlHelper.clearNullAccountDate submits
 * it and does not wait, so call only dispatches to one of the two delete methods and returns null.
 */
package com.evmero.sql;

import com.activeandroid.query.Delete;
import com.evmero.service.bean.AngiocarpyBean;
import com.evmero.service.bean.HalfHourRate;
import com.evmero.service.bean.OriginalDailyBean;
import com.evmero.service.bean.OriginalDayBean;
import com.evmero.service.bean.OriginalSportBean;
import com.evmero.service.bean.SleepBean;
import com.evmero.service.bean.SportBean;
import com.evmero.util.DateUtil;

import java.util.concurrent.Callable;

public class ClearData implements Callable<Object> {

    /**
     * Equals the default account SqlHelper.getInstance stores when none is saved, so this targets
     * the rows kept under that default.
     */
    private String unBinderAccount = "unBinder";
    private int type;

    public ClearData(int type) {
        this.type = type;
    }

    @Override
    public Object call() throws Exception {
        // Any type other than CLEAR_ALL_UNBINDER or CLEAR_TODAY_DATA deletes nothing.
        switch (type) {
            case SqlHelper.CLEAR_ALL_UNBINDER:
                clearAllUnBinder();
                break;
            case SqlHelper.CLEAR_TODAY_DATA:
                clearToday();
                break;
        }
        return null;
    }

    public void clearAllUnBinder() {
        new Delete().from(OriginalDayBean.class).where("Accounts=?", unBinderAccount).execute();
        new Delete().from(SportBean.class).where("Accounts=?", unBinderAccount).execute();
        new Delete().from(SleepBean.class).where("Accounts=?", unBinderAccount).execute();
        new Delete().from(OriginalSportBean.class).where("Accounts=?", unBinderAccount).execute();
        new Delete().from(OriginalDailyBean.class).where("Accounts=?", unBinderAccount).execute();
        new Delete().from(HalfHourRate.class).where("Accounts=?", unBinderAccount).execute();
        new Delete().from(AngiocarpyBean.class).where("Accounts=?", unBinderAccount).execute();
    }

    /**
     * Unlike clearAllUnBinder, this leaves OriginalDayBean and OriginalSportBean rows in place.
     */
    public void clearToday() {
        // Dates are matched as exact strings, so the stored Dates column must use the same format
        // DateUtil.getToday returns.
        String today = DateUtil.getToday();
        new Delete().from(SportBean.class).where("Dates=?", today).execute();
        new Delete().from(SleepBean.class).where("Dates=?", today).execute();
        new Delete().from(OriginalDailyBean.class).where("Dates=?", today).execute();
        new Delete().from(HalfHourRate.class).where("Dates=?", today).execute();
        new Delete().from(AngiocarpyBean.class).where("Dates=?", today).execute();
    }

}
