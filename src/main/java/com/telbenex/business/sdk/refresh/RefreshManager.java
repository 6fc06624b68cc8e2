/*
 * Singleton, used on the UI thread, that maps module ids to data sources and refresh tasks. init
 * registers for events 2 and 3 and, when bit 2 of modules is set, wires a TrendingLoader to a
 * PagedDataSource under id 1. UI calls read counts and pages through the sources, and
 * requestRefresh reaches the task. onEvent starts or stops tasks on event 2 and reloads empty
 * sources when the connection returns on event 3.
 */
package com.telbenex.business.sdk.refresh;

import android.content.Context;

import com.cmcm.launcher.utils.ThreadManager;
import com.telbenex.business.sdk.refresh.loader.TrendingLoader;
import com.telbenex.business.sdk.search.model.TrendingSearchData;
import com.telbenex.business.sdk.utils.EventDispatcher;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RefreshManager implements EventDispatcher.EventListener {

    private static RefreshManager instance;
    private boolean initialized = false;
    private boolean connected = true;

    private Map<Integer, ItemSource<?>> dataSources;
    private Map<Integer, Pausable> tasks;

    private RefreshManager() {
        dataSources = new HashMap<Integer, ItemSource<?>>();
        tasks = new HashMap<Integer, Pausable>();
    }

    public synchronized static RefreshManager getInstance() {
        if (instance == null) {
            instance = new RefreshManager();
        }
        return instance;
    }

    public void init(Context context, int modules) {
        ThreadManager.currentlyOn(ThreadManager.THREAD_UI);

        // A second init returns here, so a later modules value is ignored.
        if (initialized) {
            return;
        }

        /* Listen to pause/resume (2) and connection (3) events */
        EventDispatcher.getInstance().register(2, this);
        EventDispatcher.getInstance().register(3, this);

        initialized = true;
        /* Start loaders by modules */
        if ((modules & 2) != 0) {
            PagedDataSource<TrendingSearchData> dataSource = new PagedDataSource<TrendingSearchData>(1);
            dataSources.put(1, dataSource);

            TrendingLoader<TrendingSearchData> loader = new TrendingLoader<TrendingSearchData>(context, dataSource);
            // setEnabled(false) cancels the timer and runs the loader once, right away, giving the
            // first load. Because enabled stays false, start and stop from event 2 do nothing for
            // this loader.
            loader.setEnabled(false);
            tasks.put(1, loader);

        }
    }

    public int getItemCount(int module) {
        ThreadManager.currentlyOn(ThreadManager.THREAD_UI);

        if (dataSources == null) {
            return 0;
        }

        if (dataSources.containsKey(module)) {
            return dataSources.get(module).getSize();
        }
        return 0;
    }

    public List<?> getPage(int module, int pageNo) {
        ThreadManager.currentlyOn(ThreadManager.THREAD_UI);

        if (dataSources == null) {
            return null;
        }

        if (dataSources.containsKey(module)) {
            return dataSources.get(module).getPage(pageNo);
        }
        return null;
    }

    public void requestRefresh(int module, boolean fromNetwork) {
        ThreadManager.currentlyOn(ThreadManager.THREAD_UI);

        if (tasks == null) {
            return;
        }

        if (!tasks.containsKey(module)) {
            return;
        }

        // fromNetwork is passed through to the task's refresh.
        tasks.get(module).refresh(fromNetwork);
    }

    @Override
    public void onEvent(int id, Object data1, Object data2) {
        if (tasks == null) {
            return;
        }

        switch (id) {
            case 3:
                boolean wasConnected = connected;
                // data1 must be a non-null Boolean, or the cast or the unboxing throws.
                connected = (Boolean) data1;
                // Acts only on a change from disconnected to connected.
                if (connected && !wasConnected) {
                    // Try to reload any data items if they are empty.
                    for (int taskid : dataSources.keySet()) {
                        if (taskid == 3 || taskid == 4) {
                            /* We currently ignore the two module */
                            continue;
                        }
                        ItemSource<?> dataSource = dataSources.get(taskid);
                        // A source that already has items, or has no task, ends the whole scan,
                        // not just that entry. HashMap order decides which sources are reached.
                        if (dataSource == null || dataSource.getSize() != 0) {
                            break;
                        }
                        Pausable task = tasks.get(taskid);
                        if (task == null) {
                            break;
                        }
                        task.refresh(true);
                    }
                }
                break;
            case 2:
                // true stops every task, and false starts them all.
                boolean fromLocal = (Boolean) data1;
                for (int taskid : tasks.keySet()) {
                    if (fromLocal) {
                        tasks.get(taskid).stop();
                    } else {
                        tasks.get(taskid).start();
                    }
                }
                break;
        }
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    public void attach(Context context) {
    }

}
