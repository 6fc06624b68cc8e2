// Stand-in for the GL engine com.cmcm.gl (a renderer, not rebuilt): its view stub; inflate() puts its layout in its place.
package com.cmcm.gl.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

public class GLViewStub extends GLView {

    private static final String ANDROID = "http://schemas.android.com/apk/res/android";

    private int layoutResource;
    private final int inflatedId;

    public GLViewStub(Context context) {
        this(context, null);
    }

    public GLViewStub(Context context, AttributeSet attrs) {
        super(context, attrs);
        layoutResource = attrs == null ? 0 : attrs.getAttributeResourceValue(ANDROID, "layout", 0);
        inflatedId = attrs == null ? NO_ID : attrs.getAttributeResourceValue(ANDROID, "inflatedId", NO_ID);
        setVisibility(GONE);
        setWillNotDraw(true);
    }

    public void setLayoutResource(int layoutResource) {
        this.layoutResource = layoutResource;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(0, 0);
    }

    /** Inflates the stub's layout into its parent at its place, with its layout params, and returns it. */
    public GLView inflate() {
        ViewGroup parent = (ViewGroup) getParent();
        if (parent == null) {
            throw new IllegalStateException("ViewStub must have a non-null ViewGroup viewParent");
        }
        if (layoutResource == 0) {
            throw new IllegalArgumentException("ViewStub must have a valid layoutResource");
        }
        GLView view = LayoutInflater.from(getContext()).inflate(layoutResource, parent, false);
        if (inflatedId != NO_ID) {
            view.setId(inflatedId);
        }
        int index = parent.indexOfChild(this);
        parent.removeViewInLayout(this);
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null) {
            parent.addView(view, index, params);
        } else {
            parent.addView(view, index);
        }
        return view;
    }
}
