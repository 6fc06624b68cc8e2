/*
 * Sends cheetah-care user-behaviour events through UserBehaviorIpcManager, one public method per
 * event name, and supplies time and date strings. reportShow also maps a type to a sort code and
 * converts a "minutes:seconds" duration to seconds, using the two static scratch fields.
 */
package com.telbenex.launcher.cheetahcare.report;

import android.text.TextUtils;

import com.cmcm.launcher.utils.logging.Logger2;
import com.telbenex.infoc.userbehavior.UserBehaviorIpcManager;
import com.telbenex.launcher.cheetahcare.math.DecimalMath;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Cheetah care reporter.
 */
public class CheetahReporter {
	
    /**
     * Both fields are overwritten on each getSortCode or toSeconds call and only carry that call's
     * result back.
     */
    private static String sortCode;
    private static String seconds;
	
    /**
     * 猎豹引导页展示行为上报;
     */
    public static void reportShow(int type,String duration) {
        Logger2.logRemote("ClearGuideHelper", " reportCheetahShow type:"+type);
        // showtime and systime both receive the current hour and minute.
        UserBehaviorIpcManager.getInstance().report(false,"launcher_cheetah_show",
                "sort",getSortCode(type),
                "showtime",currentTime(),
                "duration",toSeconds(duration),
                "systime",currentTime());
    }

    /**
     * 猎豹引导页点击行为上报
     */
    public static void reportClick(String action) {
        UserBehaviorIpcManager.getInstance().report(false,"launcher_cheetah_click","act",action);
    }

    /**
     * 动态开关提示上报
     */
    public static void reportSwitch(String status) {
        UserBehaviorIpcManager.getInstance().report(false,"launcher_cheetah_switch","status",status);
    }

    /**
     * 后台数据请求上报
     */
    public static void reportRequest(String action) {
        UserBehaviorIpcManager.getInstance().report(false,"launcher_cheetah_request","act",action);
    }

    /**
     * 数据请求失败上报
     */
    public static void reportFail(String reason) {
        UserBehaviorIpcManager.getInstance().report(false,"launcher_cheetah_fail","reason",reason);
    }

    /**
     * 更换壁纸上报
     */
    public static void reportSetWallpaper(String action) {
        UserBehaviorIpcManager.getInstance().report(false,"launcher_cheetah_setwallpaper","action",action);
    }

    /**
     * 模块个阶段耗时统计上报
     */
    public static void reportDuration(String stage,long duration) {

        UserBehaviorIpcManager.getInstance().report(false,"launcher_cheetah_duration",
                "stage",stage,"duration",String.valueOf(duration));

    }

    private static String getSortCode(int type) {
        // Type 12 gives "2", 13 gives "3", 14 gives "4", and anything else gives "1".
        if(type == 13) {
            sortCode = "3";
        }else if(type == 12) {
            sortCode = "2";
        }else if(type == 14) {
            sortCode = "4";
        }else {
            sortCode = "1";
        }
        return sortCode;
    }

    /**
     * Expects "minutes:seconds", and empty or null input gives "0". For example, "0:45" returns
     * "45" exactly as written, leading zeros kept, while "2:05" goes through DecimalMath.multiply
     * and returns 2*60+5 = "125". A field that is not a number makes parsing throw.
     */
    private static String toSeconds(String str) {
        if(TextUtils.isEmpty(str)) {
            return "0";
        }
        String[] sourceStrArray = str.split(":");
        if(Integer.parseInt(sourceStrArray[0]) == 0 && sourceStrArray.length > 1) {
            seconds = sourceStrArray[1];
        }else {
            seconds = String.valueOf((int)DecimalMath.multiply(Double.parseDouble(sourceStrArray[0]),60) + Integer.parseInt(sourceStrArray[1]));
        }
        return seconds;
    }

    public static String currentTime() {
        // Hour and minute are not zero-padded, so five past nine gives "9:5".
        return Calendar.getInstance().get(Calendar.HOUR_OF_DAY)+":"+Calendar.getInstance().get(Calendar.MINUTE);
    }

    public static String currentDateDots() {

        Date dt = new Date(System.currentTimeMillis());
        // Uses the default locale, while currentDateLong fixes English so the month abbreviation
        // does not depend on the device language.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy.MM.dd");
        return simpleDateFormat.format(dt);
    }

    public static String currentDateLong() {

        Date dt = new Date(System.currentTimeMillis());
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMM d, yyyy", Locale.ENGLISH);
        return simpleDateFormat.format(dt);
    }
}
