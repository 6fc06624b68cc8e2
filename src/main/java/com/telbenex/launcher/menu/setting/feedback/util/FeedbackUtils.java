/*
 * Collects helper routines for the feedback screen: picking the home-screen package the user runs
 * from the launchers the system reports, writing text to a file, and reading the device's account
 * email and UI language. resolveLauncherPackage writes a failed check into OriginalDesktopBase's
 * shared lastCheckResult and logs it when no whitelisted launcher is found. The methods keep no
 * state of their own and can be called in any order.
 */
package com.telbenex.launcher.menu.setting.feedback.util;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.Patterns;

import com.telbenex.launcher.move.DesktopHelper;
import com.telbenex.launcher.move.OriginalDesktopBase;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * A util for feedback
 *
 */
public final class FeedbackUtils {
    /**
     * 获取用户开启的桌面 注:如果获取不到，返回null
     * @param context Context
     * @param whiteList 白名单
     * @param originalDesktopPkg 用于排除的桌面包名，否则是空
     * @return 用户开启的桌面的包名
     */
    public static String resolveLauncherPackage(Context context, ArrayList<String> whiteList, String originalDesktopPkg) {
        // A null context, a missing package manager or a failing query each yield null, which
        // callers must read as "no launcher known".
        if (context == null) {
            return null;
        }
        PackageManager pm = context.getPackageManager();
        boolean isWhiteList = false;
        if (pm == null) {
            return null;
        } else {
            // An ACTION_MAIN intent with CATEGORY_HOME, queried with MATCH_DEFAULT_ONLY, lists the
            // installed activities that can act as the home screen.
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            List<ResolveInfo> pkgNames;
            try {
                pkgNames = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            } catch (Exception e) {
                return null;
            }

            List<String> collect = new ArrayList<>();
            int removeIndex = -1;
            // Excluded packages are skipped for whitelist matching and for removeIndex, but they
            // stay in pkgNames and so still count in the single-launcher fallback below.
            for (ResolveInfo info : pkgNames) {
                if (OriginalDesktopBase.excludedPackages.contains(info.activityInfo.packageName)) {
                    continue;
                }
                // collect keeps whitelist hits in query order and only the first is returned, so
                // with two whitelisted launchers the system's order decides.
                if (whiteList.contains(info.activityInfo.packageName)) {
                    collect.add(info.activityInfo.packageName);
                    isWhiteList = true;
                }
                if (!TextUtils.isEmpty(originalDesktopPkg) && info.activityInfo.packageName.equals(originalDesktopPkg)) {
                    // The index is recorded and the removal is done after the loop, because
                    // removing from pkgNames inside the for-each would throw
                    // ConcurrentModificationException.
                    removeIndex = pkgNames.indexOf(info);
                }
            }
            // With no whitelist hit, the failure is stored in the shared OriginalDesktopBase state
            // before a fallback answer is tried.
            if (!isWhiteList) {
                DesktopHelper.collectWithoutApp("3");
                OriginalDesktopBase.lastCheckResult = OriginalDesktopBase.CheckResult.PACKAGE_NAME_CONDITION_FAILED;
                OriginalDesktopBase
                        .log("checkSupportMoveLauncherPkName:"
                                + OriginalDesktopBase.CheckResult.PACKAGE_NAME_CONDITION_FAILED.message);
                // drop the excluded launcher, then use the only remaining one if there is exactly one
                if (pkgNames != null && removeIndex >= 0 && pkgNames.size() > removeIndex) {
                    pkgNames.remove(removeIndex);
                }
                // Example: the query returns launchers A and B and originalDesktopPkg is B, so B
                // is removed and A is returned; if two or more remain, or none, the result is
                // null.
                if (pkgNames.size() == 1) {
                    return pkgNames.get(0).activityInfo.packageName;
                } else {
                    return null;
                }
            } else {
                return collect.get(0);
            }
        }
    }

    // write the file
    public static boolean writeFile(String content, File outputFile) {
        // Overwrites any existing content rather than appending.
        return writeFile(content, outputFile, false);
    }

    /**
     * Creates missing parent directories first, so outputFile must have a parent path. Returns
     * false when the directories can't be made or the writer can't open or write. An exception
     * while flushing is only printed, and the method still returns true.
     */
    public static boolean writeFile(String content, File outputFile, boolean append) {
        File dir = outputFile.getParentFile();
        if (!dir.exists()) {
            if (!dir.mkdirs()) {
                return false;
            }
        }
        FileWriter fout = null;
        try {
            fout = new FileWriter(outputFile, append);
            fout.write(content);
        } catch (IOException e) {
            e.printStackTrace();
            if (fout != null) {
                try {
                    fout.close();
                } catch (IOException ignored) {
                }
            }
            return false;
        }
        // close runs in finally so the writer is released even when flush throws.
        try {
            fout.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                fout.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    /**
     * Scans every account on the device. When several names look like email addresses, the last
     * one in AccountManager's order wins, and null is returned when none match.
     */
    public static String getAccountEmail(Context context) {
        String gmail = null;
        String possibleEmail;
        Pattern emailPattern = Patterns.EMAIL_ADDRESS;
        AccountManager userId = AccountManager.get(context);

        Account[] accounts = userId.getAccounts();
        for (Account e : accounts) {
            possibleEmail = e.name;
            if (emailPattern.matcher(possibleEmail).matches()) {
                gmail = possibleEmail;
            }
        }

        return gmail;
    }

    /**
     * Reads the language of the app's current resource configuration, for example "en", without
     * the region part.
     */
    public static String getLanguage(Context context) {

        Configuration config = context.getResources().getConfiguration();
        String language = config.locale.getLanguage();

        return language;
    }
}
