/*
 * Works out which app, and where possible which activity, is in the foreground, and returns an
 * empty ComponentName instead of null when nothing is found. On Lollipop and later it reads recent
 * MOVE_TO_FOREGROUND usage events when usage access is granted, and falls back to scanning running
 * processes; earlier releases read the top task. Static fields cache the usage stats manager, one
 * reused event object, a reflected field and the time of the last foreground event, which narrows
 * the next usage query.
 */
package com.welrovan.dialer.foreground;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.cmcm.launcher.utils.RomDetector;
import com.welrovan.dialer.util.UsageAccessUtil;

import java.lang.reflect.Field;
import java.util.Iterator;
import java.util.List;

public class ForegroundApp {

    private static UsageStatsManager usageStatsManager = null;
    /**
     * Timestamp of the newest MOVE_TO_FOREGROUND event seen so far, or -1 before any; it moves the
     * start of the next query forward.
     */
    private static long lastEventTime = -1;
    /**
     * Filled in place by getNextEvent, so scanning events allocates nothing after the first call.
     */
    private static UsageEvents.Event reusableEvent = null;
    private static Field flagsField = null;

    public static ComponentName getForegroundComponent(Context context) {
        ComponentName fgApp = null;

        // Android 5.0+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (UsageAccessUtil.hasUsageAccess(context)) {
                fgApp = getUsageForegroundComponent(context);
            }
            // usage access权限不存在,或者 usage 获取失败
            if (fgApp == null || TextUtils.isEmpty(fgApp.getPackageName())) {
                // Reached when usage access is missing or the usage query found no foreground
                // event; the process scan yields an empty package when no process qualifies.
                fgApp = getRunningProcessComponent(context);
            }
        } else {
            fgApp = getTopActivityFromTasks(context);
        }
        // 为空时,给默认值,避免后续空指针
        if (fgApp == null){
            fgApp = new ComponentName("","");
        }
        return fgApp;
    }

    private static ComponentName getTopActivityFromTasks(Context context) {
        ActivityManager activityMng = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> appTasks = null;
        if(activityMng != null) {
            try {
                appTasks = activityMng.getRunningTasks(1);
            } catch (SecurityException|NullPointerException| NoSuchFieldError e){
            }
            if(appTasks != null && appTasks.size() > 0) {
                ActivityManager.RunningTaskInfo task = appTasks.get(0);
                if(task != null) {
                    return task.topActivity;
                }
            }
        }
        return new ComponentName("", "");
    }

    @SuppressLint("NewApi")
    public static ComponentName getUsageForegroundComponent(Context context) {
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return null;
        }

        String appName = null;
        String className = null;
        long now = System.currentTimeMillis();
        UsageStatsManager usageStatsManager = getUsageStatsManager(context);
        long startTime;
        // After the first hit, the window starts 10 ms before the last seen event, so that event
        // stays in range and is found again when nothing newer has happened. Example: now 100000
        // and last event 95000 give a query from 94990 to 102500.
        if(lastEventTime != -1 && lastEventTime < now){
            startTime = lastEventTime - 10;
        }else{
            // 60s的时间区间
            startTime = now - 1000 * 60;
        }
        long endTime = now + 1000 * 2 + 500;
        UsageEvents events = null;
        try {
            events = usageStatsManager.queryEvents(startTime, endTime);
        } catch (Throwable e) {
            return null;
        }
        if(reusableEvent == null) {
            // 第一次使用初始化
            reusableEvent = new UsageEvents.Event();
        }
        // Each MOVE_TO_FOREGROUND event overwrites the result, so the newest one in the window
        // wins; with none, the method returns null and the caller falls back.
        while(events.hasNextEvent()) {
            events.getNextEvent(reusableEvent);
            if(reusableEvent.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                appName   = reusableEvent.getPackageName();
                className = reusableEvent.getClassName();

                lastEventTime = reusableEvent.getTimeStamp();
            }
        }
        if(appName != null && className != null ) {
            return new ComponentName(appName, className);
        } else {
            return null;
        }
    }

    @SuppressLint("NewApi")
    private static UsageStatsManager getUsageStatsManager(Context context) {
        if(usageStatsManager == null) {
            synchronized (ForegroundApp.class) {
                if(usageStatsManager == null){
                    usageStatsManager = (UsageStatsManager)context.getSystemService(Context.USAGE_STATS_SERVICE);
                }
            }
        }
        return usageStatsManager;
    }


    @SuppressLint("NewApi")
    private static ComponentName getRunningProcessComponent(Context context) {
        ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        ComponentName component = null;
        if(activityManager == null) {
            return null;
        }
        List<ActivityManager.RunningAppProcessInfo> appProcesses = null;
        try {
            appProcesses = activityManager.getRunningAppProcesses();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        if(appProcesses != null && appProcesses.size() > 0) {
            for(Iterator<ActivityManager.RunningAppProcessInfo> it = appProcesses.iterator(); it.hasNext();){
                ActivityManager.RunningAppProcessInfo appProcess = it.next();
                // foreground
                if((getProcessFlags(appProcess)&4)>0){
                    // Importance 100 is ActivityManager's foreground importance, and reason code 0
                    // is REASON_UNKNOWN.
                    if(appProcess.importanceReasonCode == 0 && appProcess.importance == 100){
                        String pkg;
                        // pkgList为空, 或特定机型上的设置进程时, 使用进程名
                        if(appProcess.pkgList != null && appProcess.pkgList.length > 0 &&
                                !(RomDetector.isHtc() && appProcess.processName.toLowerCase().equals("com.android.settings"))){
                            // The first entry of the package list is used; the process name is
                            // used instead when the list is empty or the ROM-specific settings
                            // case applies.
                            pkg = appProcess.pkgList[0];
                        } else {
                            pkg = appProcess.processName;
                        }
                        if (appProcess.importance == 100 || !appProcess.processName.equalsIgnoreCase("com.tencent.mobileqq")) {
                            // Only the package is known here, so the class name stays empty, which
                            // isSameComponent treats as matching any activity; the first
                            // qualifying process ends the scan.
                            component = new ComponentName(pkg, "");
                            break;
                        }
                    }
                }
            }
        } else {
            // 获取进程列表失败或为空
            return null;
        }

        if(component == null){
            //前台无app
            component = new ComponentName("","");
        }
        return component;
    }

    /**
     * Both packages must be non-empty and equal ignoring case; class names then match if either is
     * empty or they are equal ignoring case. Example: ("a.b", "") matches ("a.b", "a.b.Main"), but
     * two empty packages never match.
     */
    public static boolean isSameComponent(ComponentName component, ComponentName compareComponent) {
        if(!TextUtils.isEmpty(component.getPackageName()) && !TextUtils.isEmpty(compareComponent.getPackageName())){
            if(component.getPackageName().equalsIgnoreCase(compareComponent.getPackageName())){
                return component.getShortClassName().isEmpty() || compareComponent.getShortClassName().isEmpty() ||
                        component.getShortClassName().equalsIgnoreCase(compareComponent.getShortClassName());
            }
        }
        return false;
    }

    // 反射读取进程的flags字段, 失败时默认为4
    private static int getProcessFlags(ActivityManager.RunningAppProcessInfo process){
        int flags = 4;
        if(process == null){
            return flags;
        }
        try {
            // The field is looked up once and cached in flagsField; later calls only read its
            // value.
            if(flagsField == null){
                flagsField = ActivityManager.RunningAppProcessInfo.class.getDeclaredField("flags");
            }
            flags = flagsField.getInt(process);
        } catch (NoSuchFieldException e) {
        } catch (IllegalArgumentException e) {
        } catch (IllegalAccessException e) {
        }
        return flags;
    }
}
