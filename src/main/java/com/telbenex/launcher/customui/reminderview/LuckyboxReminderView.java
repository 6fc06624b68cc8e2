/*
 * Draws a reminder bubble on a CellLayout, placed from an anchor point and offset given by the
 * caller. A tap reports a stat, tells ReminderViewManager about the click and opens the lottery
 * screen. setAnchorPosition and setOffset must run before measuring, because onMeasure derives the
 * bubble's width, height and custom x/y from them. onMeasure sizes each child, uses the tallest
 * one to set the bubble height and centres every child vertically through its top margin.
 */
package com.telbenex.launcher.customui.reminderview;

import android.content.Context;
import android.util.AttributeSet;

import com.cmcm.gl.view.GLView;
import com.cmcm.gl.widget.GLRelativeLayout;
import com.cmcm.gl.widget.GLTextView;
import com.cmcm.launcher.utils.DisplayUtils;
import com.telbenex.launcher.CellLayout;
import com.telbenex.launcher.extrascreen.ExtraScreenStats;

import panda.keyboard.emoji.commercial.lottery.ui.LotteryActivity;

public class LuckyboxReminderView extends BaseReminderView implements GLView.OnClickListener {

    /**
     * Only offset[1] is read; computeLocation subtracts it from the anchor y.
     */
    private int[] offset;
    /**
     * Anchor point in pixels; it stays {0,0} until setAnchorPosition gets a two-element array.
     */
    private int[] anchorPos;
    private int sideMargin;

    public LuckyboxReminderView(Context context) {
        super(context);
        initArrays();
    }

    public LuckyboxReminderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initArrays();
    }

    public LuckyboxReminderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initArrays();
    }

    /**
     * Called from every constructor, so the arrays exist before any setter or onMeasure runs.
     */
    public void initArrays() {
        anchorPos = new int[2];
        offset = new int[2];
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setOnClickListener(this);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int toBottomMargin = DisplayUtils.toPixelsInt(getContext(), 5);
        int[] pos = computeLocation();
        CellLayout.LayoutParams lp = (CellLayout.LayoutParams) getLayoutParams();
        // anchorPos[0] - pos[0] is always the 90dp shift, so the width is 90dp plus half the side
        // margin plus 17dp; at density 2 with sideMargin 40 that is 180 + 20 + 34 = 234 px.
        lp.width = anchorPos[0] - pos[0] + sideMargin / 2 + DisplayUtils.toPixelsInt(getContext(), 17);
        int widthMeasure = GLView.MeasureSpec.makeMeasureSpec(lp.width, GLView.MeasureSpec.EXACTLY);
        int childH = 0;
        int maxChildH = 0;
        int childCnt = getChildCount();
        GLView child = null;
        for (int i = 0; i < childCnt; ++i) {
            child = getChildAt(i);
            if (child instanceof GLTextView) {
                // Text children are set 44dp narrower than the bubble before measuring, so
                // measureChild uses the new width.
                child.getLayoutParams().width = lp.width - DisplayUtils.toPixelsInt(getContext(), 44);
            }
            measureChild(child, widthMeasure, heightSpec);
            // Each child's height is padded by 16dp, and the largest padded value sets the band
            // height.
            childH = child.getMeasuredHeight() + DisplayUtils.toPixelsInt(getContext(), 16);
            if (maxChildH < childH) {
                maxChildH = childH;
            }
        }
        lp.height = maxChildH + toBottomMargin;
        lp.setCustomX(pos[0]);
        // Top edge is pos[1] minus the band plus 5dp. E.g. pos[1] 500, band 100, toBottomMargin 10
        // gives y 410, height 110 and bottom 520.
        lp.setCustomY(pos[1] - maxChildH + toBottomMargin);
        for (int i = 0; i < childCnt; ++i) {
            child = getChildAt(i);
            // Half the leftover height goes above each child, e.g. band 100 and child 60 give a
            // margin of 20.
            int margin = (maxChildH - child.getMeasuredHeight()) / 2;
            GLRelativeLayout.LayoutParams textLp = (GLRelativeLayout.LayoutParams) child.getLayoutParams();
            textLp.topMargin = margin;
        }
        // Both dimensions are forced EXACTLY to the values in lp, and the parent's height spec is
        // ignored.
        super.onMeasure(widthMeasure, GLView.MeasureSpec.makeMeasureSpec(lp.height, GLView.MeasureSpec.EXACTLY));
    }

    /**
     * Returns a new array on each call.
     */
    public int[] computeLocation() {
        int[] pos = new int[2];
        pos[1] = anchorPos[1] - offset[1];
        // Shift left of the anchor by 90dp
        pos[0] = anchorPos[0] - DisplayUtils.toPixelsInt(getContext(), 90);
        return pos;
    }

    /**
     * An array whose length is not two leaves the anchor unchanged, but sideMargin is always
     * stored.
     */
    public void setAnchorPosition(int[] pos, int sideMargin, int border) {
        if (pos != null && pos.length == 2) {
            anchorPos[0] = pos[0];
            anchorPos[1] = pos[1];
        }
        this.sideMargin = sideMargin;
    }

    public void setOffset(int[] o) {
        if (o != null && o.length == 2) {
            offset[0] = o[0];
            offset[1] = o[1];
        }
    }

    @Override
    public void onClick(GLView v) {
        ExtraScreenStats.report("7", "1");
        ReminderViewManager.getInstance().onReminderClicked(true);
        LotteryActivity.start(getContext(), 0);
    }
}
