package com.telbenex.launcher.util;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.cmcm.launcher.utils.ThreadUtils;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The packages installed on the device, read once the user agreed to the privacy policy (the list is personal
 * data), off the main thread.
 */
public final class PackageHelper {
    private static final Set<String> installed = Collections.synchronizedSet(new HashSet<String>());
    private static volatile boolean loaded;

    private PackageHelper() {
    }

    public static void init(final Context context) {
        ThreadUtils.runOnWorkerThread(new Runnable() {
            @Override
            public void run() {
                List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);
                installed.clear();
                for (PackageInfo info : packages) {
                    installed.add(info.packageName);
                }
                loaded = true;
            }
        });
    }

    public static boolean isLoaded() {
        return loaded;
    }

    public static boolean isInstalled(String packageName) {
        return installed.contains(packageName);
    }
}
