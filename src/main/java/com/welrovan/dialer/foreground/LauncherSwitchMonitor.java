/*
 * Fires when the user leaves a component. Before the first match, a launcher in front fires at
 * once and any other component is counted. After a match, any different package fires. 300 counted
 * mismatches fire regardless.
 */
package com.welrovan.dialer.foreground;

import android.content.ComponentName;
import android.content.Context;
import android.text.TextUtils;

/**
 * Launcher切换监控
 */
public class LauncherSwitchMonitor extends ComponentMonitor {

    // 当前Component是否曾匹配过栈顶的ComponentName
    private boolean matched = false;

    private int mismatchCount = 0;

    public LauncherSwitchMonitor(Context context, Runnable callback, int initialDelayMs, int pollIntervalMs) {
        super(context, callback, initialDelayMs, pollIntervalMs);
    }

    /**
     * 未匹配过目标时: 前台为launcher立即触发, 否则累计不匹配次数;
     * 首次匹配后记录目标, 之后前台不再匹配即触发;
     * 不匹配次数达到300次时触发
     */
    @Override
    protected boolean checkComponent(ComponentName component) {
        if (!isSameComponent(component, target)) {
            if (!matched ) {
                if (component.getClassName().contains("launcher") || component.getPackageName().contains("launcher")) {
                    return true;
                }else{
                    mismatchCount++;
                }
            }else{
                return true;
            }
        } else {
            // The first non-empty match becomes the target; an empty lookup result also counts as
            // a match in isSameComponent but is never stored.
            if (!matched && !TextUtils.isEmpty(component.getPackageName())) {
                target = component;
                matched = true;
            }
        }
        return mismatchCount >= 300;
    }

    public boolean isSameComponent(ComponentName a, ComponentName b){
        // Compares packages only, exactly; an empty foreground reading counts as the same, so a
        // failed lookup neither fires nor adds to the count.
        if(TextUtils.isEmpty(a.getPackageName()) && TextUtils.isEmpty(a.getClassName())){
            return true;
        }
        if(!TextUtils.isEmpty(a.getPackageName()) && !TextUtils.isEmpty(b.getPackageName())){
            return a.getPackageName().equals(b.getPackageName());
        }
        return false;
    }
}
