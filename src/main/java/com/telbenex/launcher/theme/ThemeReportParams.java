/*
 * Assembles a report body from the shared CommonParams plus "v" set to "2", an upload pack value,
 * and the report items serialised as a JSON array under "data".
 */
package com.telbenex.launcher.theme;

import android.text.TextUtils;

import com.telbenex.business.trendingwords.base.CommonParams;
import com.telbenex.business.trendingwords.report.model.ReportBody;
import com.telbenex.business.trendingwords.report.model.ReportItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class ThemeReportParams implements ReportBody {

    private List<ReportItem> items = new ArrayList<ReportItem>();
    private Map<String, String> params = new HashMap<String, String>();

    public ThemeReportParams() {
        params.putAll(CommonParams.getCommonParams());
        CommonParams.putParam(params, "v", "2");
        CommonParams.completeParams(params);
    }

    public void setUploadPack(String upack) {
        CommonParams.putParam(params, "upack", upack);
    }

    public void addItem(ReportItem item) {
        if (item != null) {
            items.add(item);
        }
    }

    public void addItems(List<ReportItem> list) {
        if (list != null) {
            items.addAll(list);
        }
    }

    /**
     * Only the map's values are joined with "&", so each value carries whatever text
     * CommonParams.putParam stored for it; a HashMap gives those values no fixed order.
     */
    @Override
    public String buildBody() {
        String data = buildItemsJson();
        CommonParams.putParam(params, "data", data);

        return params.isEmpty() ? "" : TextUtils.join("&", params.values());
    }

    /**
     * Returns null when there are no items, and buildBody passes that null as data.
     */
    private String buildItemsJson() {
        if (items.size() > 0) {
            JSONArray json = new JSONArray();
            for (ReportItem item : items) {
                json.put(item.toJson());
            }

            return json.toString();
        }

        return null;
    }

}
