/*
 * Deletes files and directory trees, reporting to an optional FileDeleteListener, and also
 * resolves the log directory and the current process name. delete() removes a single file, or, for
 * a directory, every file inside it at any depth, while leaving the directories themselves in
 * place. deleteFolder() removes every file and subdirectory and then the top folder. Both walks
 * recurse, one level per directory, and share the static currentFile, which holds the directory
 * being walked. If a StackOverflowError is caught it is logged with that path, and currentFile is
 * reset afterwards. getLogDir relies on appContext, which starts out from AppContextHolder when
 * the class loads.
 */
package com.cmcm.launcher.utils.log;

import android.content.Context;

import com.cmcm.launcher.utils.AppContextHolder;
import com.cmcm.launcher.utils.ScreenUtils;
import com.cmcm.launcher.utils.logging.Logger2;
import com.telbenex.launcher.constants.BuildConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class FileUtils {
    public static final String PACKAGE_NAME = BuildConfig.LAUNCHER_PACKAGE_NAME;
    /**
     * Read once when the class loads, so it stays null if AppContextHolder.init has not run yet;
     * setContext replaces it later.
     */
    private static Context appContext = AppContextHolder.getContext();
    private static volatile File currentFile = null;

    public static void setContext(Context context) {
        appContext = context.getApplicationContext();
    }

    public static Context getContext() {
        return appContext;
    }

    public static String getLogZipPath() {
        return getLogDir() + "/log.zip";
    }

    public static void delete(File fileOrDir, FileDeleteListener listener) {
        deleteFile(fileOrDir, listener, true);
    }

    /**
     * record only switches the debug log line.
     */
    private static void deleteFile(File fileOrDir, FileDeleteListener listener, boolean record) {
        if (fileOrDir == null) {
            return;
        }

        if (record)
            Logger2.debug("DeleteFile", fileOrDir.getPath());

        // A missing path is not a file either, so it goes to deleteDirContents, which returns at
        // once when the path does not exist.
        if (fileOrDir.isFile()) {
            deleteSingleFile(fileOrDir, listener, false);
        } else {

            // Each directory level adds a stack frame, so a very deep tree can overflow; the error
            // is caught and logged with the last directory entered.
            try {
                deleteDirContents(fileOrDir, listener);
            } catch (StackOverflowError e) {
                Logger2.debug("DeleteFileError", fileOrDir.getPath() + " The last path is: " + (currentFile != null ? currentFile.getPath() : "UNKNOWN"));
            } finally {
                currentFile = null;
            }
        }
    }

    /**
     * The listener hears onFileDeleting and the size, read before deletion, then onFileDeleted,
     * whatever delete() returned.
     */
    private static void deleteSingleFile(File fileOrDir, FileDeleteListener listener, boolean record) {
        assert fileOrDir.isFile();
        if (listener != null) {
            listener.onFileDeleting(fileOrDir.getPath());
            listener.onFileSize(fileOrDir.length());
        }
        fileOrDir.delete();
        if (listener != null) {
            listener.onFileDeleted(fileOrDir.getPath());
        }
    }

    private static void deleteDirContents(File dir, FileDeleteListener listener) {

        if (!dir.exists()) {
            return;
        }

        currentFile = dir;
        // list() gives null when the path is not a directory or cannot be read.
        String[] files = dir.list();

        if (files == null) {
            return;
        }

        String[] tmpArray = files;


        int size = tmpArray.length;
        int count = 0;
        // Files are deleted on the spot and directory names are packed to the front. For example,
        // [a.txt, d1, b.txt, d2] deletes a.txt and b.txt and leaves d1 and d2 in slots 0 and 1, so
        // count becomes 2.
        for (int j = 0; j < size; j++) {
            File listFile = new File(PathUtils.withSeparator(dir.getPath()) + tmpArray[j]);
            if (!listFile.isDirectory()) {
                deleteSingleFile(listFile, listener, false);
                tmpArray[j] = null;
            } else {
                if (count != j) {
                    tmpArray[count] = tmpArray[j];
                    tmpArray[j] = null;
                }
                count++;
            }
        }

        int dirCount = count;
        if (dirCount > 0) {
            // When fewer than half the entries are directories, the names are copied into an array
            // of exactly dirCount. For example, 10 names with 3 directories gives a 3-slot array;
            // the loop below only reads the first dirCount slots in either case.
            if (dirCount < tmpArray.length / 2) {
                String[] trimmed = new String[dirCount];
                System.arraycopy(tmpArray, 0, trimmed, 0, dirCount);
                tmpArray = trimmed;
            }
        } else {
            return;
        }

        for (int j = 0; j < dirCount; j++) {
            deleteDirContents(new File(PathUtils.withSeparator(dir.getPath()) + tmpArray[j]), listener);
            tmpArray[j] = null;
        }
    }

    /**
     * deleteDir says whether to remove dir once its contents are handled. Recursive calls pass
     * true, so subdirectories are removed, and only the top call leaves its own directory to the
     * caller.
     */
    private static void deleteDirTree(File dir, boolean deleteDir, FileDeleteListener listener, boolean deleteFile) {

        if (!dir.exists()) {
            return;
        }

        currentFile = dir;

        if (listener != null) {
            listener.onDirEnter(dir.getPath());
        }

        String[] files = dir.list();

        // If the listing fails, the walk skips straight to the optional removal of dir itself.
        if (files != null) {
            String[] tmpArray = files;


            int size = tmpArray.length;
            int count = 0;
            for (int j = 0; j < size; j++) {
                File listFile = new File(PathUtils.withSeparator(dir.getPath()) + tmpArray[j]);
                if (!listFile.isDirectory()) {
                    if (deleteFile) {
                        deleteSingleFile(listFile, listener, true);
                    }
                    tmpArray[j] = null;
                } else {
                    if (count != j) {
                        tmpArray[count] = tmpArray[j];
                        tmpArray[j] = null;
                    }
                    count++;
                }
            }

            int dirCount = count;
            if (dirCount > 0) {
                if (dirCount < tmpArray.length / 2) {
                    String[] trimmed = new String[dirCount];
                    System.arraycopy(tmpArray, 0, trimmed, 0, dirCount);
                    tmpArray = trimmed;
                }
            }

            for (int j = 0; j < dirCount; j++) {
                deleteDirTree(new File(PathUtils.withSeparator(dir.getPath()) + tmpArray[j]), true, listener, deleteFile);
                tmpArray[j] = null;
            }
        }

        if (deleteDir) {
            dir.delete();
        }
    }

    public static void deleteFolder(File fileOrDir, FileDeleteListener listener) {
        deleteFolderEntry(fileOrDir, listener, true, false, true);
    }

    private static void deleteFolderEntry(File fileOrDir,
                                          FileDeleteListener listener,
                                          boolean record,
                                          boolean doNotDeleteFolder,
                                          boolean deleteFile) {
        if (fileOrDir == null) {
            return;
        }

        if (record)
            Logger2.debug("DeleteFolder", fileOrDir.getPath());

        if (fileOrDir.isFile()) {
            if (deleteFile) {
                deleteSingleFile(fileOrDir, listener, true);
            }
        } else {
            try {
                deleteDirTree(fileOrDir, false, listener, deleteFile);
            } catch (StackOverflowError e) {
                Logger2.debug("DeleteFileError", fileOrDir.getPath() + " The last path is: " + (currentFile != null ? currentFile.getPath() : "UNKNOWN"));
            } finally {
                currentFile = null;
            }

            // Here doNotDeleteFolder is false, so the top folder is deleted once its contents are
            // gone; it is kept only when doNotDeleteFolder and record are both true.
            if (!doNotDeleteFolder || !record)
                fileOrDir.delete();

            // Fires after the delete attempt, whether or not the folder was actually removed.
            if (listener != null) {
                listener.onDirDeleted(fileOrDir.getPath());
            }

        }
    }

    /**
     * Prefers the app's external files directory. If that is null, it falls back to a "cmlauncher"
     * folder under ScreenUtils.getCacheDir, and creates the directory when it is missing. If the
     * fallback throws, the exception is printed and null is returned.
     */
    public static String getLogDir() {
        File sdCacheDir = null;

        if (appContext != null)
            sdCacheDir = getExternalDir(appContext);

        String sdCacheDirPath = null;
        if (sdCacheDir != null)
            sdCacheDirPath = sdCacheDir.getAbsolutePath();

        try {
            if (sdCacheDirPath == null)
                sdCacheDirPath = new File(ScreenUtils.getCacheDir(appContext), "cmlauncher").getAbsolutePath();

            File tempFile = new File(sdCacheDirPath + "/");
            if (!tempFile.exists())
                tempFile.mkdirs();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return sdCacheDirPath;
    }

    public static String getProcessName() {
        // From Android 9 on, the process names itself: the same name /proc/self/cmdline holds.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
            return android.app.Application.getProcessName();
        }
        // Before Android 9, the name is read from /proc/self/cmdline, up to 256 bytes; trim()
        // strips the trailing NUL bytes, since they count as whitespace to it.
        File lproFile = new File("/proc/self/cmdline");

        InputStream lis = null;
        try {
            lis = new FileInputStream(lproFile);

            byte[] lbuff = new byte[256];
            int lbuff_len = lis.read(lbuff);
            // read returns -1 for an empty file, which maps to "" as well; read errors also end in
            // "" below.
            if (lbuff_len <= 0) {
                return "";
            }
            return (new String(lbuff, 0, lbuff_len)).trim();

        } catch (FileNotFoundException e) {
        } catch (IOException e) {
        } finally {
            if (lis != null) {
                try {
                    lis.close();
                } catch (IOException ignored) {
                }
            }
        }
        return "";
    }

    public static File getExternalDir(Context context) {
        try {
            // Any exception is printed and turned into null, so getLogDir falls back to the cache
            // directory.
            return context.getExternalFilesDir(null);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
