/*
 * Carries the outcome of an ad load: either a list of AdItem or an int code, depending on which
 * constructor was used, with the other field left null or zero.
 */
package com.cmcm.orion.utils.internal;

import com.cmcm.orion.picks.loader.data.AdItem;

import java.util.List;

public final class PicksResult {
    private List<AdItem> items;
    private int code;

    public PicksResult(final int code) {
        this.code = code;
    }

    public PicksResult(final List<AdItem> items) {
        this.items = items;
    }

    public final List<AdItem> getItems() {
        return items;
    }

    public final int getCode() {
        return code;
    }
}
