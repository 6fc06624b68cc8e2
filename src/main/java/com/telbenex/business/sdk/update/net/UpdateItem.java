/*
 * Contract for one downloadable update item. The sections array maps item types 0 to 2 to their
 * storage names.
 */
package com.telbenex.business.sdk.update.net;

public interface UpdateItem {
    String[] sections = new String[] {
        "reserve",
        "searchengine",
        "sdk_preferences"
    };

    void saveUpdate(String version, String content);
    int getItemType();
    String getVersion();
    void setVersion(String version);
    long getUpdateTime();
    boolean isEnabled();
    void setEnabled(boolean enabled);
    void onFinish();
}
