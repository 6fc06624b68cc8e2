/*
 * Caches the common report params as "k=v&k=v", built from UserBehaviorManager's map. onChanged
 * drops the cache and bumps a generation counter. get reads the generation before building and
 * caches its result only if no change happened meanwhile, so a string built from stale params is
 * returned once but never kept.
 */
package com.telbenex.infoc;

import com.telbenex.infoc.depends.ContextHolder;
import com.telbenex.infoc.userbehavior.UserBehaviorManager;

import java.util.Map;

/**
 * The common params sent with every report, as "k=v&k=v", rebuilt after they change.
 */
public class InfocParams {

    private static volatile String cached;

    private static int generation;

    public static synchronized void onChanged() {
        generation++;
        cached = null;
    }

    public static String get() {
        String params = cached;
        if (params != null) {
            return params;
        }
        int gen;
        synchronized (InfocParams.class) {
            gen = generation;
        }
        StringBuilder sb = new StringBuilder();
        Map<String, String> common =
                UserBehaviorManager.getInstance(ContextHolder.getInstance().getContext()).getCommonParams();
        if (common != null) {
            // Locking the map keeps the iteration from interleaving with writers that lock the
            // same map.
            synchronized (common) {
                for (Map.Entry<String, String> entry : common.entrySet()) {
                    if (sb.length() > 0) {
                        sb.append('&');
                    }
                    sb.append(entry.getKey()).append('=').append(entry.getValue());
                }
            }
        }
        params = sb.toString();
        synchronized (InfocParams.class) {
            // Example: get reads generation 3, onChanged runs and makes it 4, so this string is
            // not cached and the next get rebuilds. An empty map yields "", which is cached and
            // returned like any other string.
            if (gen == generation) {
                cached = params;
            }
        }
        return params;
    }
}
