/*
 * Records which process of the app the current code runs in, and which thread called Init, so
 * callers can later check or query that. Init classifies a process name by looking for known
 * suffix substrings and sets at most one flag. Each Set* method forces exactly one flag on and
 * clears the rest. The Check* methods throw RuntimeException when their flag is off, and the Is*
 * methods return the flags as they stand. CheckMainUIThread compares against the thread captured
 * by Init, so Init has to run first, on the thread meant as the main one. getProcessType reads no
 * shared state.
 */
package com.alterel.check;

import android.text.TextUtils;

import com.telbenex.basesdk.sp.context.ContextHolder;

public class SPRuntimeCheck {

    /**
     * Process type codes. getProcessType returns only UNKNOWN, SETTINGS, SERVICE, APPLOCK, DATA,
     * CRASH or CRASH_FEEDBACK; the other codes are not produced in this class.
     */
    public static final int UNKNOWN = 0;
    public static final int SETTINGS = 1;
    public static final int COVER = 2;
    public static final int SERVICE = 3;
    public static final int APPLOCK = 4;
    public static final int ANTITHEFT = 5;
    public static final int EYE = 6;
    public static final int DATA = 7;
    public static final int CRASH = 8;
    public static final int CRASH_FEEDBACK = 9;
    public static final int MAIN = 10;

    /**
     * Substrings searched for in a process name. CRASH_PROCESS_SUFFIX has no leading colon, so it
     * is found wherever that text appears in the name.
     */
    public static final String SETTINGS_PROCESS_SUFFIX = ":settings";
    public static final String SERVICE_PROCESS_SUFFIX = ":service";
    public static final String APPLOCK_HOST_PROCESS_SUFFIX = ":AppLockHost";
    public static final String DATA_PROCESS_SUFFIX = ":data";
    public static final String CRASH_PROCESS_SUFFIX = "crash.cmlocker_feedback";
    public static final String CRASH_FEEDBACK_PROCESS_SUFFIX = ":crash.feedback";

    /**
     * The flags all start false. Each Set* method leaves exactly one of them true, while Init sets
     * at most one and clears none.
     */
    private static boolean s_bIsUiProcess = false;
    private static boolean s_bIsCoverProcess = false;
    private static boolean s_bIsSerivceProcess = false;
    private static boolean s_bIsAppLockHostProcess = false;
    private static boolean s_bIsDataProcess = false;
    private static boolean s_bIsMainLauncherProcess = false;
    private static boolean s_bIsCrashProcess = false;
    private static boolean s_bIsCrashFeedbackProcess = false;
    /**
     * Null until Init runs, so before then CheckMainUIThread throws on every thread.
     */
    private static Thread s_mainThread = null;
    private static String sProcessName = null;                                                        // all part of process name

    /**
     * The first matching suffix in this order wins. For example, "pkg:service" has ":service" at
     * index 3, so the result is SERVICE. A name with no suffix gives UNKNOWN, and a null name
     * throws NullPointerException.
     */
    public static int getProcessType(final String fullProcessName, final String thisOwnProcess) {
        // indexOf must be greater than zero, so a suffix found at position 0 of the name does not
        // count as a match.
        if (fullProcessName.indexOf(SETTINGS_PROCESS_SUFFIX) > 0) {
            return SETTINGS;
        }
        if (fullProcessName.indexOf(SERVICE_PROCESS_SUFFIX) > 0) {
            return SERVICE;
        }
        if (fullProcessName.indexOf(APPLOCK_HOST_PROCESS_SUFFIX) > 0) {
            return APPLOCK;
        }
        if (fullProcessName.indexOf(DATA_PROCESS_SUFFIX) > 0) {
            return DATA;
        }
        if (fullProcessName.indexOf(CRASH_PROCESS_SUFFIX) > 0) {
            return CRASH;
        }
        if (fullProcessName.indexOf(CRASH_FEEDBACK_PROCESS_SUFFIX) > 0) {
            return CRASH_FEEDBACK;
        }
        return UNKNOWN;
    }

