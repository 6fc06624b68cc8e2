/*
 * Supplies trending search words and cards to callers through LoadCallback, picking one of three
 * sources on each call. When enabled and syndication is supported, it asks TrendingTypeCache for a
 * typed list. When enabled otherwise, it asks TrendingLoader for word groups and cards and trims
 * them to per-type counts. When disabled, it serves a one-hour file cache or runs a
 * TrendingWordsRequest. Results from the first two sources are posted to the UI thread. The
 * singleton keeps shared state across calls: fetch timestamps and flags that decide whether later
 * loads run at all, and an in-memory list reused as a fallback.
 */
package com.telbenex.business.sdk.search.model;

import com.cmcm.launcher.utils.ThreadManager;
import com.telbenex.business.sdk.BusinessSdkManager;
import com.telbenex.business.sdk.TrendingProvider;
import com.telbenex.business.sdk.utils.FileUtils;
import com.telbenex.business.sdk.utils.PackageUtils;
import com.telbenex.business.sdk.search.views.SearchEngineManager;
import com.telbenex.business.sdk.wrapper.SdkHolder;
import com.telbenex.business.trendingwords.model.TrendingCardItem;
import com.telbenex.business.trendingwords.model.TrendingWordGroup;
import com.telbenex.business.trendingwords.model.TrendingWordItem;
import com.telbenex.business.trendingwords.request.TrendingRequestParams;
import com.telbenex.business.trendingwords.loader.TrendingLoader;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TrendingSearchManager implements TrendingProvider{
    /**
     * Type strings passed to loadTrendingWords. They change the word and card counts, and
     * TrendingTypeCache appends them to the syndication request address.
     */
    public static String SCREEN_SEARCH_BOX_TYPE = "screensearchbox";
    public static String ALL_APPS_KEYWORD_TYPE = "allappskeyword";
    public static String KEYWORD_CARD_TYPE = "keywordcard";

    /**
     * Created on the first getInstance call and shared by every caller afterwards.
     */
    private static TrendingSearchManager instance;

    /**
     * Held around each assignment of trendingSearchList made from the background loading paths.
     */
    private Object lock = new Object();
    /**
     * Last list from the network-or-file path. It is null until one loads, or after a failed cache
     * read. It is served again while the one-hour window holds and when a network request fails.
     */
    private List<TrendingSearchData> trendingSearchList;
    private boolean enabled = false;
    /**
     * Word and card timestamps reported by TrendingLoader, and -1 until its first answer.
     * updateRefreshFlag treats a value of zero or less as no successful load.
     */
    private long lastFetchTime = -1;
    private long lastFetchTimeExtra = -1;
    /**
     * Starts true and is changed only by updateRefreshFlag. While it is false, the enabled path of
     * loadTrendingWords returns at once without calling back.
     */
    private boolean shouldRefresh = true;
    /**
     * Set as soon as an enabled load starts, before any answer arrives. updateRefreshFlag reads
     * it.
     */
    private boolean hasRequested = false;
    /**
     * Set when a loader or syndication result with items is handed to a callback.
     */
    private boolean hasLoadedRemote = false;
    /**
     * While true, every loadTrendingWords call returns without doing anything.
     */
    private boolean suspended = false;
    /**
     * Base address handed to TrendingTypeCache, which appends the type. It is assigned only when
     * syndication is reported supported.
     */
    private String requestUrl;
    /**
     * Read again from PackageUtils at the start of each enabled load.
     */
    private boolean useSyndicationSource;
    /**
     * Reused by every loader call. Engine type and counts are overwritten before each
     * TrendingLoader load.
     */
    private TrendingRequestParams request;

    /**
     * The syndication and network-or-file paths pass the same items as both lists. The
     * network-or-file path passes zero for both timestamps.
     */
    public interface LoadCallback {
        public void onSuccess(List<TrendingSearchData> wordList,
                List<TrendingSearchData> cardList, boolean loadOnline, boolean notifyUpdate,
                long lastWordTimeStamp, long lastCardTimeStamp);
        public void onError(int code);
    }

    private TrendingSearchManager() {
    }

    public static TrendingSearchManager getInstance() {
        if (instance == null) {
            instance = new TrendingSearchManager();
        }
        return instance;
    }

    @Override
    public void setEnabled(boolean enable) {
        enabled = enable;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Reads the raw response that TrendingWordsRequest saved, and returns its items only when the
     * stored code is 0; otherwise it returns null. Read and parse failures throw, and both callers
     * catch any Exception and treat it as no cache.
     */
    private List<TrendingSearchData> loadCachedTrendingData() throws UnsupportedEncodingException, JSONException {
        byte[] data = FileUtils.readBytes(new File(BusinessSdkManager.getInstance()
                .getContext().getFilesDir(), "TrendingSearchCache"));
        String jsonData = new String(data, "UTF-8");
        JSONObject json = new JSONObject(jsonData);
        int code = json.getInt("code");
        if (code == 0) {
            return TrendingSearchData.fromJson(json);
        } else {
            return null;
        }
    }

    /**
     * A forced call always turns loading back on. An unforced call turns it off only when a
     * request has started but nothing has loaded: no delivered result, and neither timestamp above
     * zero. Example: one request whose loader reported timestamps 0 and 0 with empty lists, then
     * an unforced call, sets shouldRefresh false, and later enabled loads return at once until a
     * forced call. Nothing changes while disabled.
     */
    public void updateRefreshFlag(boolean forceRefresh) {
        if (!enabled) return;
        if (forceRefresh) {
            shouldRefresh = true;
        } else {
            if (!hasLoadedRemote && lastFetchTimeExtra <= 0 && lastFetchTime <= 0
                    && hasRequested) {
                shouldRefresh = false;
            }
        }
    }

    /**
     * Resuming forces the refresh flag back on, so the next load runs even if an earlier one had
     * blocked loading.
     */
    public void setSuspended(boolean suspended) {
        this.suspended = suspended;
        if (!suspended) {
            getInstance().updateRefreshFlag(true);
        }
    }

    /**
     * Returns without any callback when suspended, or when enabled and shouldRefresh is false, so
     * callers get no onError in those cases. fromCache is used only on the disabled path.
     */
    public void loadTrendingWords(final boolean fromCache,
            final LoadCallback callback, String type) {
        if (suspended) {
            return;
        }
        if (enabled) {
            if (!shouldRefresh) return;
            if (request == null) {
                request = new TrendingRequestParams();
            }
            hasRequested = true;
            updateSyndicationFlag();
            // Counts reach only the TrendingLoader request, because the syndication branch returns
            // before using them. Examples: keyword card without syndication asks for 30 words and
            // 30 cards. All-apps without syndication asks for 0 words and 10 cards.
            int wordCount = isSyndicationEnabled() ? 20
                    : 30;
            if (type.equals(TrendingSearchManager.ALL_APPS_KEYWORD_TYPE)) {
                wordCount = 0;
            }
            int cardCount = 0;
            if (!isSyndicationEnabled()) {
                cardCount = type.equals(TrendingSearchManager.ALL_APPS_KEYWORD_TYPE) ? 10 : 30;
            }
            // requestUrl stays null until syndication is reported supported. The endpoint is fixed
            // here, and the type is appended to it later.
            if (useSyndicationSource) {
                requestUrl = "https://syndication.site.yahoo.net/sapps/api/v1?appid=YOUR_APP_ID&type=";
            }

            // Syndication path: the typed list is posted to the UI thread, and the loader
            // timestamps are left untouched.
            if (isSyndicationEnabled()) {
                TrendingTypeCache.getInstance().fetchTrendingType(
                        new TrendingTypeCache.TypeCallback() {

                            @Override
                            public void onSuccess(List<TrendingSearchData> wordList,
                                    boolean loadOnline, final long timestamp) {
                                ThreadManager.post(ThreadManager.THREAD_UI, new Runnable() {

                                    @Override
                                    public void run() {
                                        if (wordList != null && wordList.size() > 0) {
                                            // Both lists are separate copies of the same items, so
                                            // a callback changing one leaves the other and the
                                            // cache's list as they were. The single timestamp is
                                            // passed for both words and cards, and loadOnline also
                                            // serves as notifyUpdate.
                                            List<TrendingSearchData> wordList_clone = new ArrayList<TrendingSearchData>(wordList);
                                            List<TrendingSearchData> cardList_clone = new ArrayList<TrendingSearchData>(wordList);
                                            hasLoadedRemote = true;
                                            if (callback != null) {
                                                callback.onSuccess(cardList_clone, wordList_clone, loadOnline, loadOnline, timestamp, timestamp);
                                            }
                                        } else if (callback != null){
                                            // A null or empty list is reported as code 20004, the
                                            // same code the loader path uses when nothing comes
                                            // back.
                                            callback.onError(20004);
                                        }
                                    }
                                });
                            }

                            @Override
                            public void onError(final int code) {
                                ThreadManager.post(ThreadManager.THREAD_UI, new Runnable() {

                                    @Override
                                    public void run() {
                                        if (callback != null){
                                            callback.onError(code);
                                        }
                                    }
                                });
                            }

                        }, type, requestUrl);
                return;
            }

            // Loader path: the request carries the current search engine code and the counts
            // chosen above. The final copies let the listener trim the results to those counts.
            int loadResult = SearchEngineManager.getInstance().getEngineTypeCode();
            request.setEngineType(loadResult);
            request.setWordCount(wordCount);
            request.setCardCount(cardCount);
            final int wordcount_clone = wordCount;
            final int cardcount_clone = cardCount;
            TrendingLoader.getInstance().load(request, new TrendingLoader.LoadListener() {
                        @Override
                        public void onLoaded(final boolean loadOnline,
                                final boolean notifyUpdate,
                                final long lastWordTimeStamp,
                                final long cardLastSuccessfulLoadedTimeStamp,
                                 List<TrendingWordGroup> trendingWord,
                                 List<TrendingCardItem> trendingCard) {
                            ThreadManager.post(ThreadManager.THREAD_UI,
                                    new Runnable() {
                                        @Override
                                        public void run() {
                                            // Timestamps are stored before the empty check, so
                                            // even an empty answer affects later updateRefreshFlag
                                            // calls.
                                            lastFetchTime = lastWordTimeStamp;
                                            lastFetchTimeExtra = cardLastSuccessfulLoadedTimeStamp;

                                            // Passes when either words or cards has an element, so
                                            // the other list may reach the callback empty.
                                            if ((trendingWord != null && trendingWord.size() > 0)
                                                    ||(trendingCard != null && trendingCard.size() > 0)) {
                                                List<TrendingSearchData> wordList =
                                                        new ArrayList<TrendingSearchData>(wordcount_clone);
                                                // Lists are filled only up to the counts. Example:
                                                // 45 groups with a limit of 30 keep the first 30
                                                // non-null ones, and a limit of 0 adds nothing.
                                                addTrendingWords(wordList, trendingWord, wordcount_clone);
                                                List<TrendingSearchData> cardList =
                                                        new ArrayList<TrendingSearchData>(cardcount_clone);
                                                addCardWords(cardList, trendingCard, cardcount_clone);
                                                if (callback != null) {
                                                    // hasLoadedRemote is set only when a callback exists
                                                    // to receive the data.
                                                    hasLoadedRemote = true;
                                                    callback.onSuccess(wordList,
                                                            cardList, loadOnline, notifyUpdate,
                                                            lastWordTimeStamp, cardLastSuccessfulLoadedTimeStamp);
                                                }
                                            } else {
                                                if (callback != null){
                                                    callback.onError(20004);
                                                }
                                            }
                                        }
                                    });
                    }});
        } else {
            // Disabled: goes to the network-or-file path, which ignores shouldRefresh and the
            // loader timestamps.
            loadTrendingWordsFromNetwork(fromCache, callback, type);
        }
    }

    /**
     * Converts entries in order through TrendingSearchConverter and skips nulls. It checks the
     * size before each add, so it stops as soon as the list reaches the limit.
     */
    private void addTrendingWords(List<TrendingSearchData> wordList, List<TrendingWordGroup> trendingWord, int limit) {
        if (trendingWord != null && trendingWord.size() > 0) {
            for (TrendingWordItem word : trendingWord) {
                if (wordList.size() >= limit) return;
                if (word != null) {
                    wordList.add(TrendingSearchConverter.fromTrendingWord(word));
                }
            }
        }
    }

    /**
     * Same trimming as addTrendingWords, applied to the card items.
     */
    private void addCardWords(List<TrendingSearchData> cardList, List<TrendingCardItem> trendingCard, int limit) {
        if (trendingCard != null && trendingCard.size() > 0) {
            for (TrendingWordItem word : trendingCard) {
                if (cardList.size() >= limit) return;
                if (word != null) {
                    cardList.add(TrendingSearchConverter.fromTrendingWord(word));
                }
            }
        }
    }

    /**
     * Called at each enabled load, so a change in syndication support takes effect on the next
     * call.
     */
    private void updateSyndicationFlag() {
        useSyndicationSource = PackageUtils.isSyndicationSupported();
    }

    private boolean isSyndicationEnabled() {
        return useSyndicationSource;
    }

    /**
     * Loads with the keyword-card type and its counts.
     */
    public void loadDefaultTrendingWords(final boolean fromCache, final LoadCallback callback) {
        loadTrendingWords(fromCache, callback, KEYWORD_CARD_TYPE);
    }

    @Override
    public void loadTrendingWordsFromNetwork(final boolean fromCache,
            final LoadCallback callback, final String type) {
        // Everything runs inside a Runnable posted through ThreadManager, including the network
        // request. Callbacks from this path therefore arrive on that thread rather than through a
        // UI post.
        ThreadManager.post(7, new Runnable() {
            @Override
            public void run() {
                // The cache window is one hour, 3600000 ms, on either side of the stored request
                // time, and it applies only when fromCache is true. Example: a request time 40
                // minutes ago serves the cache, while 61 minutes ago goes to the network.
                if (Math.abs(SdkHolder.getInstance().getSdk().getSearchTrendingRequestTime() -
                        System.currentTimeMillis()) <= 3600000
                        && fromCache) {
                    if (fromCache) {
                        // The in-memory list is served first, without reading the file.
                        if (trendingSearchList != null) {
                            if (callback != null) {
                                callback.onSuccess(trendingSearchList, trendingSearchList,
                                        true, true, 0, 0);
                            }
                        } else {
                                List<TrendingSearchData> result;
                                try {
                                    result = loadCachedTrendingData();
                                    synchronized (lock) {
                                        trendingSearchList = result;
                                    }
                                } catch (Exception e) {
                                    synchronized (lock) {
                                        trendingSearchList = null;
                                    }
                                }

                            if (callback != null) {
                                if (trendingSearchList != null) {
                                    callback.onSuccess(trendingSearchList, trendingSearchList,
                                            true, true, 0, 0);
                                } else {
                                    callback.onError(20004);
                                }
                            }

                            // Mark the cache as expired so the next request goes to the network.
                            if (trendingSearchList == null) {
                                // Moving the time back 3600000 + 1000 ms gives a difference of
                                // 3601000 on the next check, just above the 3600000 limit.
                                SdkHolder.getInstance().getSdk().setSearchTrendingRequestTime(
                                        System.currentTimeMillis() - 3600000L - 1000L);
                            }
                        }
                    }
                } else {
                    // Success records the request time only when the response was written to the
                    // file. Otherwise the stored time is left as it was.
                    SearchDataListener listener = new SearchDataListener() {
                        @Override
                        public void onDataLoaded(List<TrendingSearchData> list, boolean hasCache) {
                            if (callback != null) {
                                if (hasCache) {
                                    SdkHolder.getInstance().getSdk().
                                                setSearchTrendingRequestTime(System.currentTimeMillis());
                                }
                                // Network results are reported with loadOnline and notifyUpdate
                                // false, and cached results elsewhere with both true. The list is
                                // kept in memory only when a callback exists.
                                callback.onSuccess(list, list, false, false, 0, 0);
                                synchronized (lock) {
                                    trendingSearchList = list;
                                }
                            }
                        }

                        @Override
                        public void onStatus(int status) {
                            if (callback != null) {
                                if (trendingSearchList != null && trendingSearchList.size() > 0) {
                                    callback.onSuccess(trendingSearchList, trendingSearchList,
                                            true, true, 0, 0);
                                } else {
                                        List<TrendingSearchData> result;
                                        try {
                                            result = loadCachedTrendingData();
                                            synchronized (lock) {
                                                trendingSearchList = result;
                                            }
                                        } catch (Exception e) {
                                            synchronized (lock) {
                                                trendingSearchList = null;
                                            }
                                        }

                                    if (trendingSearchList != null) {
                                        callback.onSuccess(trendingSearchList, trendingSearchList,
                                                true, true, 0, 0);
                                    } else {
                                        callback.onError(status);
                                    }
                                }

                                    // When nothing could be served, the request time is moved back
                                    // by the same 3601000 ms as in the cache branch.
                                    if (trendingSearchList == null) {
                                        SdkHolder.getInstance().getSdk().setSearchTrendingRequestTime(System.currentTimeMillis()
                                                    - 3600000L - 1000L);
                                    }
                            }
                        }
                    };
                        // An empty country code becomes -1 inside TrendingWordsRequest.
                        String mcc = PackageUtils.getInstance().getCountry();
                        mcc = PackageUtils.formatMcc(mcc);
                        TrendingWordsRequest request = new TrendingWordsRequest(
                                listener, mcc);
                        // run is called directly, not posted, so this worker blocks until the
                        // listener has finished.
                        request.run();
                }
            }
        });
    }
}
