/*
 * Lays out one child view per adapter row in a vertical LinearLayout, with no view recycling.
 * setAdapter moves the data-set observer from the old adapter to the new one and fills the layout
 * at once. Every later change or invalidation rebuilds all the children.
 */
package panda.keyboard.emoji.commercial.earncoin.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

/**
 * A short vertical list without scrolling of its own: one child per adapter row, built again when
 * the adapter's data changes.
 */
public class VerticalListLinearLayout extends LinearLayout {
    private BaseAdapter adapter;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            fill();
        }

        @Override
        public void onInvalidated() {
            fill();
        }
    };

    public VerticalListLinearLayout(Context context) {
        this(context, null);
    }

    public VerticalListLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setAdapter(BaseAdapter adapter) {
        if (this.adapter != null) {
            // Unregistering first keeps a replaced adapter's changes from rebuilding this layout.
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        fill();
    }

    private void fill() {
        removeAllViews();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            // convertView is always null, so getView builds a fresh view for each row on every
            // fill.
            addView(adapter.getView(i, null, this));
        }
    }
}
