/*
 * Loads trending words and cards off the caller's thread. TrendingWordsRequest runs first, then
 * the cached reply file is read and cut to the counts asked for, and a single listener call gets
 * both lists. The online flag only records whether the request reported data while it ran.
 */
package com.telbenex.business.trendingwords.loader;

import com.telbenex.business.sdk.BusinessSdkManager;
import com.telbenex.business.sdk.search.model.SearchDataListener;
import com.telbenex.business.sdk.search.model.TrendingSearchData;
import com.telbenex.business.sdk.search.model.TrendingWordsRequest;
import com.telbenex.business.sdk.utils.FileUtils;
import com.telbenex.business.sdk.utils.PackageUtils;
import com.telbenex.business.trendingwords.manager.TrendingWordsManager;
import com.telbenex.business.trendingwords.model.TrendingCardItem;
import com.telbenex.business.trendingwords.model.TrendingWordGroup;
import com.telbenex.business.trendingwords.request.TrendingRequestParams;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Loads trending words through {@link TrendingWordsRequest}, which fetches them and keeps a good reply in the file
 * "TrendingSearchCache"; the words are read from that file, so when the server cannot be reached the kept reply is
 * served (loadOnline false). As elsewhere in the SDK, the cards are the same words.
 */
public class TrendingLoader {

    public interface LoadListener {
        void onLoaded(boolean loadOnline, boolean notifyUpdate, long lastWordTimeStamp,
                      long cardLastSuccessfulLoadedTimeStamp, List<TrendingWordGroup> trendingWord,
                      List<TrendingCardItem> trendingCard);
    }

    private static final TrendingLoader INSTANCE = new TrendingLoader();

    public static TrendingLoader getInstance() {
        return INSTANCE;
    }

    public void load(final TrendingRequestParams params, final LoadListener listener) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                loadNow(params, listener);
            }
        };
        // The work goes to the host's worker when a callback is set; otherwise each load starts
        // its own thread named "trending-loader".
        TrendingWordsManager.Callback callback = TrendingWordsManager.getInstance().getCallback();
        if (callback != null) {
            callback.postTask(task);
        } else {
            new Thread(task, "trending-loader").start();
        }
    }

    void loadNow(TrendingRequestParams params, LoadListener listener) {
        // A one-element array is used because the anonymous listener cannot assign a local
        // variable. It is read after run() returns, so only a call made during run() counts.
        final boolean[] online = new boolean[1];
        String mcc = PackageUtils.formatMcc(PackageUtils.getInstance().getCountry());
        new TrendingWordsRequest(new SearchDataListener() {
            @Override
            public void onStatus(int status) {
            }

            @Override
            public void onDataLoaded(List<TrendingSearchData> list, boolean hasCache) {
                online[0] = true;
            }
        }, mcc).run();

        File cache = new File(BusinessSdkManager.getInstance().getContext().getFilesDir(), "TrendingSearchCache");
        List<TrendingWordGroup> words = new ArrayList<TrendingWordGroup>();
        List<TrendingCardItem> cards = new ArrayList<TrendingCardItem>();
        long timestamp = 0;
        // A missing file gives a null body, so the listener gets empty lists and timestamp 0.
        byte[] body = cache.isFile() ? FileUtils.readBytes(cache) : null;
        if (body != null) {
            try {
                JSONArray data = new JSONObject(new String(body, "UTF-8")).getJSONArray("data");
                for (int i = 0; i < data.length(); i++) {
                    // An entry is taken as a word while its index is below getWordCount and as a
                    // card while it is below getCardCount. For example, with 10 entries, 5 words
                    // and 3 cards, entries 0 to 4 become words and entries 0 to 2 become cards.
                    if (i < params.getWordCount()) {
                        words.add(TrendingWordGroup.fromJson(data.getJSONObject(i)));
                    }
                    if (i < params.getCardCount()) {
                        cards.add(TrendingCardItem.fromJson(data.getJSONObject(i)));
                    }
                }
                // Set only after every entry has been parsed, so a failed parse leaves the
                // timestamp at 0.
                timestamp = cache.lastModified();
            } catch (Exception e) {
                // Any parse failure drops everything read so far, so the listener never gets a
                // partial list.
                words.clear();
                cards.clear();
            }
        }
        if (listener != null) {
            // Both online flags share one value, and both timestamps are the cache file's
            // modification time.
            listener.onLoaded(online[0], online[0], timestamp, timestamp, words, cards);
        }
    }
}
