package panda.keyboard.emoji.commercial.earncoin.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

/**
 * A text of coins and cash in the earn-coin font.
 */
public class DollarTextView extends TextView {

    public DollarTextView(Context context) {
        super(context);
        setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/Montserrat-Regular.otf"));
    }
}
