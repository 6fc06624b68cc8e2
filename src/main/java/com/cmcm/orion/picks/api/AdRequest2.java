/*
 * Builds one ad-request URL from the setters' values, fetches it on a worker thread and turns the
 * body's "ads" array into AdItems for the listener. Setters must be called before load(), because
 * the worker reads the fields when it runs. request() chooses between an items result and an error
 * code, and load's runnable only routes that result to onAdLoaded or onFailed.
 */
package com.cmcm.orion.picks.api;

import android.net.Uri;
import android.text.TextUtils;

import com.cmcm.launcher.utils.ThreadUtils;
import com.cmcm.launcher.utils.logging.Logger2;
import com.cmcm.orion.picks.impl.AdLoader;
import com.cmcm.orion.picks.loader.data.AdItem;
import com.cmcm.orion.picks.loader.data.ReportConfig;
import com.cmcm.orion.utils.ImageUtils;
import com.cmcm.orion.utils.internal.PicksResult;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One request of ads for a placement to the ad server (setting "server" of preferences
 * "orion_sdk", ending with "/"): GET {server}b/?posid=..&adn=.. answered with {"ads":[...]}.
 * It runs on a worker thread and tells the listener onAdLoaded with the ads, or onFailed with
 * 113 (no ads, or no server set) or 112 (the request failed).
 */
public class AdRequest2 {

    public static final int CODE_NETWORK_ERROR = 112;
    public static final int CODE_NO_FILL = 113;

    private final String posid;
    private AdLoader.AdLoadListener listener;
    /**
     * Sent as adn when setAdCount is never called.
     */
    private int adCount = 10;
    private int requestMode;
    private int mtType;
    private int priority;
    private boolean preload;
    private boolean autoShow;
    private long timeout;

    public AdRequest2(String posid) {
        this.posid = posid;
    }

    public void setListener(AdLoader.AdLoadListener listener) {
        this.listener = listener;
    }

    public void setAdCount(int count) {
        this.adCount = count;
    }

    public void setRequestAdNum(int num) {
        setAdCount(num);
    }

    public void setRequestMode(int mode) {
        this.requestMode = mode;
    }

    /** Asks only for ads of this material type (8: download ads). */
    public void setMtType(int mtType) {
        this.mtType = mtType;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setPreload(boolean preload) {
        this.preload = preload;
    }

    public void setAutoShow(boolean autoShow) {
        this.autoShow = autoShow;
    }

    /** Connect and read timeout in ms; 0 keeps the default. */
    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    public void load2() {
        load();
    }

    public void load() {
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                PicksResult result = request();
                // With no listener the request is still made and its result dropped.
                if (listener == null) {
                    return;
                }
                // request() returns items only when at least one ad was parsed, so a non-null list
                // means success.
                if (result.getItems() != null) {
                    listener.onAdLoaded(result);
                } else {
                    listener.onFailed(result);
                }
            }
        });
    }

    private String buildUrl(String server) {
        // With the defaults and posid "p1" this gives
        // {server}b/?posid=p1&adn=10&mode=0&pri=0&preload=0&autoshow=0.
        Uri.Builder b = Uri.parse(server + "b/").buildUpon()
                .appendQueryParameter("posid", posid)
                .appendQueryParameter("adn", String.valueOf(adCount))
                .appendQueryParameter("mode", String.valueOf(requestMode))
                .appendQueryParameter("pri", String.valueOf(priority))
                .appendQueryParameter("preload", preload ? "1" : "0")
                .appendQueryParameter("autoshow", autoShow ? "1" : "0");
        // 0 means no filter, so mt is left out.
        if (mtType != 0) {
            b.appendQueryParameter("mt", String.valueOf(mtType));
        }
        return b.build().toString();
    }

    private PicksResult request() {
        String server = ReportConfig.getServer();
        // A missing server counts as no fill rather than a network error.
        if (TextUtils.isEmpty(server)) {
            return new PicksResult(CODE_NO_FILL);
        }
        // A positive timeout is used for both connect and read; for example, 3000 gives
        // ReportConfig(3000, 3000).
        ReportConfig config = timeout > 0 ? new ReportConfig((int) timeout, (int) timeout) : ReportConfig.getDefault();
        String body = ImageUtils.get(config, buildUrl(server));
        // A null body from ImageUtils.get is treated as a failed request.
        if (body == null) {
            return new PicksResult(CODE_NETWORK_ERROR);
        }
        try {
            JSONArray ads = new JSONObject(body).optJSONArray("ads");
            List<AdItem> items = new ArrayList<AdItem>();
            // A body without "ads" leaves the list empty and is answered with 113.
            for (int i = 0; ads != null && i < ads.length(); i++) {
                items.add(AdItem.fromJson(posid, ads.getJSONObject(i)));
            }
            Logger2.debug("AdRequest2", posid + " ads:" + items.size());
            return items.isEmpty() ? new PicksResult(CODE_NO_FILL) : new PicksResult(items);
        } catch (Exception e) {
            return new PicksResult(CODE_NETWORK_ERROR);
        }
    }
}
