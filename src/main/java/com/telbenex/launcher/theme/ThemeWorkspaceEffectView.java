/*
 * Overlay view that draws an EffectRenderer over its own content and passes taps and drags to it.
 * applyTheme makes the view visible only for packages in EffectRenderer.supportedThemes, and each
 * real visibility change starts or stops a background render thread. That thread posts an
 * invalidate about every 16 ms while a finger is down or the renderer reports active items.
 * Otherwise it waits on itself until a new touch or a stop calls notifyAll.
 */
package com.telbenex.launcher.theme;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.cmcm.gl.view.GLView;

public class ThemeWorkspaceEffectView extends GLView {

    private int touchSlop = 0;
    /**
     * Stays null until the first setVisibility call, so that call always runs onVisibilityChanged.
     */
    private Boolean visible = null;
    /**
     * Written on the UI thread and read by the render thread, hence volatile.
     */
    private volatile boolean touchActive = false;

    public ThemeWorkspaceEffectView(Context context) {
        super(context);
        initFields();
    }

    private void initFields() {
        renderer = new EffectRenderer();
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (null != renderer) {
            renderer.draw(canvas);
        }
    }

    /**
     * Waking the render thread here restarts frames at once when a touch begins. The thread waits
     * on the runnable object itself, so calling notifyAll on renderThread reaches it.
     */
    private void setTouchActive(boolean touching) {
        touchActive = touching;
        if (touchActive && renderThread != null) {
            synchronized (renderThread) {
                renderThread.notifyAll();
            }
        }
    }

    public void stopRenderThread() {
        if (renderThread != null) {
            // The stop flag is set before notifyAll so that a waiting thread wakes, sees the flag
            // and leaves its loop.
            renderThread.setStopped(true);
            synchronized (renderThread) {
                renderThread.notifyAll();
                renderThread = null;
            }
        }
    }

    public void startRenderThread() {
        // Any previous thread is told to stop first, so the view drives only the runnable it
        // currently holds.
        stopRenderThread();

        renderThread = new EffectRenderThread();
        Thread thread = new Thread(renderThread, "ThemeEffectView");
        thread.start();
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        boolean v = visibility == View.VISIBLE ? true : false;
        // Repeated calls with the same state do not restart the thread.
        if (null == visible || visible.booleanValue() != v) {
            visible = v;
            onVisibilityChanged(v);
        }
    }

    private EffectRenderer renderer;
    private EffectRenderThread renderThread;
    private float touchDownX, touchDownY;
    private boolean moved = false;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While the view is hidden or has never been shown, touches are not handled and false is
        // returned.
        if (null == visible || !visible.booleanValue()) {
            return false;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = event.getRawX();
                touchDownY = event.getRawY();
                moved = false;
                setTouchActive(true);
                break;

            case MotionEvent.ACTION_MOVE:
                final float x = event.getRawX();
                final float y = event.getRawY();
                if (!moved) {
                    // Either axis counts: with a slop of 8 px, a 10 px move in x marks the gesture
                    // as a drag, and later moves go to onDrag.
                    if (Math.abs(x - touchDownX) >= touchSlop
                            || Math.abs(y - touchDownY) >= touchSlop) {
                        moved = true;
                    }
                }

                if (!touchActive) {
                    setTouchActive(true);
                }

                if (moved) {
                    handleDrag(x, y);
                }
                break;

            case MotionEvent.ACTION_UP:
        	case MotionEvent.ACTION_CANCEL:
        		// A gesture that never passed the slop is treated as a tap at the down point, not
        		// at the lift point.
        		final boolean m = moved; 
        		moved = false;
        		if (!m) {
                    handleTap(touchDownX, touchDownY);
                }
        		setTouchActive(false);
        		break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    private void handleTap(float x, float y) {
        if (null != renderer) {
            renderer.onTap(x, y);
        }
    }

    private void handleDrag(float x, float y) {
        if (null != renderer) {
            renderer.onDrag(x, y);
        }
    }

    private void onVisibilityChanged(boolean v) {
        if (null != renderer) {
            renderer.setVisible(v);
        }

        if (v) {
            startRenderThread();
        } else {
            stopRenderThread();
        }
    }

    private class EffectRenderThread implements Runnable {

        private volatile boolean stopped = false;

        @Override
        public void run() {
            while (!stopped) {
                // Whether to sleep is decided before postInvalidate, so one more frame is drawn
                // after activity ends.
                boolean sleep = !touchActive;
                if (sleep && null != renderer) {
                    sleep = renderer.getActiveCount() <= 0;
                }

                ThemeWorkspaceEffectView.this.postInvalidate();

                if (sleep) {
                    synchronized (this) {
                        try {
                            // Both flags are checked again under the lock, so a stop or touch set
                            // after the decision above does not leave the thread waiting.
                            if (!stopped && !touchActive) {
                                wait();
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    try {
                        // 16 ms gives roughly sixty frames per second.
                        Thread.currentThread().sleep(16);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        public void setStopped(boolean stopped) {
            this.stopped = stopped;
        }

    }

    /**
     * The renderer receives the theme even when it is unsupported; the view is then shown or set
     * to GONE.
     */
    public void applyTheme(String themePackageName) {
        boolean supportedTheme = false;
        if (null != themePackageName) {
            supportedTheme = EffectRenderer.supportedThemes.contains(themePackageName);
        }

        if (null != renderer) {
            renderer.setTheme(themePackageName);
        }

        setVisibility(supportedTheme ? View.VISIBLE : View.GONE);
    }

}
