/*
 * Contract for name-based city searches that return matching locations and take a CancelSignal to
 * stop early.
 */
package com.obsarel.weather.request.search;

import com.obsarel.weather.request.CancelSignal;
import com.obsarel.weather.request.model.ILocationData;

import java.util.List;

/**
 * 城市搜索
 *
 */
public interface LocationSearcher {
    List<ILocationData> search(String name, CancelSignal cs);
}
