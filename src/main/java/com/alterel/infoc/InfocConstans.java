/*
 * Shared key names, table names and code values for report data. Every field of an interface is
 * implicitly public, static and final, including the one declared without final.
 */
package com.alterel.infoc;

public interface InfocConstans {
    /**
     * Has the same literal as LAUNCHER_NOTICE_ACTION, so both name the same "action" key.
     */
    static final String REPORT_KEY_ACTION = "action";
    static final String REPROT_TABLE_CM_MAIN = "noti_main";
    static final String REPROT_TABLE_CM_ACT  = "noti_act_svr";
    static final String REPROT_TABLE_CM_INTERCEPT = "noti_intercept";
    static final String REPROT_TABLE_CM_SWITCH = "noti_switch";

    static final String LAUNCHER_NOTICE_ACTION = "action";
    static final String LAUNCHER_NOTICE_STAGE = "stage";

    public static String MODEL_LAUNCHER_NOTICE_CLEAN_AD = "launcher_notice_ad";

    /**
     * The stage code and the action codes overlap in value ("1"), but they go under the separate
     * stage and action keys.
     */
    public static final String NOTICE_CLEAN_STAGE = "1";  // 通知--清理
    public static final String NOTICE_ACTION_DISPLAY_CLEAN_UI = "1";  // 通知--清理--清理过程展示
    public static final String NOTICE_ACTION_CLICK_CLEAN_BUTTON = "2"; // 通知--清理--点击清理按钮
    public static final String NOTICE_ACTION_DISPLAY_CLEAN_RESULT_UI = "3"; // 通知--清理--清理结果展示

    // 首次激活时间戳
    final static String REPORT_KEY_FIRST_ACT_TIME = "first_act_time";
    // 存在天数
    final static String REPORT_KEY_EXIST_DAYS = "exist_days";
    // 推广渠道
    final static String REPORT_KEY_SOURCE = "source";
    /**
     * Unlike the other REPORT_KEY entries, this one is explicitly public, though the visibility is
     * the same.
     */
    public static final String REPORT_KEY_ACT_TYPE = "act_type";
}
