package com.alterel.report;

import com.telbenex.infoc.userbehavior.UserBehaviorIpcManager;

/**
 * Report of the notification cleaner's activity (act_type 1: disturb mode on, 2: reminder
 * posted), with the first activation time and the days since.
 */
public class noti_act_reporter {
    private static final String TABLE = "launcher_nc_noti_act";
    private String act_type = "0";
    private String exist_days = "0";
    private String first_act_time = "0";

    public void setAct_type(String actType) {
        act_type = actType;
    }

    public void setExist_days(String existDays) {
        exist_days = existDays;
    }

    public void setFirst_act_time(String firstActTime) {
        first_act_time = firstActTime;
    }

    public void report() {
        UserBehaviorIpcManager.getInstance().report(false, TABLE, "act_type", act_type,
                "exist_days", exist_days, "first_act_time", first_act_time);
    }
}
