/*
 * Fetches a typed trending list over HTTP, saves each accepted raw response in a file named after
 * the type, and answers a TypeCallback from either the fresh response or that file.
 * fetchTrendingType starts two tasks. One is a background download, skipped when offline or when
 * the type was updated within the load interval. The other is a UI-thread task, delayed by the
 * request timeout, that serves the file if callbackNotified is still false. parseResponse and
 * notifyCachedType share trendingList, the two update times and callbackNotified under lock. The
 * keyword-card and all-apps times are read from the SDK at construction and written back after
 * each accepted fetch.
 */
package com.telbenex.business.sdk.search.model;

import android.text.TextUtils;

import com.cmcm.launcher.utils.ThreadManager;
import com.telbenex.business.sdk.BusinessSdkManager;
import com.telbenex.business.sdk.utils.FileUtils;
import com.telbenex.business.sdk.utils.PackageUtils;
import com.telbenex.business.sdk.wrapper.SdkHolder;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TrendingTypeCache {

    /**
     * Last parsed list. It is replaced by a new list on each parse that yields items, and it is
     * passed to callbacks directly.
     */
    private List<TrendingSearchData> trendingList = new ArrayList<TrendingSearchData>();
    /**
     * Last accepted fetch times for the keyword-card and all-apps types. The constructor loads
     * them from the SDK.
     */
    private long cardUpdateTime = 0;
    private long allAppsUpdateTime = 0;
    /**
     * Reset by every fetchTrendingType call. Once it is true, the delayed fallback and
     * parseResponse stop calling back.
     */
    private boolean callbackNotified = false;

    public interface TypeCallback {
        public void onSuccess(List<TrendingSearchData> wordList,
                boolean loadOnline, long timestamp);
        public void onError(int code);
    }

    private static TrendingTypeCache instance;

    private TrendingTypeCache() {
        cardUpdateTime = SdkHolder.getInstance().getSdk().getTrendingKeywordRequestTime();
        allAppsUpdateTime= SdkHolder.getInstance().getSdk().getTrendingAllAppsRequestTime();
    }

    public static TrendingTypeCache getInstance() {
        if (instance == null) {
            instance = new TrendingTypeCache();
        }
        return instance;
    }

    /**
     * Replaces trendingList from the type's saved file and reports whether at least one item
     * parsed. A null read, bad JSON or no items all give false. No callback is passed, so
     * parseResponse only swaps the list and may set callbackNotified.
     */
    private boolean loadCachedType(String type) {
        try {
            byte[] data = FileUtils.readBytes(new File(BusinessSdkManager.getInstance()
                    .getContext().getFilesDir(), "trending_type_" + type));
            if (data == null) {
                return false;
            }
            String jsonData = new String(data, "UTF-8");
            JSONObject json = new JSONObject(jsonData);
            return parseResponse(json, null);
        } catch (Exception e) {
            return false;
        }
    }

    private Object lock = new Object();

    public void fetchTrendingType(final TypeCallback callback, final String type, final String src) {
        callbackNotified = false;
        // The SDK value times 1000 gives milliseconds. Example: 2.5 becomes 2500 ms for the
        // fallback delay and 5000 ms for the read timeout.
        final long timeoutMs = (long)(SdkHolder.getInstance().getSdk().getTrendingSearchesRequestTimeout()*1000);
        ThreadManager.post(6, new Runnable() {

            @Override
            public void run() {
                long lastUpdate = 0;
                // Only the keyword card and all-apps types have their own time, and every other
                // type always refetches.
                if (type.equals(TrendingSearchManager.KEYWORD_CARD_TYPE)) {
                    lastUpdate = cardUpdateTime;
                } else if (type.equals(TrendingSearchManager.ALL_APPS_KEYWORD_TYPE)) {
                    lastUpdate = allAppsUpdateTime;
                }
                // The interval comes from the SDK in minutes. Example: 30 gives 1800000 ms, so a
                // card update 10 minutes ago serves the file without a request.
                final long updateRate = (long) (SdkHolder.getInstance().getSdk().getTrendingSearchesLoadInterval()*60*1000);
                if (!PackageUtils.isNetworkAvailable(BusinessSdkManager
                        .getInstance().getContext())
                        || (System.currentTimeMillis() - lastUpdate < updateRate)) {
                    notifyCachedType(callback, type);
                    return;
                }

                HttpURLConnection connection = null;
                try {
                    // The type is appended to src with no separator between them.
                    URL url = new URL(src + type);
                    connection = (HttpURLConnection) url.openConnection();
                    connection.setRequestMethod("GET");
                    connection.setDoInput(true);
                    connection.setReadTimeout((int) (timeoutMs*2));
                    connection.setUseCaches(false);
                    connection.connect();
                    InputStream is = connection.getInputStream();
                    byte[] byteData = readStream(is);
                    // An unreadable body answers from the file at once, without waiting for the
                    // delayed fallback.
                    if (byteData == null) {
                        notifyCachedType(callback, type);
                        return;
                    }

                    String jsonData = new String(byteData);
                    // If the body is empty or yields no items, the task ends without a callback,
                    // and only the delayed fallback answers.
                    if (!TextUtils.isEmpty(jsonData)) {
                        JSONObject json = new JSONObject(jsonData);
                        // The file is replaced and the time saved only after parseResponse found
                        // at least one item, so a response without items leaves the previous file
                        // in place.
                        if (parseResponse(json, callback)) {
                            // save result to cache as file
                            FileUtils.delete(
                                    new File(BusinessSdkManager.getInstance()
                                            .getContext().getFilesDir(),
                                            "trending_type_" + type));
                            FileUtils.writeBytes(byteData,
                                    new File(BusinessSdkManager.getInstance()
                                            .getContext().getFilesDir(),
                                            "trending_type_" + type));
                            long timestamp = System.currentTimeMillis();
                            if (type.equals(TrendingSearchManager.KEYWORD_CARD_TYPE)) {
                                cardUpdateTime = timestamp;
                                SdkHolder.getInstance().getSdk().setTrendingKeywordRequestTime(timestamp);
                            } else if (type.equals(TrendingSearchManager.ALL_APPS_KEYWORD_TYPE)) {
                                allAppsUpdateTime = timestamp;
                                SdkHolder.getInstance().getSdk().setTrendingAllAppsRequestTime(timestamp);
                            }
                            return;
                        }
                    }
                } catch (Exception e) {
                    // Any network or parse error answers from the file at once.
                    notifyCachedType(callback, type);
                    return;
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        });

        // Fall back to the cached result if the network request has not answered in time.
        ThreadManager.postDelayed(ThreadManager.THREAD_UI,
                new Runnable() {

                    @Override
                    public void run() {
                        // Checked under the same lock that parseResponse and notifyCachedType
                        // hold, so an answer already sent stops this fallback.
                        synchronized (lock) {
                            if (!callbackNotified) {
                                notifyCachedType(callback, type);
                                callbackNotified = true;
                            }
                        }
                    }

                }, timeoutMs);
    }

    /**
     * Sends the file's list with loadOnline true and a timestamp of the last update plus the
     * interval, which is when the cache is next due. Example: last update T with a 30-minute
     * interval gives T + 1800000. Types other than all-apps use the keyword-card time. Without a
     * usable file, it reports code 0. A null callback gets nothing and leaves the flag unchanged.
     */
    private void notifyCachedType(TypeCallback callback, String type) {
        synchronized (lock) {
            if (callback == null) return;
            if (loadCachedType(type)) {
                long timestamp = cardUpdateTime;
                if (type.equals(TrendingSearchManager.ALL_APPS_KEYWORD_TYPE)) {
                    timestamp = allAppsUpdateTime;
                }
                final long updateRate = (long) (SdkHolder.getInstance().getSdk().getTrendingSearchesLoadInterval()*60*1000);
                callback.onSuccess(trendingList, true, timestamp + updateRate);
            } else {
                callback.onError(0);
            }
            callbackNotified = true;
        }
    }

    /**
     * Builds items from data.candidates: the title from searchTerm, the subtitle from searchLink,
     * and selected when the first category is commercial. An item that is not an object, or that
     * has no categories array, throws, and the catch makes the whole response return false. When
     * there are items, it swaps in the list. If nothing has been sent yet and a callback was
     * given, it reports the list with loadOnline false and a timestamp of now plus the interval.
     */
    private boolean parseResponse(JSONObject json, TypeCallback callback) {
        if (json == null) return false;
        // Filled into a new list, so a list already handed to a callback is never changed.
        final List<TrendingSearchData> parsed = new ArrayList<TrendingSearchData>();
        JSONArray array;
        try {
            JSONObject data = json.optJSONObject("data");
            if (data != null) {
                array = data.optJSONArray("candidates");
                if (array != null && array.length() > 0) {
                    int len = array.length();
                    for (int i = 0; i < len; i++) {
                        JSONObject item = (JSONObject)array.get(i);
                        JSONArray ar = item.optJSONArray("categories");
                        boolean isCommercial = "commercial".equals(ar.get(0));
                        TrendingSearchData dataItem = new TrendingSearchData();
                        dataItem.setTitle(item.optString("searchTerm"));
                        dataItem.setSubtitle(item.optString("searchLink"));
                        dataItem.setSelected(isCommercial);
                        parsed.add(dataItem);
                    }
                }
                if (parsed.size() > 0) {
                    synchronized (lock) {
                        trendingList = parsed;
                        if (!callbackNotified) {
                            if (callback != null) {
                                final long updateRate = (long) (SdkHolder.getInstance().getSdk().getTrendingSearchesLoadInterval()*60*1000);
                                callback.onSuccess(trendingList, false, updateRate + System.currentTimeMillis());
                            }
                            callbackNotified = true;
                        }
                    }
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return false;
    }

    /**
     * Collects the whole stream in memory through 8192-byte reads, stopping when read returns 0 or
     * -1. It returns null on an IOException and closes both wrappers either way.
     */
    private byte[] readStream(InputStream in) {
        BufferedInputStream bufferedInputStream = new BufferedInputStream(in);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(out);
        byte[] buffer = new byte[8192];
        int len = 0;
        try {
            while ((len = bufferedInputStream.read(buffer)) > 0) {
                bufferedOutputStream.write(buffer, 0, len);
            }
            bufferedOutputStream.flush();
            return out.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                bufferedOutputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                bufferedInputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
