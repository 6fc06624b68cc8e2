package panda.keyboard.emoji.commercial.utils;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;

/**
 * Texts with one highlighted value.
 */
public final class RichTextHelper {

    private RichTextHelper() {
    }

    /** The string resId formatted with value, the value scaled by sizeScale and drawn in color. */
    public static Spannable buildSpannable(Context context, int resId, String value, float sizeScale, int color) {
        String text = context.getString(resId, value);
        SpannableString spannable = new SpannableString(text);
        int start = text.indexOf(value);
        if (start >= 0) {
            int end = start + value.length();
            spannable.setSpan(new RelativeSizeSpan(sizeScale), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannable.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }
}
