package com.telbenex.launcher.theme;

import com.telbenex.business.trendingwords.report.model.ReportItem;

/**
 * One theme impression of a theme list: which list ("ctype"), the theme, its place as
 * "row-column", when (seconds) and the server's report info.
 */
public class ThemeReportItem extends ReportItem {

    public ThemeReportItem(String action) {
        super(action);
    }

    /** The list kind the server knows: 1 new, 2 hot, 3 category, 0 other. */
    public static String getCollectionType(String type) {
        if ("DATA_NEW".equals(type)) {
            return "1";
        } else if ("DATA_HOT".equals(type)) {
            return "2";
        } else if ("DATA_CATEGORY".equals(type)) {
            return "3";
        }
        return "0";
    }

    public void setCollectionType(String type) {
        put("ctype", type);
    }

    public void setItemId(String id) {
        put("id", id);
    }

    public void setPosition(String position) {
        put("pos", position);
    }

    public void setTimestamp(String timestamp) {
        put("time", timestamp);
    }

    public void setReportInfo(String info) {
        put("info", info);
    }
}
