// Stand-in for the GL engine com.cmcm.gl (a renderer, not rebuilt): its relative layout, laid out by Android's RelativeLayout.
package com.cmcm.gl.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.cmcm.gl.view.GLViewGroup;

public class GLRelativeLayout extends GLViewGroup {

    public static final int TRUE = RelativeLayout.TRUE;
    public static final int LEFT_OF = RelativeLayout.LEFT_OF;
    public static final int RIGHT_OF = RelativeLayout.RIGHT_OF;
    public static final int ABOVE = RelativeLayout.ABOVE;
    public static final int BELOW = RelativeLayout.BELOW;
    public static final int ALIGN_BASELINE = RelativeLayout.ALIGN_BASELINE;
    public static final int ALIGN_LEFT = RelativeLayout.ALIGN_LEFT;
    public static final int ALIGN_TOP = RelativeLayout.ALIGN_TOP;
    public static final int ALIGN_RIGHT = RelativeLayout.ALIGN_RIGHT;
    public static final int ALIGN_BOTTOM = RelativeLayout.ALIGN_BOTTOM;
    public static final int ALIGN_PARENT_LEFT = RelativeLayout.ALIGN_PARENT_LEFT;
    public static final int ALIGN_PARENT_TOP = RelativeLayout.ALIGN_PARENT_TOP;
    public static final int ALIGN_PARENT_RIGHT = RelativeLayout.ALIGN_PARENT_RIGHT;
    public static final int ALIGN_PARENT_BOTTOM = RelativeLayout.ALIGN_PARENT_BOTTOM;
    public static final int CENTER_IN_PARENT = RelativeLayout.CENTER_IN_PARENT;
    public static final int CENTER_HORIZONTAL = RelativeLayout.CENTER_HORIZONTAL;
    public static final int CENTER_VERTICAL = RelativeLayout.CENTER_VERTICAL;
    public static final int START_OF = RelativeLayout.START_OF;
    public static final int END_OF = RelativeLayout.END_OF;
    public static final int ALIGN_START = RelativeLayout.ALIGN_START;
    public static final int ALIGN_END = RelativeLayout.ALIGN_END;
    public static final int ALIGN_PARENT_START = RelativeLayout.ALIGN_PARENT_START;
    public static final int ALIGN_PARENT_END = RelativeLayout.ALIGN_PARENT_END;

    public static class LayoutParams extends GLViewGroup.MarginLayoutParams {
        private final int[] rules = new int[ALIGN_PARENT_END + 1];
        public boolean alignWithParent;

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
            RelativeLayout.LayoutParams read = new RelativeLayout.LayoutParams(c, attrs);
            System.arraycopy(read.getRules(), 0, rules, 0, rules.length);
            alignWithParent = read.alignWithParent;
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
            if (source instanceof LayoutParams) {
                System.arraycopy(((LayoutParams) source).rules, 0, rules, 0, rules.length);
                alignWithParent = ((LayoutParams) source).alignWithParent;
            }
        }

        public void addRule(int verb) {
            rules[verb] = TRUE;
        }

        public void addRule(int verb, int subject) {
            rules[verb] = subject;
        }

        public void removeRule(int verb) {
            rules[verb] = 0;
        }

        public int getRule(int verb) {
            return rules[verb];
        }

        public int[] getRules() {
            return rules;
        }
    }

    private final TwinLayout layout;

    public GLRelativeLayout(Context context) {
        this(context, null);
    }

    public GLRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GLRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        layout = new TwinLayout(new RelativeLayout(context, attrs), p -> {
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(p.width, p.height);
            if (p instanceof LayoutParams) {
                LayoutParams gl = (LayoutParams) p;
                for (int verb = 0; verb < gl.rules.length; verb++) {
                    if (gl.rules[verb] != 0) {
                        lp.addRule(verb, gl.rules[verb]);
                    }
                }
                lp.alignWithParent = gl.alignWithParent;
                TwinLayout.copyMargins(gl, lp);
            }
            return lp;
        });
    }

    public void setGravity(int gravity) {
        ((RelativeLayout) layout.twin).setGravity(gravity);
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        layout.measure(this, widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(layout.twin.getMeasuredWidthAndState(), layout.twin.getMeasuredHeightAndState());
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        layout.layout(right - left, bottom - top);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p);
    }
}
