// Stand-in for MagicIndicator's CommonNavigator: a row of the adapter's title views; the selected one is told so.
package net.lucode.hackware.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.widget.LinearLayout;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.a.a_2;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.a.d_2;

import java.util.ArrayList;
import java.util.List;

public class CommonNavigator extends LinearLayout {
    private a_2 adapter;
    private boolean adjustMode;
    private final List<d_2> titles = new ArrayList<d_2>();

    public CommonNavigator(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public void setAdapter(a_2 adapter) {
        this.adapter = adapter;
    }

    public void setAdjustMode(boolean adjustMode) {
        this.adjustMode = adjustMode;
    }

    /** Called when the indicator takes this navigator: one title view per page. */
    public void build() {
        removeAllViews();
        titles.clear();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.a(); i++) {
            d_2 title = adapter.a(getContext(), i);
            titles.add(title);
            if (title instanceof android.view.View) {
                LayoutParams lp = adjustMode ? new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
                        : new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
                addView((android.view.View) title, lp);
            }
        }
        // The indicator is requested but dropped, so no indicator is drawn, unlike the library,
        // which adds it under the titles.
        adapter.a(getContext());
    }

    public void onPageSelected(int position) {
        for (int i = 0; i < titles.size(); i++) {
            if (i == position) {
                titles.get(i).a(i, titles.size());
            } else {
                titles.get(i).b(i, titles.size());
            }
        }
    }
}
