package com.telbenex.launcher.database.dao;

import android.os.Process;
import android.os.SystemClock;

import com.telbenex.launcher.database.DbClient;
import com.telbenex.launcher.database.entity.AppRuntime;

import java.util.ArrayList;

/**
 * Reads the apps' recorded use times (table t_app_runtime) for the Cheetah care cards. A query succeeds
 * when it finds at least one row; the callback is answered on the calling thread.
 */
public class AppRuntimeDao {
    private static final AppRuntimeDao instance = new AppRuntimeDao();

    public interface QueryCallback {
        void onResult(boolean isSucceed, ArrayList runTimeList);
    }

    public static AppRuntimeDao getInstance() {
        return instance;
    }

    /** The rows of one app. */
    public void queryRuntime(String packageName, QueryCallback callback) {
        AppRuntime filter = new AppRuntime();
        filter.setPackageName(packageName);
        answer(filter, callback);
    }

    /** The apps used longest, at most count of them, longest first. */
    public void queryTopRuntimes(int count, QueryCallback callback) {
        AppRuntime filter = new AppRuntime();
        filter.setOrderBy(new String[]{"app_use_time desc"});
        filter.setFetchCount(count);
        answer(filter, callback);
    }

    private void answer(AppRuntime filter, QueryCallback callback) {
        ArrayList<AppRuntime> rows = DbClient.getInstance().query(filter);
        callback.onResult(rows != null && !rows.isEmpty(), rows == null ? new ArrayList<AppRuntime>() : rows);
    }

    /** Whole minutes this run of the launcher has lasted, not yet recorded. */
    public long getCurrentSessionMinutes() {
        return (SystemClock.elapsedRealtime() - Process.getStartElapsedRealtime()) / 60000;
    }
}
