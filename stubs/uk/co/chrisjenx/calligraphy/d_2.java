// Stand-in for the maker's calligraphy fork helper: applies the default font set with CalligraphyConfig.initDefault to one text view (an Android TextView or a GL text view).
package uk.co.chrisjenx.calligraphy;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

import com.cmcm.gl.widget.GLTextView;

public final class d_2 {
    private d_2() {
    }

    private static Typeface defaultTypeface(Context context) {
        CalligraphyConfig config = CalligraphyConfig.get();
        if (context == null || config == null || !config.isFontSet()) {
            return null;
        }
        return TypefaceUtils.load(context.getAssets(), config.getFontPath());
    }

    public static void a(Context context, TextView view) {
        Typeface typeface = defaultTypeface(context);
        if (view != null && typeface != null) {
            view.setTypeface(typeface);
        }
    }

    public static void a(Context context, GLTextView view) {
        Typeface typeface = defaultTypeface(context);
        if (view != null && typeface != null) {
            view.setTypeface(typeface);
        }
    }
}
