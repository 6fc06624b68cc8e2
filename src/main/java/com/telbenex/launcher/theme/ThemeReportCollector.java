/*
 * Gathers impression report items for rows of the "DATA_NEW" and "DATA_HOT" theme lists and sends
 * them in one batch. addThemeData admits each row once per list by keeping the highest position
 * seen, and turns up to three items of a row into ThemeReportItem entries. Entries go to
 * reportItems when the row's type matches currentType, which setDataType sets, and to
 * deferredItems otherwise. sendReports merges the deferred entries only if the hot list was
 * selected at some point, hands the batch to ThemeReportSender with uploadTag, and then empties
 * it.
 */
package com.telbenex.launcher.theme;

import android.util.Log;

import com.telbenex.business.trendingwords.report.model.ReportItem;

import java.util.ArrayList;
import java.util.List;

public class ThemeReportCollector {
    private static ThemeReportCollector instance;

    private List<ReportItem> reportItems = new ArrayList<ReportItem>();
    private List<ReportItem> deferredItems = new ArrayList<ReportItem>();
    /**
     * Highest row already reported for each list; -1 means none yet, so row 0 counts as new.
     */
    private int newPosition = -1;
    private int hotPosition = -1;
    private String currentType;
    private String uploadTag = null;
    /**
     * Set by setDataType and never reset here; of the three flags, only hasHot is read, in
     * sendReports.
     */
    private boolean hasNew = false;
    private boolean hasHot = false;
    private boolean hasCategory = false;

    private ThemeReportCollector() {
    }

    public static ThemeReportCollector getInstance() {
        if (instance == null) {
            instance = new ThemeReportCollector();
        }
        return instance;
    }

    public void addThemeData(final String type, final int postion,
            ThemeCommonAdapter.ItemHolder itemHolder) {
        if ("DATA_NEW".equals(type)) {
            // Rows at or below the highest one seen are skipped: after row 3, rows 2 and 3 are
            // ignored and row 4 is taken. Scrolling back therefore reports nothing until
            // clearItems(true) resets the marks.
            if (newPosition >= postion) {
                return;
            }
            newPosition = postion;
        } else if ("DATA_HOT".equals(type)) {
            if (hotPosition >= postion) {
                return;
            }
            hotPosition = postion;
        } else {
            // Any other type, including "DATA_CATEGORY", is not reported.
            return;
        }

        Log.d("addThemeData", "type:" + type + " postion:" + postion);

        // Rows from a list other than the selected one wait in deferredItems until sendReports.
        if (!type.equals(currentType)) {
            collectReportItems(deferredItems, type, postion, itemHolder);
        } else {
            collectReportItems(reportItems, type, postion, itemHolder);
        }
    }

    /**
     * Each filled slot of the holder becomes one item whose position reads row-slot, so row 5
     * gives "5-0", "5-1" and "5-2". Each item gets a timestamp in whole seconds.
     */
    private void collectReportItems(List<ReportItem> list, String type, int position,
            ThemeCommonAdapter.ItemHolder itemHolder) {
        String collectionType = ThemeReportItem.getCollectionType(type);

        if (itemHolder.getFirstItem() != null) {
            ThemeReportItem reportItem = new ThemeReportItem("1");
            reportItem.setCollectionType(collectionType);
            reportItem.setItemId(String.valueOf(itemHolder.getFirstItem().getId()));
            StringBuilder builder = new StringBuilder();
            builder.append(position).append("-").append(0);
            reportItem.setPosition(builder.toString());
            builder.setLength(0);
            builder.append(System.currentTimeMillis() / 1000);
            reportItem.setTimestamp(builder.toString());
            reportItem.setReportInfo(itemHolder.getFirstItem().getReportInfo());
            list.add(reportItem);
        }

        if (itemHolder.getSecondItem() != null) {
            ThemeReportItem reportItem = new ThemeReportItem("1");
            reportItem.setCollectionType(collectionType);
            reportItem.setItemId(String.valueOf(itemHolder.getSecondItem().getId()));
            StringBuilder builder = new StringBuilder();
            builder.append(position).append("-").append(1);
            reportItem.setPosition(builder.toString());
            builder.setLength(0);
            builder.append(System.currentTimeMillis() / 1000);
            reportItem.setTimestamp(builder.toString());
            reportItem.setReportInfo(itemHolder.getSecondItem().getReportInfo());
            list.add(reportItem);
        }

        if (itemHolder.getThirdItem() != null) {
            ThemeReportItem reportItem = new ThemeReportItem("1");
            reportItem.setCollectionType(collectionType);
            reportItem.setItemId(String.valueOf(itemHolder.getThirdItem().getId()));
            StringBuilder builder = new StringBuilder();
            builder.append(position).append("-").append(2);
            reportItem.setPosition(builder.toString());
            builder.setLength(0);
            builder.append(System.currentTimeMillis() / 1000);
            reportItem.setTimestamp(builder.toString());
            reportItem.setReportInfo(itemHolder.getThirdItem().getReportInfo());
            list.add(reportItem);
        }
    }

    /**
     * deferredItems is not touched here; only sendReports empties it.
     */
    public void clearItems(boolean clearPostion) {
        reportItems.clear();
        if (clearPostion) {
            newPosition = -1;
            hotPosition = -1;
        }
    }

    public void addItem(ReportItem item) {
        reportItems.add(item);
    }

    public void flushReports() {
        sendReports(false);
    }

    /**
     * Deferred items are sent only when hasHot is set and are dropped otherwise. With nothing
     * collected, no request is made and the position marks stay as they are.
     */
    public void sendReports(boolean clearPostion) {
        if (deferredItems.size() > 0) {
            if (hasHot) {
                reportItems.addAll(deferredItems);
            }
            deferredItems.clear();
        }
        if (reportItems.size() <= 0) {
            return;
        }
        {
            ThemeReportSender.reportItems(uploadTag, reportItems);
            clearItems(clearPostion);
        }
    }

    /**
     * 2 selects the category list, 1 the new list, and every other value the hot list.
     */
    public void setDataType(int type) {
        if (type == 2) {
            this.hasCategory = true;
            currentType = "DATA_CATEGORY";
            return;
        }
        if (type == 1) {
            hasNew = true;
            currentType = "DATA_NEW";
        } else {
            hasHot = true;
            currentType = "DATA_HOT";
        }
    }

    public void setUploadTag(String uploadTag) {
        this.uploadTag = uploadTag;
    }
}
