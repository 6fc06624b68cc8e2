package com.c;

/**
 * The launcher's settings as the settings screen changes them; listeners registered through
 * applyRule hear each change.
 */
public interface SettingsStore {

    void setEnabled(boolean enabled);

    boolean applyRule(MessageListener listener);

    boolean revokeRule(MessageListener listener);

    void setShowNotification(boolean show);

    void setThemeSoundEffect(boolean enabled);

    void setAutoSearch(boolean yes, boolean byCloud);

    void setPushShowNotification(boolean show);

    void setShowMoreAppPlusSign(boolean yes, boolean byCloud);

    void setAllocFolderForNewInstall(boolean yes, boolean byCloud);

    void setSearchRightSlipEnter(boolean enabled);

    void setShowNameOnDockBar(boolean show);

    void set3dModel(boolean enabled);

    void setUseHdIcon(boolean enabled);
}
