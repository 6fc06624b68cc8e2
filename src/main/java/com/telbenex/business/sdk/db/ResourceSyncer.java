/*
 * Singleton that holds CloudConfigHandler items and applies or resets them, split by isEnabled:
 * the Missing passes act on disabled items and the Ready passes on enabled ones. The sync passes
 * load a saved file only when its version beats the stored one; the run passes call reset.
 * refreshById starts an async load with this object as ResultListener, and onResult does follow-up
 * data-helper work for successful loads on the handler thread. Each item is wrapped in its own
 * try, so one failing item does not stop the rest.
 */
package com.telbenex.business.sdk.db;

import com.telbenex.business.sdk.update.net.UpdateItem;
import com.telbenex.business.sdk.update.net.UpdateStore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ResourceSyncer extends ThreadPostingBase implements ResultListener {

    private List<CloudConfigHandler> items;

    private static ResourceSyncer instance;

    public static ResourceSyncer getInstance() {
        if (instance == null) {
            instance = new ResourceSyncer();
        }
        return instance;
    }

    private ResourceSyncer() {
        items = new ArrayList<>();
    }

    public void addItem(CloudConfigHandler item) {
        items.add(item);
    }

    public boolean syncMissing() {
        int size = items.size();
        for (int i = 0; i < size; i++) {
            try {
                if (!items.get(i).isEnabled()) {
                    validateAndApply(items.get(i));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    public boolean syncReady() {
        int size = items.size();
        for (int i = 0; i < size; i++) {
            try {
                if (items.get(i).isEnabled()) {
                    validateAndApply(items.get(i));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    public void runMissing() {
        int size = items.size();
        for (int i = 0; i < size; i++) {
            try {
                if (!items.get(i).isEnabled()) {
                    items.get(i).reset();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void runReady() {
        int size = items.size();
        for (int i = 0; i < size; i++) {
            try {
                if (items.get(i).isEnabled()) {
                    items.get(i).reset();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Every item whose source id matches is loaded, not just the first. The return value is always
     * true.
     */
    public boolean refreshById(int type) {
        int size = items.size();
        for (int i = 0; i < size; i++) {
            CloudConfigHandler item = items.get(i);
            if (item.getSourceId() == type) {
                try {
                    startDownload(item);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return true;
    }

    private void startDownload(CloudConfigHandler item) {
        int which = item.getSourceId();
        String savedPath = UpdateStore.getInstance().getSavedPath(which);
        item.loadAsync(savedPath, this);
    }

    /**
     * 存储版本号 校验数据是否完整 校验是否是最新 校验后存储版本号
     *
     * @return
     */
    private boolean validateAndApply(CloudConfigHandler item) {
        // which also indexes UpdateItem.sections below, so it must lie within that array.
        int which = item.getSourceId();
        String path = UpdateStore.getInstance().getSavedPath(which);
        String saved = UpdateStore.getInstance().getSavedVersion(which);
        // All three must hold: a strictly newer saved version, the file on disk, and a successful
        // parse. They are checked in that order and checking stops at the first that fails.
        if (isNewerVersion(which, saved) && new File(path).exists() && item.parse(path)) {
            long prev = SdkManager.getInstance().getDataHelper()
                    .getLongValueWithDefault(UpdateItem.sections[which], saved);
            if (prev == 0) {
                SdkManager.getInstance().getDataHelper().getLongValue(UpdateItem.sections[which],
                        saved);
            }
            return true;
        }
        return false;
    }

    private boolean isNewerVersion(int which, String newer) {
        String lower = SdkManager.getInstance().getDataHelper()
                .getStringValue(UpdateItem.sections[which]);
        // An empty saved version never counts as newer, and an empty stored one means any saved
        // version counts. Otherwise both are compared as integers: stored "5" and saved "7" gives
        // true, while "5" and "5" gives false. A non-numeric string throws NumberFormatException,
        // which the sync loops catch.
        if (newer == null || newer.isEmpty()) {
            return false;
        }
        if (lower == null || lower.isEmpty()) {
            return true;
        }
        return Integer.valueOf(newer) > Integer.valueOf(lower);
    }

    @Override
    public void onResult(final int id, boolean result) {
        // Failed loads do nothing further.
        if (!result) {
            return;
        }

        // post runs the task at once when already on the handler thread; otherwise it queues the
        // task there.
        post(new Runnable() {
            @Override
            public void run() {
                String saved = UpdateStore.getInstance().getSavedVersion(id);
                long prev = SdkManager.getInstance().getDataHelper()
                        .getLongValueWithDefault(UpdateItem.sections[id], saved);
                if (prev == 0) {
                    SdkManager.getInstance().getDataHelper()
                            .getLongValue(UpdateItem.sections[id], saved);
                }
            }
        });
    }
}
