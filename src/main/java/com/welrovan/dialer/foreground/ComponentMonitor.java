/*
 * Fires the poll callback once the foreground component stops matching a target. The target is
 * either set before polling starts or taken from the first non-null foreground reading.
 */
package com.welrovan.dialer.foreground;

import android.content.ComponentName;
import android.content.Context;

/**
 * 目标应用退到后台监控
 */
public class ComponentMonitor extends PollingMonitor{

    protected ComponentName target = null;

    public ComponentMonitor(Context context, Runnable callback, int initialDelayMs, int pollIntervalMs) {
        super(context, callback, initialDelayMs, pollIntervalMs);
    }

    @Override
    protected boolean checkComponent(ComponentName component) {
        if(component == null ){
            return false;
        }
        if(target == null){
            target = component;
        }else{
            // An empty lookup result also counts as different, because isSameComponent returns
            // false when either package name is empty.
            if(!ForegroundApp.isSameComponent(target, component)){
                return true;
            }
        }
        return false;
    }

    public ComponentMonitor setTarget(ComponentName target){
        if(started){
            throw new RuntimeException("Monitor has been start!");
        }
        this.target = target;
        return this;
    }
}
