// Stand-in for the GL engine com.cmcm.gl (a renderer, not rebuilt): a GL view that hosts 3-D objects; it sizes and frames them and hands taps to the object hit.
package com.cmcm.gl.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.cmcm.gl.engine.c3dengine.event.GestureListener;
import com.cmcm.gl.engine.c3dengine.objects.Object3d;
import com.cmcm.gl.engine.c3dengine.objects.Object3dContainer;
import com.cmcm.gl.engine.widget.Widget3d;
import com.cmcm.gl.view.GLView;

/**
 * The objects draw nothing of their own. Their plane is centred on the view with y up, one unit a pixel; a tap goes
 * to the listener of the object whose box holds it.
 */
public class GLObject3dView extends GLView {

    private Object3d content;
    private Object3d touched;
    private float downX;
    private float downY;

    public GLObject3dView(Context context) {
        super(context);
    }

    public GLObject3dView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setContentObject3d(Object3d content) {
        this.content = content;
        if (content instanceof Widget3d && getWidth() > 0) {
            ((Widget3d) content).onSizeChange(getWidth(), getHeight());
        }
        invalidate();
    }

    public Object3d getContentObject3d() {
        return content;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (content instanceof Widget3d) {
            ((Widget3d) content).onSizeChange(w, h);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (content != null) {
            drawStart(content);
        }
    }

    private static void drawStart(Object3d object) {
        if (!object.visible()) {
            return;
        }
        object.onDrawStart();
        if (object instanceof Object3dContainer) {
            Object3dContainer group = (Object3dContainer) object;
            for (int i = 0; i < group.numChildren(); i++) {
                drawStart(group.getChildAt(i));
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (content == null) {
            return super.onTouchEvent(event);
        }
        float x = event.getX() - getWidth() / 2f;
        float y = getHeight() / 2f - event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                touched = listening(content.hitTest(x, y));
                if (touched != null) {
                    touched.getMouseEventListener().onDown(event);
                    return true;
                }
                return super.onTouchEvent(event);
            case MotionEvent.ACTION_UP:
                if (touched != null) {
                    GestureListener listener = touched.getMouseEventListener();
                    touched = null;
                    listener.onUp(event);
                    int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                    if (Math.abs(event.getX() - downX) < slop && Math.abs(event.getY() - downY) < slop) {
                        listener.onSingleTapUp(event);
                    }
                    return true;
                }
                return super.onTouchEvent(event);
            case MotionEvent.ACTION_CANCEL:
                touched = null;
                return super.onTouchEvent(event);
            default:
                return touched != null || super.onTouchEvent(event);
        }
    }

    private static Object3d listening(Object3d hit) {
        Object3d object = hit;
        while (object != null && object.getMouseEventListener() == null) {
            object = object.parent();
        }
        return object;
    }
}
