/*
 * Singleton that starts the SDK once and coordinates its parts on the handler thread. It wires
 * table callbacks through DbCallbackDispatcher, registers cloud-config items with ResourceSyncer
 * and timed update items with UpdateScheduler, then opens the database. Finished update items come
 * back through onItemDone, which triggers a download for that source. Version changes come back
 * through onUpdated and go to the scheduler.
 */
package com.telbenex.business.sdk.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.telbenex.business.sdk.update.cloud.CloudConfigHandlerImpl;
import com.telbenex.business.sdk.update.net.DefaultUpdateItem;
import com.telbenex.business.sdk.update.net.ItemCompletionListener;
import com.telbenex.business.sdk.db.update.UpdateScheduler;
import com.telbenex.business.sdk.search.views.SearchEngineManager;

public class SdkManager extends ThreadPostingBase
        implements ItemCompletionListener, DatabaseCallback, UpdateListener {

    private DbCallbackDispatcher dbDispatcher;
    private ResourceSyncer resourceSyncer;

    private static SdkManager instance;
    private UpdateScheduler taskScheduler;

    /**
     * Static and set under the class lock, so only the first init call proceeds, even when calls
     * come from different threads.
     */
    private static boolean started = false;

    private UpdateVersionStore dataHelper;

    public static SdkManager getInstance() {
        if (instance == null) {
            instance = new SdkManager();
        }
        return instance;
    }

    private SdkManager() {
        dataHelper = new UpdateVersionStore(this);
    }

    public void init(final Context context) {
        synchronized (SdkManager.class) {
            if (started) {
                return;
            }
            started = true;
        }

        startInit(context);
    }

    public UpdateVersionStore getDataHelper() {
        return dataHelper;
    }

    private void startInit(final Context context) {
        // All startup work runs on the handler thread. Disabled items are reset and synced first,
        // and enabled ones a second later.
        post(new Runnable() {
            @Override
            public void run() {
                initAll(context);
                runMissing();
                syncMissing();
                scheduleStartup();
            }
        });
    }

    private void initDbDispatcher() {
        dbDispatcher = DbCallbackDispatcher.getInstance();
        dbDispatcher.addListener(dataHelper.getDbCallback());
    }

    private void initResourceSyncer() {
        resourceSyncer = ResourceSyncer.getInstance();
        resourceSyncer.addItem(SearchEngineManager.getInstance());
        resourceSyncer.addItem(new CloudConfigHandlerImpl());
    }

    private void initTaskScheduler() {
        taskScheduler = UpdateScheduler.getInstance();
        // 3 hours
        taskScheduler.addItem(new DefaultUpdateItem(1,
                this,
                10800000L));
        // 1 hour
        taskScheduler.addItem(new DefaultUpdateItem(2,
                this, 3600000L));
    }

    private void stopTasks() {
        taskScheduler.stop();
    }

    private void initAll(Context context) {
        // Order matters here. SdkDbHelper.init calls onHelperReady at once, which forwards to
        // dbDispatcher, so the dispatcher and its listener must exist before that call.
        initDbDispatcher();
        onInit();
        initResourceSyncer();
        initTaskScheduler();
        SdkDbHelper.init(context, this);
    }

    private void scheduleStartup() {
        // Delayed by 1000 ms, so the enabled items and the scheduler start only after the Missing
        // passes and this gap.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                runReady();
                syncReady();
                stopTasks();
                taskScheduler.start();
            }
        }, 1000);
    }

    private void onInit() {}

    @Override
    public void onHelperReady(SQLiteOpenHelper helper) {
        dbDispatcher.onHelperReady(helper);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        dbDispatcher.onCreate(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        dbDispatcher.onUpgrade(db, oldVersion, newVersion);
    }

    public void syncMissing() {
        resourceSyncer.syncMissing();
    }

    public void runMissing() {
        resourceSyncer.runMissing();
    }

    public void syncReady() {
        resourceSyncer.syncReady();
    }

    public void runReady() {
        resourceSyncer.runReady();
    }

    @Override
    public void onItemDone(final int type) {
        post(new Runnable() {
            @Override
            public void run() {
                resourceSyncer.refreshById(type);
            }
        });
    }

    @Override
    public void onUpdated(int idx, String prev, String now) {
        taskScheduler.onVersionChanged(idx, now);
    }

}
