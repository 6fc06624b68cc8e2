/*
 * search hands the work to the launcher's worker thread. There, match loads all shortcuts from the
 * model, lowercases each label and the trimmed keyword, and keeps the labels that contain it.
 * Matches at the start of a label come before inner ones, each group in model order. An entry
 * whose component, or label when it has none, was already taken is dropped, so the first one wins.
 */
package com.telbenex.launcher.search.engine;

import com.telbenex.business.sdk.search.model.SearchItemInfo;
import com.telbenex.launcher.LauncherHolder;
import com.telbenex.launcher.LauncherModel;
import com.telbenex.launcher.ShortcutInfo;
import com.telbenex.launcher.search.engine.SearchCallbacks.SearchCallback;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * The launcher's local search: finds the home-screen apps (folders too, hidden ones left out)
 * whose label holds the keyword. Labels that start with it come first.
 */
public class SearchManager {

    private static SearchManager instance;

    public static synchronized SearchManager getInstance() {
        if (instance == null) {
            instance = new SearchManager();
        }
        return instance;
    }

    /**
     * Runs on the worker thread; the callback gets the matches there.
     */
    public void search(final SearchItemInfo info, final SearchCallback callback) {
        LauncherModel.runOnWorkerThread(new Runnable() {
            @Override
            public void run() {
                LauncherModel model = LauncherHolder.getInstance().getModel();
                // ready is false when the model is missing or not loaded yet. Matching still runs
                // on an unloaded model.
                boolean ready = model != null && model.isLoaded();
                List<ShortcutInfo> result = new ArrayList<ShortcutInfo>();
                // A null info gives an empty list, but the callback still fires.
                if (model != null && info != null) {
                    result = match(model, info.getKeyword());
                }
                if (callback != null) {
                    callback.onSearchResult(info, ready, result);
                }
            }
        });
    }

    private List<ShortcutInfo> match(LauncherModel model, String keyword) {
        List<ShortcutInfo> all = new ArrayList<ShortcutInfo>();
        model.loadAllShortcuts(all);
        String key = keyword.trim().toLowerCase(Locale.getDefault());
        List<ShortcutInfo> prefix = new ArrayList<ShortcutInfo>();
        List<ShortcutInfo> inner = new ArrayList<ShortcutInfo>();
        Set<String> seen = new HashSet<String>();
        for (ShortcutInfo info : all) {
            if (info == null || info.title == null || LauncherModel.isHidden(info)) {
                continue;
            }
            String label = info.title.toString().toLowerCase(Locale.getDefault());
            int at = label.indexOf(key);
            // An empty or all-space keyword matches nothing.
            if (key.length() == 0 || at < 0) {
                continue;
            }
            // The same app placed twice shows once; entries without a component are told apart by
            // label.
            String id = info.getComponentName() != null ? info.getComponentName().flattenToString() : label;
            if (!seen.add(id)) {
                continue;
            }
            // Example with key "ma": "Maps" (index 0) comes before "Gmail" (index 1).
            if (at == 0) {
                prefix.add(info);
            } else {
                inner.add(info);
            }
        }
        prefix.addAll(inner);
        return prefix;
    }
}