    /**
     * Call once per process, on the thread that later checks should treat as main. processName
     * must be non-null unless the package name is also null, because the contains calls below
     * dereference it.
     */
    public static void Init(String processName) {
        sProcessName = processName;
        s_mainThread = Thread.currentThread();

        String packageName = ContextHolder.getContext().getPackageName();
        // A name equal to the package name is the default process. It returns early, so none of
        // the suffix flags are touched.
        if (TextUtils.equals(processName, packageName)) {
            s_bIsMainLauncherProcess = true;
            return;
        }
        // Unlike getProcessType, contains also matches at index 0. The else-if chain sets only the
        // first matching flag. A name with no suffix sets nothing and leaves earlier flags
        // unchanged.
        if (processName.contains(SETTINGS_PROCESS_SUFFIX)) {
            s_bIsUiProcess = true;
        } else if (processName.contains(SERVICE_PROCESS_SUFFIX)) {
            s_bIsSerivceProcess = true;
        } else if (processName.contains(APPLOCK_HOST_PROCESS_SUFFIX)) {
            s_bIsAppLockHostProcess = true;
        } else if (processName.contains(DATA_PROCESS_SUFFIX)) {
            s_bIsDataProcess = true;
        } else if (processName.contains(CRASH_PROCESS_SUFFIX)) {
            s_bIsCrashProcess = true;
        } else if (processName.contains(CRASH_FEEDBACK_PROCESS_SUFFIX)) {
            s_bIsCrashFeedbackProcess = true;
        }

    }

    /**
     * Forces service status regardless of what Init decided earlier.
     */
    public static void SetServiceProcess() {
        s_bIsUiProcess = false;
        s_bIsCoverProcess = false;
        s_bIsSerivceProcess = true;
        s_bIsAppLockHostProcess = false;
        s_bIsDataProcess = false;
        s_bIsCrashProcess = false;
        s_bIsCrashFeedbackProcess = false;
        s_bIsMainLauncherProcess = false;
    }

    /**
     * The cover flag is set only here; Init never sets it.
     */
    public static void SetCoverProcess() {
        s_bIsUiProcess = false;
        s_bIsCoverProcess = true;
        s_bIsSerivceProcess = false;
        s_bIsAppLockHostProcess = false;
        s_bIsDataProcess = false;
        s_bIsCrashProcess = false;
        s_bIsCrashFeedbackProcess = false;
        s_bIsMainLauncherProcess = false;
    }

    public static void setMainLauncherProcess() {
        s_bIsUiProcess = false;
        s_bIsCoverProcess = false;
        s_bIsSerivceProcess = false;
        s_bIsAppLockHostProcess = false;
        s_bIsDataProcess = false;
        s_bIsCrashProcess = false;
        s_bIsCrashFeedbackProcess = false;
        s_bIsMainLauncherProcess = true;
    }

    /**
     * Each Check* method throws an unchecked RuntimeException when its flag is false, so a
     * violated assumption stops the caller.
     */
    public static void checkMainLauncherProcess() {
        if (!s_bIsMainLauncherProcess) {
            throw new RuntimeException("Must run in MainLauncher Process");
        }
    }

    public static void CheckUiProcess() {
        if (!s_bIsUiProcess) {
            throw new RuntimeException("Must run in UI Process");
        }
    }

    public static void CheckServiceProcess() {
        if (!s_bIsSerivceProcess) {
            throw new RuntimeException("Must run in Service Process");
        }
    }

    public static void CheckCoverProcess() {
        if (!s_bIsCoverProcess) {
            throw new RuntimeException("Must run in Locker Process");
        }
    }

    /**
     * Compares thread identity with the thread stored by Init.
     */
    public static void CheckMainUIThread() {
        if (Thread.currentThread() != s_mainThread) {
            throw new RuntimeException("Must run in UI Thread");
        }
    }

    public static boolean IsCrashProcess() {
        return s_bIsCrashProcess;
    }

    public static boolean IsCoverProcess() {
        return s_bIsCoverProcess;
    }

    public static boolean IsUIProcess() {
        return s_bIsUiProcess;
    }

    public static boolean IsServiceProcess() {
        return s_bIsSerivceProcess;
    }

    public static boolean IsAppLockHostProcess() {
        return s_bIsAppLockHostProcess;
    }

    public static boolean isMainLauncherProcess() {
        return s_bIsMainLauncherProcess;
    }

    public static String getProcessName() {
        return sProcessName;
    }
}
