/*
 * Badge showing how many items are being dragged. It is added to the activity's drag layer and
 * kept centered on the touch point minus the grab offset as the finger moves.
 */
package com.telbenex.launcher.guide;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.telbenex.launcher.R;

public class GuideDragCountView extends TextView {

    private float originX;
    private float originY;
    private int size;
    private GuideDragLayer dragLayer;

    /**
     * The context must be the DragGuideActivity whose drag layer is already set.
     */
    public GuideDragCountView(Context context) {
        super(context);
        dragLayer = ((DragGuideActivity) context).getDragLayer();
    }

    void show(float x, float y, float originX, float originY, int count) {
        this.originX = originX;
        this.originY = originY;

        size = getResources().getDimensionPixelSize(R.dimen.guide_check_size);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size);
        setGravity(Gravity.CENTER);
        setBackgroundResource(R.drawable.bg_drag_count);
        setTextColor(0xffffffff);
        setText("" + count);
        dragLayer.addView(this, params);
        // For example, with x 300, originX 40 and size 48, the translation is 300 - 40 - 24 = 236.
        // size / 2 is integer division, so an odd size drops half a pixel; moveTo uses the same
        // formula.
        setTranslationX(x - originX - size / 2);
        setTranslationY(y - originY - size / 2);
    }

    void moveTo(float x, float y) {
        float dx = x - originX - size / 2;
        float dy = y - originY - size / 2;
        setTranslationX(dx);
        setTranslationY(dy);
    }

    void remove() {
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
