/*
 * Process-wide entry point that watches destroyed activities for leaks and lets callers dump and
 * analyze heaps on demand. Once registered, the lifecycle callbacks pass each destroyed activity,
 * with its simple class name, to a RefWatcher. That watcher is built from a 5000 watch executor, a
 * no-debugger control, the default GC trigger, a dumper writing into the helper's data directory,
 * and the default excluded references. The cm_performance_mem helper serves as the leak callback
 * and also receives the dumper and any analyzer the caller sets. setAppContext must run before the
 * first getInstance, because construction reads the static context.
 */
package com.telbenex.leakcanary.report;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.telbenex.leakcanary.leakanalyzer.LeakCanaryHelper;
import com.squareup.leakcanary.AndroidExcludedRefs;
import com.squareup.leakcanary.AndroidWatchExecutor;
import com.squareup.leakcanary.ExcludedRefs;
import com.squareup.leakcanary.GcTrigger;
import com.squareup.leakcanary.HeapDump;
import com.squareup.leakcanary.LeakCallback;
import com.squareup.leakcanary.RefWatcher;

import java.io.File;

public class CmMemoryLeakWatcher {
    private static final String TAG = "CmMemoryLeakWatcher";
    /**
     * Set by setAppContext and read only when the singleton is first built.
     */
    private static Context mAppContext;

    /**
     * This flag is separate from the helper's flag of the same name, so each class attempts mkdirs
     * once on its own.
     */
    private static volatile boolean msCheckedExternalStorageDirectoryExist = false;

    private cm_performance_mem mHelper = null;
    private CMHeapDumperEx mCMHeapDumper;
    /**
     * The instance is created on the first getInstance call, and class initialization ensures
     * there is one construction across threads.
     */
    private static class LazyHolder {
        //lazy holder pattern
        static final CmMemoryLeakWatcher INSTANCE = new CmMemoryLeakWatcher();
    }

    public static void setAppContext(Context context) {
        mAppContext = context.getApplicationContext();
    }
    public static CmMemoryLeakWatcher getInstance() {
        return LazyHolder.INSTANCE;
    }

    private RefWatcher refWatcher;

    /**
     * androidWatcher must run before setHeapDumperEx, since it is what assigns mCMHeapDumper;
     * reversing the two would pass null.
     */
    public CmMemoryLeakWatcher() {
        mHelper = new cm_performance_mem(mAppContext);
        refWatcher = androidWatcher(mAppContext, mHelper, AndroidExcludedRefs.createAppDefaults().build());
        mHelper.setHeapDumperEx(mCMHeapDumper);
    }

    protected RefWatcher androidWatcher(Context context, LeakCallback leakCallback, ExcludedRefs excludedRefs) {
        AndroidDebuggerControl debuggerControl = new AndroidDebuggerControl();
        AndroidWatchExecutor watchExecutor = new AndroidWatchExecutor(5000);
        // Dumps go to getDataDir2's directory, and no toast is supplied.
        mCMHeapDumper = new CMHeapDumperEx(context, LeakCanaryHelper.getDataDir2(context).toString(), null);
        //删除已有文件
        mCMHeapDumper.cleanup(true);
        return new RefWatcher(watchExecutor, debuggerControl, GcTrigger.DEFAULT, mCMHeapDumper, leakCallback, excludedRefs);
    }

    public static String getExternalStorageDir(Context context) {
        File file = getExternalStorageDir2(context);
        return file != null ? file.getAbsolutePath() : null;
    }

    public static File getExternalStorageDir2(Context context) {
        File[] files = null;
        File dirFile = null;
        try {
            files = LeakCanaryHelper.getExternalFilesDirs(context, null);
        } catch (NullPointerException ex) {
            ex.printStackTrace();
        } catch (SecurityException ex) {
            ex.printStackTrace();
        } catch (ArrayIndexOutOfBoundsException ex) {
            ex.printStackTrace();
        }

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
     * Also callable directly; the given name is passed to the watcher along with the activity.
     */
    public void onActivityDestroyed(Activity activity, String activityName) {
        refWatcher.watch(activity, activityName);
    }

    /**
     * Pair with stopWatchingActivities on the same Application, which removes this same callbacks
     * object.
     */
    public void watchActivities(Application application) {
        application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    private final Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // Routed through getInstance, which returns this same object once it has been built.
            CmMemoryLeakWatcher.getInstance().onActivityDestroyed(activity, activity.getClass().getSimpleName());
        }
    };

    /**
     * @param analyzer ;ICmHprofAnalyzer
     */
    public void setRealLeakCallback(ICmHprofAnalyzer analyzer) {
        // Passed straight to the helper; nothing here checks the analyzer for null.
        mHelper.setRealLeakCallback(analyzer);
    }

    public void stopWatchingActivities(Application application) {
        application.unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
    }


    /**
     * Generate heapDump file
     */
    public File collectDump() {
        // Returns null when no dumper exists. dumpHeap itself returns null if storage is not
        // writable or the dump fails, and it records the dump time either way.
        if (mCMHeapDumper == null) {
            return null;
        }
        return mCMHeapDumper.dumpHeap();
    }

    /**
     * Analyzer heapDump file
     *
     * @param dump : HeapDump
     */
    public void postAnalyzerService(HeapDump dump) {
        // Ignored when the helper is absent; otherwise the dump goes to the helper's postService.
        if (mHelper == null) {
            return;
        }
        mHelper.postService(dump);
    }
}
