/*
 * A mutable model of one panel cell. The icon resource and type are fixed at construction, while
 * title, toggled and enabled can change later. Toggled and enabled are independent, so an item can
 * be on but unusable. Each setter returns the same item so calls chain, e.g.
 * item.setToggled(true).setEnabled(false).
 */
package com.telbenex.launcher.notification.quicksetting;

/**
 * One cell of the quick-settings panel: its label, icon, whether its setting is on (toggled) and
 * whether it can be used (enabled).
 */
public class QuickSettingItem {
    private String title;
    private final int iconResId;
    private final QuickSettingType type;
    private boolean toggled;
    private boolean enabled;

    public QuickSettingItem(String title, int iconResId, QuickSettingType type, boolean toggled, boolean enabled) {
        this.title = title;
        this.iconResId = iconResId;
        this.type = type;
        this.toggled = toggled;
        this.enabled = enabled;
    }

    public String getTitle() {
        return title;
    }

    public QuickSettingItem setTitle(String title) {
        this.title = title;
        return this;
    }

    public int getIconResId() {
        return iconResId;
    }

    public QuickSettingType getType() {
        return type;
    }

    public boolean isToggled() {
        return toggled;
    }

    public QuickSettingItem setToggled(boolean toggled) {
        this.toggled = toggled;
        return this;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public QuickSettingItem setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }
}
