/*
 * Converts integer flags to hex strings of at least two digits for request parameters, and reads
 * hex flag strings back into mode numbers of 1, 2 or 4. Each resolver parses through parseHexFlags
 * and falls back to mode 1 when the string is empty or unparsable, or has none of the bits it
 * checks.
 */
package com.telbenex.business.trendingwords.request;

import android.text.TextUtils;

public class ParamUtils {

    /**
     * For example, 5 gives "05" and 26 gives "1a", while zero and negative values give an empty
     * string.
     */
    public static String toHex(int flags) {
        if (flags > 0) {
            StringBuilder hex = new StringBuilder();
            hex.append(Integer.toHexString(flags));
            if (hex.length() < 2) {
                hex.insert(0, '0');
            }
            return hex.toString();
        }
        return "";
    }

    /* 
        Map the hex bit flags 0x01, 0x02 and 0x04 to the modes 1, 2 and 4;
        empty or unmatched flags give 1.
     */

    public static int resolveAltMode(String flags) {
        // The lowest set bit wins: "06" parses to 6, skips bit 0x01 and gives 2.
        int mode = 1;
        if (!TextUtils.isEmpty(flags)) {
            int value = parseHexFlags(flags);
            if ((value & 0x01) > 0) {
                mode = 1;
            } else if ((value & 0x02) > 0) {
                mode = 2;
            } else if ((value & 0x04) > 0) {
                mode = 4;
            }
        }
        return mode;
    }

    /**
     * Checks only bits 0x01 and 0x02, so "04" gives 1.
     */
    public static int resolveBasicMode(String flags) {
        int mode = 1;
        if (!TextUtils.isEmpty(flags)) {
            int value = parseHexFlags(flags);
            if ((value & 0x01) > 0) {
                mode = 1;
            } else if ((value & 0x02) > 0) {
                mode = 2;
            }
        }
        return mode;
    }

    /**
     * Ignores bit 0x01, so "03" gives 2 and "01" gives the default of 1.
     */
    public static int resolveFullMode(String flags) {
        int mode = 1;
        if (!TextUtils.isEmpty(flags)) {
            int value = parseHexFlags(flags);
            if ((value & 0x02) > 0) {
                mode = 2;
            } else if ((value & 0x04) > 0) {
                mode = 4;
            }
        }
        return mode;
    }

    /**
     * Adds the "0x" prefix unless it is already present in either case, so "1a" decodes as 26. A
     * string that still fails to decode is logged and yields 0.
     */
    private static int parseHexFlags(String flags) {
        if (!flags.toLowerCase().startsWith("0x")) {
            flags = "0x" + flags;
        }
        int value = 0;
        try {
            value = Integer.decode(flags);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return value;
    }
}
