// Stand-in for the GL engine com.cmcm.gl (a renderer, not rebuilt): puts the Android widget into its GL widget.
package com.cmcm.gl.widget;

import android.view.View;
import android.view.ViewGroup;

import com.cmcm.gl.view.GLView;
import com.cmcm.gl.view.GLViewGroup;

final class Natives {

    private Natives() {
    }

    /**
     * Adds the Android widget that shows a GL widget's content, filling it. Both were built from the same attributes,
     * so what belongs to the GL view itself (id, padding, background, visibility, transforms, clicks) is taken back off
     * the inner widget; it shows the GL view's pressed and selected states.
     */
    static <T extends View> T fill(GLView host, T inner) {
        inner.setId(View.NO_ID);
        inner.setPadding(0, 0, 0, 0);
        inner.setBackground(null);
        inner.setVisibility(View.VISIBLE);
        inner.setAlpha(1f);
        inner.setTranslationX(0f);
        inner.setTranslationY(0f);
        inner.setRotation(0f);
        inner.setRotationX(0f);
        inner.setRotationY(0f);
        inner.setScaleX(1f);
        inner.setScaleY(1f);
        inner.setClickable(false);
        inner.setLongClickable(false);
        inner.setDuplicateParentStateEnabled(true);
        host.addView(inner, new GLViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return inner;
    }
}
