/*
 * Keeps the list of search engines and the selected one for search views. The constructor picks
 * the path for searchEngine.json, builds a Volley queue and posts a background load. That load
 * reads the saved JSON, or a preference string picked by product id if the file is empty, then
 * parses the engines and chooses the current one. Cloud updates come in through the
 * CloudConfigHandler methods: they read a config file, replace the engine list, notify listeners
 * and save the config with force_recover cleared. Load listeners that register before loading ends
 * are queued and called once it finishes.
 */
package com.telbenex.business.sdk.search.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.cmcm.launcher.utils.ThreadManager;
import com.google.android.collect.Lists;
import com.telbenex.business.sdk.db.CloudConfigHandler;
import com.telbenex.business.sdk.db.ResultListener;
import com.telbenex.business.sdk.search.model.SearchEngine;
import com.telbenex.business.sdk.utils.PackageUtils;
import com.telbenex.business.sdk.utils.PreferenceReader;
import com.telbenex.business.sdk.wrapper.ProductConfig;
import com.telbenex.business.sdk.wrapper.SdkHolder;
import com.telbenex.business.sdk.wrapper.VolleyHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchEngineManager implements CloudConfigHandler {
    /**
     * Starting value of defaultEngineId, kept until a parsed config names a default engine.
     */
    private static final int DEFAULT_SEARCH_ENGINE = 5;
    /**
     * Marker for "no engine id known", compared against the SDK-stored selection and returned by
     * getDefaultEngineId for an empty list.
     */
    private static final int NO_DEFINED_ENGINE_ID = -999;
    private static SearchEngineManager instance;
    /**
     * Stays null until loadEngineConfig or applyEngineConfig picks an engine, so callers of
     * getCurrentEngine must handle null.
     */
    private SearchEngine currentEngine;
    private int defaultEngineId = DEFAULT_SEARCH_ENGINE;
    /**
     * Created in loadEngines during construction, so it exists before any add or remove call.
     */
    private List<EngineChangeListener> engineChangeListeners;
    /**
     * Absolute path of searchEngine.json, read at startup by readEngineConfig and written by
     * saveEngineConfig.
     */
    private String engineConfigPath;
    private List<SearchEngine> engines = new ArrayList<>();
    /**
     * Set after the background load or a successful cloud update; gates loadEngineIcons and
     * decides whether registerTrendingView calls back at once or queues.
     */
    private boolean engineListLoaded;
    private List<EnginesUpdateListener> engineUpdateListeners = new ArrayList<>();
    /**
     * Makes loadEngineIcons request icons at most once per instance.
     */
    private boolean iconsLoaded;
    /**
     * Load listeners waiting for the first load, held weakly so a view dropped before loading ends
     * is skipped; the list doubles as the lock for the loaded-flag handoff.
     */
    private List<WeakReference<EnginesLoadListener>> trendingViews = new ArrayList<>();
    /**
     * Set at field initialisation, before the constructor body runs, so the path logic and Volley
     * queue can use it.
     */
    private Context context = PackageUtils.getInstance().getContext();
    private RequestQueue mQueue;

    public interface EngineChangeListener {
        void onEngineChanged(SearchEngine searchEngine);
    }

    public interface EnginesLoadListener {
        void onEnginesLoaded(List<SearchEngine> engines);
    }

    public interface EnginesUpdateListener {
        void onEnginesUpdated(List<SearchEngine> engines, int currentEngineIndex);
    }

    /**
     * Lazy singleton; the first call also starts the background engine load through the
     * constructor.
     */
    public static synchronized SearchEngineManager getInstance() {
        if (instance == null) {
            instance = new SearchEngineManager();
        }
        return instance;
    }

    private SearchEngineManager() {
        this.engineConfigPath = "";
        // Prefers the internal files dir, then the external one; if neither exists the prefix
        // stays empty and the path is just "searchEngine.json".
        if (context != null && context.getFilesDir() != null) {
            this.engineConfigPath = context.getFilesDir().getAbsolutePath() + "/";
        } else if (!(context == null || context.getExternalFilesDir(null) == null)) {
            this.engineConfigPath = context.getExternalFilesDir(null).getAbsolutePath() + "/";
        }
        this.engineConfigPath += "searchEngine.json";
        this.mQueue = VolleyHelper.getRequestQueue(context);
        loadEngines();
    }

    private int loadEngines() {
        this.engineChangeListeners = new ArrayList<>();
        ThreadManager.post(2, new Runnable() {
            @Override
            public void run() {
                SearchEngineManager.this.loadEngineConfig();
                // Setting the flag and draining the queue under the same lock as
                // registerTrendingView means each listener is either queued before the drain or
                // sees the flag and is called directly.
                synchronized (SearchEngineManager.this.trendingViews) {
                    SearchEngineManager.this.engineListLoaded = true;
                    for (WeakReference<EnginesLoadListener> weakRef : SearchEngineManager.this.trendingViews) {
                        EnginesLoadListener trendingView = weakRef.get();
                        if (trendingView != null) {
                            trendingView.onEnginesLoaded(SearchEngineManager.this.engines);
                        }
                    }
                    SearchEngineManager.this.trendingViews.clear();
                }
            }
        });
        return 0;
    }

    /**
     * A call made before the list is loaded does nothing and does not set iconsLoaded, so it must
     * be repeated later; icons arrive asynchronously.
     */
    public void loadEngineIcons() {
        if (this.engineListLoaded && !this.iconsLoaded) {
            for (SearchEngine engine : this.engines) {
                loadEngineIcon(engine.getIconUrl(), engine);
            }
            this.iconsLoaded = true;
        }
    }

    public SearchEngine getCurrentEngine() {
        return this.currentEngine;
    }

    private boolean isValidIndex(int index) {
        return index >= 0 && index < this.engines.size();
    }

    /**
     * If reading or parsing fails, the error is printed and engines is left unchanged (empty at
     * startup), so currentEngine stays null.
     */
    private void loadEngineConfig() {
        boolean forceRecover = false;
        String engConfig = readEngineConfig();
        try {
            JSONObject json = new JSONObject(engConfig);
            if (!json.isNull("force_recover")) {
                forceRecover = json.getBoolean("force_recover");
            }
            List<SearchEngine> engineConfigs = parseEngines(json);
            this.engines.clear();
            this.engines.addAll(engineConfigs);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Selection order: force_recover picks the default; otherwise the SDK-stored id; otherwise
        // the default. Example: the stored id is 3 but no engine has id 3, so findEngineById
        // returns null and the default is used.
        if (this.engines.size() > 0) {
            this.defaultEngineId = getDefaultEngineId(this.engines);
            if (forceRecover) {
                this.currentEngine = findDefaultEngine(this.engines);
            }
            if (this.currentEngine == null) {
                int engineId = getSelectedEngineId();
                if (engineId != NO_DEFINED_ENGINE_ID) {
                    this.currentEngine = findEngineById(this.engines, engineId);
                }
            }
            if (this.currentEngine == null) {
                this.currentEngine = findDefaultEngine(this.engines);
            }
        }
    }

    /**
     * Returns the first engine flagged default, else the first element; null only for a null or
     * empty list.
     */
    private SearchEngine findDefaultEngine(List<SearchEngine> engines) {
        if (engines == null || engines.size() <= 0) {
            return null;
        }
        for (SearchEngine engine : engines) {
            if (engine.isDefault()) {
                return engine;
            }
        }
        return engines.get(0);
    }

    private SearchEngine findEngineById(List<SearchEngine> engines, int id) {
        if (engines != null) {
            for (SearchEngine engine : engines) {
                if (engine.getId() == id) {
                    return engine;
                }
            }
        }
        return null;
    }

    private int getDefaultEngineId(List<SearchEngine> engines) {
        SearchEngine defaultEngine = findDefaultEngine(engines);
        if (defaultEngine != null) {
            return defaultEngine.getId();
        }
        return NO_DEFINED_ENGINE_ID;
    }

    /**
     * Re-syncs with the SDK-stored id. It returns true whenever that id differs from the current
     * engine's id, even if no engine has that id, in which case currentEngine becomes null.
     */
    public boolean refreshCurrentEngine() {
        if (this.engines.size() == 0) {
            return false;
        }
        int selectedId = getSelectedEngineId();
        if (selectedId == NO_DEFINED_ENGINE_ID) {
            return false;
        }
        if (this.currentEngine == null || this.currentEngine.getId() != selectedId) {
            this.currentEngine = findEngineById(this.engines, selectedId);
            return true;
        }
        return false;
    }

    /**
     * The argument is a position in engines, not an engine id; out-of-range values are ignored
     * without notifying. The chosen engine's id is stored through the SDK so getSelectedEngineId
     * returns it later.
     */
    public void setCurrentEngine(int id) {
        if (isValidIndex(id)) {
            this.currentEngine = this.engines.get(id);
            SdkHolder.getInstance().getSdk().setDefaultEngineId(this.currentEngine.getId());
            if (this.engineChangeListeners != null && this.engineChangeListeners.size() > 0) {
                for (EngineChangeListener listener : this.engineChangeListeners) {
                    listener.onEngineChanged(getCurrentEngine());
                }
            }
        }
    }

    private int getSelectedEngineId() {
        return SdkHolder.getInstance().getSdk().getDefaultEngineId();
    }

    /**
     * A missing or null "engines" key gives an empty list, entries for which fromJson returns null
     * are dropped, and a non-object entry throws JSONException.
     */
    private static List<SearchEngine> parseEngines(JSONObject configs) throws JSONException {
        List<SearchEngine> engines = Lists.newArrayList();
        if (!configs.isNull("engines")) {
            JSONArray engineConfigs = configs.getJSONArray("engines");
            for (int i = 0; i < engineConfigs.length(); i++) {
                SearchEngine engine = SearchEngine.fromJson(engineConfigs.getJSONObject(i));
                if (engine != null) {
                    engines.add(engine);
                }
            }
        }
        return engines;
    }

    private static void resetForceRecover(JSONObject config) throws JSONException {
        config.put("force_recover", false);
    }

    /**
     * The local file wins when it is non-empty. Otherwise one of three keys in the "search_engine"
     * preferences is read: two product ids share one key, two others share a second, and every
     * other id uses the plain key.
     */
    private String readEngineConfig() {
        String engineConfig = PackageUtils.readFile(this.engineConfigPath);
        if (!TextUtils.isEmpty(engineConfig)) {
            return engineConfig;
        }
        String productId = ProductConfig.getInstance().getProductId();
        if (!productId.equals("iswipe")) {
            if (!"cm_worker".equals(productId)) {
                if (!productId.equals("iswipe_cn")) {
                    if (!"cm_worker_cn".equals(productId)) {
                        return PreferenceReader.getString(this.context, "search_engine", "search_engine");
                    }
                }
                return PreferenceReader.getString(this.context, "search_engine", "search_engine_iswipe_cn");
            }
        }
        return PreferenceReader.getString(this.context, "search_engine", "search_engine_iswipe");
    }

    public Bitmap loadAssetBitmap(String uriString) {
        Bitmap bitmap = null;
        if (TextUtils.isEmpty(uriString)) {
            return null;
        }
        if (uriString.toLowerCase().startsWith("asset://")) {
            String path = uriString.substring("asset://".length());
            InputStream is = null;
            try {
                is = PackageUtils.getInstance().getContext().getAssets().open(path);
                bitmap = BitmapFactory.decodeStream(is);
                return bitmap;
            } catch (IOException e) {
                // An asset that cannot be opened yields null; decodeStream may also return null
                // for undecodable data.
                return bitmap;
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e2) {
                    }
                }
            }
        } else {
            return null;
        }
    }

    public void loadEngineIcon(String iconUrl, final SearchEngine engine) {
        if (!TextUtils.isEmpty(iconUrl) && !iconUrl.toLowerCase().startsWith("asset://")) {
            ImageRequest request = new ImageRequest(iconUrl, new Response.Listener<Bitmap>() {
                @Override
                public void onResponse(Bitmap bitmap) {
                    engine.setIcon(bitmap);
                }
            }, 0, 0, Bitmap.Config.ARGB_8888, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            });
            this.mQueue.add(request);
        }
    }

    public void registerTrendingView(EnginesLoadListener trendingView) {
        if (trendingView != null) {
            synchronized (this.trendingViews) {
                // Checked under the same lock the loader holds while draining, so a late
                // registration gets the loaded list straight away.
                if (this.engineListLoaded) {
                    trendingView.onEnginesLoaded(this.engines);
                } else {
                    this.trendingViews.add(new WeakReference<>(trendingView));
                }
            }
        }
    }

    /**
     * Update listeners are held strongly until removed, and are called from applyEngineConfig
     * under this list's lock.
     */
    public void addEngineUpdateListener(EnginesUpdateListener listener) {
        if (listener != null) {
            synchronized (this.engineUpdateListeners) {
                this.engineUpdateListeners.add(listener);
            }
        }
    }

    public void removeEngineUpdateListener(EnginesUpdateListener listener) {
        if (listener != null) {
            synchronized (this.engineUpdateListeners) {
                this.engineUpdateListeners.remove(listener);
            }
        }
    }

    public void addEngineChangeListener(EngineChangeListener listener) {
        if (listener != null) {
            this.engineChangeListeners.add(listener);
        }
    }

    public void removeEngineChangeListener(EngineChangeListener listener) {
        if (listener != null) {
            this.engineChangeListeners.remove(listener);
        }
    }

    @Override
    public boolean parse(String content) {
        return parseEngineFile(content);
    }

    @Override
    public void loadAsync(String content, ResultListener listener) {
        // Parsing runs on the calling thread; the listener gets source id 1 and the result.
        boolean success = parseEngineFile(content);
        if (listener != null) {
            listener.onResult(getSourceId(), success);
        }
    }

    @Override
    public void reset() {
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public int getSourceId() {
        return 1;
    }

    /**
     * Returns false for an empty path, a missing file, empty content, bad JSON or a config with no
     * engines. The config is saved only on success, so a rejected update leaves the stored file as
     * it was.
     */
    private boolean parseEngineFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        if (!new File(path).exists()) {
            return false;
        }
        try {
            String engineConfig = PackageUtils.readFile(path);
            if (TextUtils.isEmpty(engineConfig)) {
                return false;
            }
            JSONObject configs = new JSONObject(engineConfig);
            boolean success = applyEngineConfig(configs);
            if (success) {
                saveEngineConfig(configs);
                return success;
            }
            return success;
        } catch (Exception e) {
            return false;
        }
    }

    // Stores the config locally with force_recover cleared; write errors are ignored.
    private void saveEngineConfig(JSONObject engineConfig) {
        try {
            // Clearing the flag before writing means a forced reset applies to this update only;
            // the next startup load reads false.
            resetForceRecover(engineConfig);
        } catch (JSONException e) {
            return;
        }
        FileOutputStream outputStream = null;
        try {
            File file = new File(this.engineConfigPath);
            if (!file.exists()) {
                file.createNewFile();
            }
            outputStream = new FileOutputStream(file);
            outputStream.write(engineConfig.toString().getBytes());
            outputStream.flush();
        } catch (Exception e) {
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (Exception e2) {
                }
            }
        }
    }

    // Keeps the user's engine unless it was the old default or force_recover is set.
    private boolean applyEngineConfig(JSONObject configs) {
        if (configs == null || configs.length() == 0) {
            return false;
        }
        List<SearchEngine> newConfig = Lists.newArrayList();
        try {
            newConfig.addAll(parseEngines(configs));
        } catch (JSONException e) {
        }
        if (newConfig.isEmpty()) {
            return false;
        }
        boolean forceRecover = false;
        if (!configs.isNull("force_recover")) {
            try {
                forceRecover = configs.getBoolean("force_recover");
            } catch (JSONException e2) {
            }
        }
        // Example: the old defaultEngineId is 5, the user has id 2, and the new list is [id 0
        // (default), id 2]. Id 2 is not 5, so selectedIndex is 1. A user on id 5 follows the new
        // default at index 0, and a user whose id is not in the list gets -1, which falls back
        // below.
        int defaultIndex = findDefaultIndex(newConfig);
        int selectedIndex = -1;
        if (!forceRecover) {
            SearchEngine currentEngine = getCurrentEngine();
            if (currentEngine != null) {
                int currentEngineId = currentEngine.getId();
                if (currentEngineId != this.defaultEngineId) {
                    selectedIndex = findIndexById(newConfig, currentEngineId);
                } else {
                    selectedIndex = defaultIndex;
                }
            }
        } else {
            selectedIndex = defaultIndex;
        }
        if (defaultIndex >= 0) {
            this.defaultEngineId = newConfig.get(defaultIndex).getId();
        }
        if (selectedIndex < 0) {
            selectedIndex = defaultIndex;
        }
        this.engines.clear();
        this.engines.addAll(newConfig);
        // Update listeners get the new list and index before setCurrentEngine fires the change
        // listeners and stores the id through the SDK.
        synchronized (this.engineUpdateListeners) {
            for (EnginesUpdateListener listener : this.engineUpdateListeners) {
                if (listener != null) {
                    listener.onEnginesUpdated(newConfig, selectedIndex);
                }
            }
        }
        setCurrentEngine(selectedIndex);
        this.engineListLoaded = true;
        return true;
    }

    /**
     * Same rule as findDefaultEngine, but returns a position; -1 only for a null or empty list.
     */
    private int findDefaultIndex(List<SearchEngine> engines) {
        if (engines == null || engines.size() <= 0) {
            return -1;
        }
        for (int i = 0; i < engines.size(); i++) {
            if (engines.get(i).isDefault()) {
                return i;
            }
        }
        return 0;
    }

    private int findIndexById(List<SearchEngine> engines, int id) {
        if (engines != null && engines.size() > 0) {
            for (int i = 0; i < engines.size(); i++) {
                if (engines.get(i).getId() == id) {
                    return i;
                }
            }
        }
        return -1;
    }

    // Maps the current engine id to its type code; 0 when no engine is set.
    public int getEngineTypeCode() {
        int code = 0;
        SearchEngine engine = getCurrentEngine();
        if (engine != null) {
            // Ids outside 0 to 7 match no case and keep code 0.
            switch (engine.getId()) {
                case 0:
                    code = 1;
                    break;
                case 1:
                    code = 4;
                    break;
                case 2:
                    code = 2;
                    break;
                case 3:
                    code = 5;
                    break;
                case 4:
                    code = 6;
                    break;
                case 5:
                    code = 3;
                    break;
                case 6:
                    code = 7;
                    break;
                case 7:
                    code = 8;
                    break;
            }
        }
        return code;
    }
}
