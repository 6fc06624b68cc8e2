/*
 * Caches the device's installed PackageInfo list in a process-wide singleton and answers
 * package-name queries from it. The list is loaded lazily on the first query. addPackage and
 * removePackage then keep it current, and ReceiverUtils calls them on package broadcasts. One lock
 * guards the load, the queries and the updates. The fields are set when the class loads, so
 * OrionSdk.getContext() must already return a context by then.
 */
package com.cmcm.orion.utils.internal;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.cmcm.orion.adsdk.OrionSdk;

import java.util.ArrayList;
import java.util.List;

public final class InstalledPackages {
    /**
     * Created eagerly with the class, so getInstance only returns it and never builds anything.
     */
    private static InstalledPackages instance = new InstalledPackages();
    private Context context = OrionSdk.getContext();
    private PackageManager packageManager = context.getPackageManager();
    private Object lock = new Object();


    /**
     * Stays null until a load succeeds, and while it is null addPackage and removePackage do
     * nothing.
     */
    private List<PackageInfo> packages;

    public static synchronized InstalledPackages getInstance() {
        return instance;
    }


    /**
     * Obtain installed packages list.
     *
     * @param includeSystemApps whether return system apps package names or not
     * @return List of package names, or null on failure
     */
    public final List<String> listPackageNames(final boolean includeSystemApps) {
        try {
            // loadPackages takes the same lock itself, so the load and the filtering below are
            // locked separately.
            List<PackageInfo> p = loadPackages();
            synchronized (lock) {
                List<String> packageNamesList = new ArrayList<String>();
                if (p != null && p.size() > 0) {
                    for (PackageInfo info : p) {
                        boolean accept = true;
                        if (!includeSystemApps) {
                            // Apps flagged as system apps or as updated system apps are dropped,
                            // so only user-installed packages remain when includeSystemApps is
                            // false.
                            accept = (info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0
                                    && (info.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 0;
                        }
                        if (accept) {
                            packageNamesList.add(info.packageName);
                        }
                    }
                }
                return packageNamesList;
            }

        } catch (Exception e) {
            // Any exception while reading the list, such as an entry without applicationInfo,
            // yields null instead of an empty list.
            return null;
        }

    }

    private List<PackageInfo> loadPackages() {
        try {
            synchronized (lock) {
                // Only the first successful call queries PackageManager and later calls reuse the
                // cache; if the query throws, packages stays null and the next call tries again.
                if (packages == null) {
                    packages = packageManager.getInstalledPackages(0);
                }
            }
        } catch (Exception e) {
        }
        // The shared cached list itself is returned, so later add and remove calls change what
        // earlier callers hold.
        return packages;
    }

    public final void removePackage(final String packageName) {
        synchronized (lock) {
            if (packages != null) {
                // Only the first entry with a matching name is removed; an unknown or empty name
                // leaves the list unchanged.
                for (int i = 0; i < packages.size(); i++) {
                    if (packages.get(i).packageName.equals(packageName)) {
                        packages.remove(i);
                        break;
                    }
                }
            }
        }
    }

    /**
     * The lookup uses the PackageManager of the context passed in, not the one held in the field.
     */
    public final void addPackage(final String packageName, Context context) {
        try {
            synchronized (lock) {
                if (packages != null) {
                    // get new PackageInfo
                    // getPackageInfo throws for an unknown name, and the catch then leaves the
                    // list unchanged. Removing an older entry first keeps one entry per name.
                    PackageInfo newInfo = context.getPackageManager().getPackageInfo(packageName, 0);

                    for (int i = 0; i < packages.size(); i++) {
                        if (packages.get(i).packageName.equals(packageName)) {
                            packages.remove(i);
                            break;
                        }
                    }
                    packages.add(newInfo);
                }
            }
        } catch (Exception e) {
        }
    }


}
