package panda.keyboard.emoji.commercial.utils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Coin and cash amounts as shown: at most two decimals, none when whole ("1,250", "0.5").
 */
public final class AmountFormatter {

    private AmountFormatter() {
    }

    public static String format(float amount) {
        return format(amount, true);
    }

    /** grouping: thousands separated by commas. */
    public static String format(float amount, boolean grouping) {
        DecimalFormat format = new DecimalFormat(grouping ? "#,##0.##" : "0.##", DecimalFormatSymbols.getInstance(Locale.US));
        return format.format(amount);
    }
}
