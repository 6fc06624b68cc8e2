// Stand-in for the GL engine com.cmcm.gl (a renderer, not rebuilt): its view animator, a frame that shows one child at a time.
package com.cmcm.gl.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.cmcm.gl.view.GLView;

public class GLViewAnimator extends GLFrameLayout {

    private int whichChild;

    public GLViewAnimator(Context context) {
        super(context);
    }

    public GLViewAnimator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDisplayedChild(int whichChild) {
        int count = getChildCount();
        if (whichChild >= count) {
            whichChild = 0;
        } else if (whichChild < 0) {
            whichChild = count - 1;
        }
        this.whichChild = whichChild;
        for (int i = 0; i < count; i++) {
            getChildAt(i).setVisibility(i == whichChild ? View.VISIBLE : View.GONE);
        }
    }

    public int getDisplayedChild() {
        return whichChild;
    }

    public GLView getCurrentView() {
        return getChildAt(whichChild);
    }

    public void showNext() {
        setDisplayedChild(whichChild + 1);
    }

    public void showPrevious() {
        setDisplayedChild(whichChild - 1);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        if (getChildCount() == 1) {
            child.setVisibility(View.VISIBLE);
        } else {
            child.setVisibility(View.GONE);
        }
        if (index >= 0 && whichChild >= index) {
            setDisplayedChild(whichChild + 1);
        }
    }
}
