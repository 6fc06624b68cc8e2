/*
 * Resolves storage locations for heap dumps and checks whether external storage can be written.
 * The directory lookup prefers the first app-specific external files directory and falls back to
 * the app's internal data directory. getHeapFile joins the chosen data directory with a fixed dump
 * file name. Every method is static and reads the context on each call; only the existence check
 * of the first external directory is remembered, in a process-wide flag.
 */
package com.telbenex.leakcanary.leakanalyzer;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;

public class LeakCanaryHelper {
    private static final String DIR_ANDROID = "Android";
    private static final String DIR_DATA = "data";
    private static final String DIR_CACHE = "cache";
    private static final String DIR_FILES = "files";
    private static final String DIR_OBB = "obb";
    private static final String HEAPDUMP_FILE = "suspected_leak_heapdump.hprof";

    @SuppressLint("SdCardPath")
    public static final String DATA_DIR = "/data/data/";

    /**
     * Writable only when the write permission holds and the storage state equals the mounted
     * state. Both checks are needed, since the permission alone says nothing about whether media
     * is present.
     */
    public static boolean isLeakStorageWritable(Context context) {
        if(!LeakCanaryHelper.hasStoragePermission(context)) {
            return false;
        } else {
            return "mounted".equals(Environment.getExternalStorageState());
        }
    }

    @TargetApi(23)
    public static boolean hasStoragePermission(Context context) {
        // Below API 23, permissions are granted at install time, so true is returned without a
        // runtime check.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M ? true : context.checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Set once the first directory has been checked, so mkdirs is attempted at most once per
     * process.
     */
    private static volatile boolean msCheckedExternalStorageDirectoryExist = false;

    public static String getExternalStorageDir(Context context) {
        File externalStorageDir = getExternalStorageDir2(context);
        return externalStorageDir != null ? externalStorageDir.getAbsolutePath() : null;
    }

    public static File getExternalStorageDir2(Context context) {
        File[] files = null;
        File dirFile = null;
        // These platform exceptions are printed and treated as "no directory", so the method
        // returns null instead of throwing.
        try {
            files = getExternalFilesDirs(context, null);
        } catch (NullPointerException ex) {
            ex.printStackTrace();
        } catch (SecurityException ex) {
            ex.printStackTrace();
        } catch (ArrayIndexOutOfBoundsException ex) {
            ex.printStackTrace();
        }

        // Only the first entry, the primary volume, is used; an empty array or a null first entry
        // yields null.
        if (files != null && files.length > 0 && files[0] != null) {
            dirFile = files[0];
            if (dirFile != null && !msCheckedExternalStorageDirectoryExist) {
                msCheckedExternalStorageDirectoryExist = true;
                if (!dirFile.exists()) {
                    dirFile.mkdirs();
                }
            }
        }
        return dirFile;
    }
    /**
     * Compat File[] getExternalFilesDirs.
     */
    public static File[] getExternalFilesDirs(Context ctx, String type) {
        // From API 19 the platform returns one entry per storage volume; earlier versions get a
        // one-element array, which may hold null when storage is unavailable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return ctx.getExternalFilesDirs(type);
        }
        // Before API 8 the path is assembled by hand as external root, Android, data, package,
        // files, then type.
        return new File[] {
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO ? ctx.getExternalFilesDir(type) : buildPath(Environment.getExternalStorageDirectory(), "Android", "data",
                        ctx.getPackageName(), "files", type)
        };
    }

    /**
     * Build a path from the root and some optional segments.
     */
    private static File buildPath(File base, String... segments) {
        // A null base restarts the path at the next segment, and null segments are skipped. For
        // example, base /sdcard with segments Android, data, pkg, files, null gives
        // /sdcard/Android/data/pkg/files.
        File cur = base;
        for (String segment : segments) {
            if (cur == null) {
                cur = new File(segment);
            } else if (segment != null) {
                cur = new File(cur, segment);
            }
        }
        return cur;
    }

    /**
     * @param context ：application context
     */
    public static File getDataDir2(Context context) {
        // Uses the same lookup order as getDataDir: the external app directory when storage is
        // mounted, otherwise the parent of the internal files directory, or a path built from the
        // package name.
        File dataDir = null;
        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            dataDir = getExternalDataDir(context);
            if(dataDir != null) {
                return dataDir;
            } else {
                return Environment.getExternalStorageDirectory();
            }
        } else {
            File filesDir = context.getFilesDir();
            if (filesDir != null) {
                return filesDir.getParentFile();
            } else {
                return new File(DATA_DIR + context.getPackageName() + File.separator);
            }
        }
    }

    /**
     * 获取heap文件的路径
     */
    public static File getHeapFile(Context context) {
        // The dump name is fixed, so the path changes only when the chosen data directory changes.
        return new File(getDataDir(context).toString(), HEAPDUMP_FILE);
    }

    /**
     * 获取内置卡根目录。失败任然返回
     */
    public static File getDataDir(Context context) {
        File filesDir = context.getFilesDir();
        File externalDataDir = null;
        // When mounted, the external app directory is used, with the external root as the
        // fallback. When unmounted, the parent of the internal files directory is used, or a path
        // built by hand if getFilesDir gives null.
        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            externalDataDir = getExternalDataDir(context);
            if(externalDataDir != null) {
                return externalDataDir;
            } else {
                return Environment.getExternalStorageDirectory();
            }
        } else {
            if (filesDir != null) {
                return filesDir.getParentFile();
            } else {
                return new File(DATA_DIR + context.getPackageName() + File.separator);
            }
        }
    }

    public static File getExternalDataDir(Context context) {
        String externalPath = getExternalStorageDir(context);

        // An empty or null external path falls back to the internal data directory, so this always
        // returns a File.
        if (TextUtils.isEmpty(externalPath)) {
            return getDir(context);
        } else {
            return new File(externalPath);
        }
    }

    public static File getDir(Context context) {
        File filesDir = context.getFilesDir();
        if (filesDir != null) {
            return filesDir.getParentFile();
        } else {
            return new File("/data/data/" + context.getPackageName() + File.separator);
        }
    }

    public static void initLeakcanary(Application application) {
    }
}
