/*
 * Keeps a process-wide set of locked names, loaded lazily from CommonPrefs and written back whole
 * on each addition, plus a last id that lives only in memory.
 */
package com.telbenex.launcher.locker;

import com.cmcm.launcher.utils.ThreadManager;
import com.telbenex.basesdk.sp.impl.cross.commonpre.CommonPrefs;

import java.util.HashSet;
import java.util.Set;

public class LockerRegistry {
    private Set<String> lockedNames = new HashSet<>();
    /**
     * Starts as "-1" until setLastId runs; isLastId needs a non-null argument because it calls
     * equals on it.
     */
    private String lastId = "-1";

    private static class InstanceHolder {
        private static final LockerRegistry INSTANCE = new LockerRegistry();
    }

    public static LockerRegistry getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public boolean isLocked(String name) {
        ThreadManager.currentlyOn(0);

        // An empty set triggers a reload, so while the stored set is empty every call reads
        // CommonPrefs again.
        if (lockedNames.isEmpty()) {
            loadLocked();
        }

        return lockedNames.contains(name);
    }

    public boolean isLastId(String id) {
        return id.equals(lastId);
    }

    public void setLastId(String id) {
        lastId = id;
    }

    public void addLocked(String name) {
        ThreadManager.currentlyOn(0);

        if (!lockedNames.contains(name)) {
            lockedNames.add(name);
        }

        CommonPrefs.getInstance().setLockedNames(lockedNames);
    }

    private void loadLocked() {
        ThreadManager.currentlyOn(0);

        lockedNames = CommonPrefs.getInstance().getLockedNames();
    }

}
