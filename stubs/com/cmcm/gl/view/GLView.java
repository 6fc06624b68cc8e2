// Stand-in for the GL engine com.cmcm.gl (a renderer, not rebuilt): the root of its views, here a plain Android view group.
package com.cmcm.gl.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.cmcm.gl.view.callbacks.HardwareDrawCallback;

/**
 * A GL view is an Android view group here, so screens lay out, draw and take touches with Android's own views; the
 * widgets fill it with the matching Android widget. Its children carry {@link GLViewGroup.LayoutParams}.
 */
public class GLView extends FrameLayout {

    public interface OnClickListener extends View.OnClickListener {
        void onClick(GLView v);

        @Override
        default void onClick(View v) {
            onClick((GLView) v);
        }
    }

    public interface OnLongClickListener extends View.OnLongClickListener {
        boolean onLongClick(GLView v);

        @Override
        default boolean onLongClick(View v) {
            return onLongClick((GLView) v);
        }
    }

    public interface OnTouchListener extends View.OnTouchListener {
        boolean onTouch(GLView v, MotionEvent event);

        @Override
        default boolean onTouch(View v, MotionEvent event) {
            return onTouch((GLView) v, event);
        }
    }

    public interface OnKeyListener extends View.OnKeyListener {
        boolean onKey(GLView v, int keyCode, KeyEvent event);

        @Override
        default boolean onKey(View v, int keyCode, KeyEvent event) {
            return onKey((GLView) v, keyCode, event);
        }
    }

    public interface OnFocusChangeListener extends View.OnFocusChangeListener {
        void onFocusChange(GLView v, boolean hasFocus);

        @Override
        default void onFocusChange(View v, boolean hasFocus) {
            onFocusChange((GLView) v, hasFocus);
        }
    }

    /** The engine's render node of a view: no hardware layer or texture here, the layer type is the view's. */
    public class RenderNode {
        public Layer getLayer() {
            return new Layer();
        }

        public Layer getTexture() {
            return new Layer();
        }

        public RenderNode getProperties() {
            return this;
        }

        public int getLayerType() {
            return GLView.this.getLayerType();
        }
    }

    /** A hardware layer or texture that the stand-in never makes: its id is 0. */
    public static class Layer {
        public int getLayerId() {
            return 0;
        }

        public int getId() {
            return 0;
        }
    }

    private HardwareDrawCallback hardwareDrawCallback;

    public GLView(Context context) {
        this(context, null);
    }

    public GLView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GLView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public GLView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setWillNotDraw(false);
    }

    /**
     * The engine's views draw on its recording canvas. A GL view handed another canvas (the top GL view under an
     * Android parent) draws its tree on a recording canvas over a bitmap and then shows the bitmap.
     */
    @Override
    public void draw(Canvas canvas) {
        if (canvas instanceof GLES20RecordingCanvas || getWidth() <= 0 || getHeight() <= 0) {
            super.draw(canvas);
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        GLES20RecordingCanvas recording = new GLES20RecordingCanvas(bitmap);
        recording.translate(-getScrollX(), -getScrollY());
        super.draw(recording);
        canvas.drawBitmap(bitmap, getScrollX(), getScrollY(), null);
        bitmap.recycle();
    }

    /** The engine's depth scale; the stand-in draws flat and only keeps it. */
    public void setScaleZ(float scaleZ) {
        this.scaleZ = scaleZ;
    }

    public float getScaleZ() {
        return scaleZ;
    }

    /** The engine redraws the view after a change of its drawn properties. */
    public void invalidateViewProperty() {
        invalidate();
    }

    public RenderNode getRenderNode() {
        return new RenderNode();
    }

    /** Kept for the engine's hardware draw pass, which the stand-in does not run. */
    public void setHardwareDrawCallback(HardwareDrawCallback callback) {
        hardwareDrawCallback = callback;
    }

    public void cleanHardwareDrawCallback() {
        hardwareDrawCallback = null;
    }

    private float scaleZ = 1f;

    public HardwareDrawCallback getHardwareDrawCallback() {
        return hardwareDrawCallback;
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (changedView instanceof GLView) {
            onVisibilityChanged((GLView) changedView, visibility);
        }
    }

    protected void onVisibilityChanged(GLView changedView, int visibility) {
    }

    /** GL views hold GL layout params; params an Android parent made are turned into them in place. */
    @Override
    public GLViewGroup.LayoutParams getLayoutParams() {
        ViewGroup.LayoutParams lp = super.getLayoutParams();
        if (lp == null || lp instanceof GLViewGroup.LayoutParams) {
            return (GLViewGroup.LayoutParams) lp;
        }
        mLayoutParams = new GLViewGroup.LayoutParams(lp);
        return (GLViewGroup.LayoutParams) mLayoutParams;
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof GLViewGroup.LayoutParams;
    }

    @Override
    protected GLViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new GLViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public GLViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new GLViewGroup.LayoutParams(getContext(), attrs);
    }

    @Override
    protected GLViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new GLViewGroup.LayoutParams(p);
    }
}
