package com.telbenex.business.sdk.market;

import android.text.TextUtils;
import android.widget.Button;

import com.telbenex.business.sdk.BusinessItem;

/**
 * Texts of market ad cards.
 */
public class MarketUtils {

    /**
     * An ad's description as the card shows it; a plain download count reads "N downloads",
     * shortened to K or M.
     */
    public static String formatDownloads(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        String trimmed = text.trim();
        if (!trimmed.matches("\\d{1,18}")) {
            return trimmed;
        }
        long count = Long.parseLong(trimmed);
        if (count >= 1000000) {
            return (count / 1000000) + "M downloads";
        } else if (count >= 1000) {
            return (count / 1000) + "K downloads";
        }
        return count + " downloads";
    }

    /**
     * Shows the item's button text on the download button (the button keeps its own text when the
     * item has none).
     */
    public static void bindDownloadButton(Button button, BusinessItem item) {
        if (button == null || item == null) {
            return;
        }
        String text = item.getButtonText();
        if (!TextUtils.isEmpty(text)) {
            button.setText(text);
        }
    }
}
