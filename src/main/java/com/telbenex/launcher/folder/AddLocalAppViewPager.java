/*
 * Pager for the add-apps picker that reports no scrollable child for any drag and ignores
 * children's requests to stop interception, so the pager itself takes every swipe it recognises.
 */
package com.telbenex.launcher.folder;

import android.content.Context;
import android.util.AttributeSet;

import com.cmcm.gl.view.GLView;
import com.cmcm.gl.widget.GLViewPager;

public class AddLocalAppViewPager extends GLViewPager {

    public AddLocalAppViewPager(Context context) {
        super(context);
    }

    public AddLocalAppViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean canScroll(GLView v, boolean checkV, int dx, int x, int y) {
        return false;
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

}
