/*
 * Holds the shared state of one update item: its type, version, enabled flag and an update time
 * fixed at construction. It saves downloaded content off the calling thread. saveUpdate hands the
 * write to UpdateStore and then tells the completion listener which item type has finished.
 */
package com.telbenex.business.sdk.update.net;

import com.cmcm.launcher.utils.ThreadManager;

public abstract class BaseUpdateItem implements UpdateItem {
    private boolean enabled;
    private int itemType;
    private String version;
    private ItemCompletionListener listener;
    private long updateTime;

    public BaseUpdateItem(int itemType, ItemCompletionListener listener, long updateTime) {
        this.itemType = itemType;
        this.listener = listener;
        this.updateTime = updateTime;
        // The version starts at "0" until setVersion supplies another value.
        version = "0";
        enabled = true;
    }

    @Override
    public void saveUpdate(final String version, final String content) {
        // The work is queued on ThreadManager queue 2. The listener is called without a null check
        // once the store returns, so it must be non-null.
        ThreadManager.post(2, new Runnable() {
            @Override
            public void run() {
                UpdateStore.getInstance().store(getItemType(), version, content);
                listener.onItemDone(itemType);
            }
        });
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    @Override
    public String getVersion() {
        return version;
    }

    @Override
    public void setVersion(String version) {
        this.version = version;
    }

    @Override
    public long getUpdateTime() {
        return updateTime;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public void onFinish() {

    }
}
