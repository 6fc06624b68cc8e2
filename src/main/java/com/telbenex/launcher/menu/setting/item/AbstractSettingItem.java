/*
 * Moves setting items from the SettingSubActivity handler type to the SettingEyeProtectedActivity
 * one. The inherited createView/bindView overloads are stubbed out, and subclasses must supply
 * both overloads that take the eye-protected handler.
 */
package com.telbenex.launcher.menu.setting.item;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telbenex.launcher.menu.setting.SettingEyeProtectedActivity;
import com.telbenex.launcher.menu.setting.SettingSubActivity;

/**
 * 护眼设置页面中Item的基类
 */
public abstract class AbstractSettingItem extends SettingItem {

    @Override
    @Deprecated
    public View createView(SettingSubActivity.SubHandler handler, LayoutInflater inflater, ViewGroup parent, View convertView) {
        // Callers that still use the old handler type get a null view and no binding from these
        // items.
        return null;
    }

    @Override
    @Deprecated
    public void bindView(SettingSubActivity.SubHandler handler, View view) {
    }

    public abstract View createView(SettingEyeProtectedActivity.SubHandler handler, LayoutInflater inflater, ViewGroup parent, View convertView);


    public abstract void bindView(SettingEyeProtectedActivity.SubHandler handler, View view);
}
