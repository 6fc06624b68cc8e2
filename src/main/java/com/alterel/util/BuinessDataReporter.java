/*
 * Builds and sends a market report as one HTTP GET: the report URL, then the public data's
 * parameters, then the items as an encoded JSON array under attach. Callers call setData and then
 * execute. getPublicParams is the hook a subclass overrides to send other public parameters.
 */
package com.alterel.util;

import android.net.Uri;

import com.alterel.model.BuinessDataItem;
import com.alterel.model.BuinessPublicData;
import com.alterel.ui.app.market.transport.CmMarketHttpClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Sends a market report (views, clicks) to the ad server: the public data as query parameters,
 * the items as a JSON array.
 */
public class BuinessDataReporter {
    static final String REPORT_URL = "http://sdk.adserver.example/rp/?des";

    /**
     * Replaced on each setData, not appended to, and held as a copy, so later changes to the
     * caller's list don't reach the report.
     */
    private List<BuinessDataItem> mItems = new ArrayList<BuinessDataItem>();
    protected BuinessPublicData mData;

    public void setData(BuinessDataItem item, BuinessPublicData data) {
        // A null item sends a report with an empty attach array.
        setData(item == null ? Collections.<BuinessDataItem>emptyList() : Collections.singletonList(item), data);
    }

    public void setData(List<BuinessDataItem> items, BuinessPublicData data) {
        mItems = new ArrayList<BuinessDataItem>(items);
        mData = data;
    }

    protected String getPublicParams() {
        return mData.toReportString();
    }

    String buildUrl() {
        JSONArray attach = new JSONArray();
        for (BuinessDataItem item : mItems) {
            String json = item.toReportString();
            // An item with no report string, or one that isn't a JSON object, is left out and the
            // rest still go.
            if (json == null) {
                continue;
            }
            try {
                attach.put(new JSONObject(json));
            } catch (JSONException e) {
            }
        }
        return REPORT_URL + getPublicParams() + "&attach=" + Uri.encode(attach.toString());
    }

    public void execute() {
        if (mData == null) {
            return;
        }
        // Built here on the calling thread, so a setData after execute doesn't change the request
        // already queued; the GET runs on the ThreadHelper pool and its failures are ignored.
        final String url = buildUrl();
        ThreadHelper.post(new Runnable() {
            @Override
            public void run() {
                try {
                    CmMarketHttpClient.httpGet(null, url, true);
                } catch (Exception e) {
                }
            }
        });
    }
}
