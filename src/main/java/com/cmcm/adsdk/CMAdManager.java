package com.cmcm.adsdk;

import android.content.Context;
import android.text.TextUtils;

import com.cmcm.adsdk.adapter.BaiduNativeAdapter;
import com.cmcm.adsdk.adapter.BatMobiNativeAdapter;
import com.cmcm.adsdk.adapter.BatmobiInterstitialAdapter;
import com.cmcm.adsdk.adapter.DisplayIoAdapter;
import com.cmcm.adsdk.adapter.MobvistaNativeAdapter;
import com.cmcm.adsdk.adapter.NativeloaderAdapter;
import com.cmcm.adsdk.adapter.VKNativeAdapter;
import com.cmcm.adsdk.config.PosBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Entry of the mediation SDK: which networks fill each ad position (the waterfall), the adapter
 * for each network key, and the user's personalised-ads choice.
 */
public class CMAdManager {

    private static final String PREFS = "cm_adsdk";
    private static final String KEY_PERSONALIZATION = "personalization_enabled";

    private static final Map<String, List<PosBean>> positions = new HashMap<String, List<PosBean>>();

    /**
     * Reads the waterfall config: {"posid": [{"name": "bm", "placementid": "...", "weight": 1},
     * ...], ...}. Positions in the config replace those already known.
     */
    public static void loadConfig(String json) throws JSONException {
        JSONObject root = new JSONObject(json);
        JSONArray names = root.names();
        if (names == null) {
            return;
        }
        for (int i = 0; i < names.length(); i++) {
            String posId = names.getString(i);
            JSONArray array = root.getJSONArray(posId);
            List<PosBean> beans = new ArrayList<PosBean>();
            for (int j = 0; j < array.length(); j++) {
                JSONObject item = array.getJSONObject(j);
                beans.add(new PosBean(posId, item.getString("name"),
                        item.optString("placementid"), item.optInt("weight", j)));
            }
            setPosBeans(posId, beans);
        }
    }

    public static void setPosBeans(String posId, List<PosBean> beans) {
        List<PosBean> sorted = new ArrayList<PosBean>(beans);
        Collections.sort(sorted, new Comparator<PosBean>() {
            @Override
            public int compare(PosBean a, PosBean b) {
                return a.weight - b.weight;
            }
        });
        synchronized (positions) {
            positions.put(posId, sorted);
        }
    }

    /**
     * The networks of a position in waterfall order, or null when the position is not configured.
     */
    public static List<PosBean> getPosBeans(String posId) {
        synchronized (positions) {
            List<PosBean> beans = positions.get(posId);
            return beans == null ? null : new ArrayList<PosBean>(beans);
        }
    }

    /**
     * The adapter for a network key, or null for a network this build has no adapter for.
     */
    public static NativeloaderAdapter createAdapter(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        if ("bd".equals(key)) {
            return new BaiduNativeAdapter();
        } else if ("bm".equals(key)) {
            return new BatMobiNativeAdapter();
        } else if ("bmi".equals(key)) {
            return new BatmobiInterstitialAdapter();
        } else if ("dio".equals(key)) {
            return new DisplayIoAdapter();
        } else if ("mobvista".equals(key)) {
            return new MobvistaNativeAdapter();
        } else if ("vk".equals(key)) {
            return new VKNativeAdapter();
        }
        return null;
    }

    public static void setPersonalizationEnabled(Context context, boolean enabled) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putBoolean(KEY_PERSONALIZATION, enabled).apply();
    }
}
