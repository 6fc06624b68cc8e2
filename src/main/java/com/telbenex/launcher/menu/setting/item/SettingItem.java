package com.telbenex.launcher.menu.setting.item;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telbenex.launcher.menu.setting.SettingSubActivity;
import com.telbenex.launcher.menu.setting.callback.SettingCallback;

/**
 * One row of a sub-settings page. The adapter creates or rebinds the row's view, then calls
 * refresh, which fills the view (bind), attaches its listeners (registerListeners) and sets up its
 * controls (initControls); a row overrides the steps it needs.
 */
public abstract class SettingItem implements SettingCallback {

    /** Row kinds; each kind has its own layout, so rows are only recycled within a kind. */
    protected int viewType;
    protected int title;
    protected int settingId;

    /** Describes a row before it is built: its label, its setting id and its kind (1 = switch). */
    public static class SettingItemInfo {
        public int titleRes;
        public int settingType;
        public int itemType;

        public SettingItemInfo(int titleRes, int settingType, int itemType) {
            this.titleRes = titleRes;
            this.settingType = settingType;
            this.itemType = itemType;
        }
    }

    public abstract View createView(SettingSubActivity.SubHandler handler, LayoutInflater inflater,
                                    ViewGroup parent, View convertView);

    public abstract void bindView(SettingSubActivity.SubHandler handler, View view);

    @Override
    public void bind() {
    }

    public void registerListeners() {
    }

    public void initControls() {
    }

    public void refresh() {
        bind();
        registerListeners();
        initControls();
    }

    public int getViewType() {
        return viewType;
    }

    public int getSettingId() {
        return settingId;
    }

    public static int getViewTypeCount() {
        return 5;
    }
}
