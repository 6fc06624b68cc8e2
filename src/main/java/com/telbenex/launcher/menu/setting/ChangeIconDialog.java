/*
 * A modal loading dialog that dims the screen behind it and spins an image drawn on a SurfaceView
 * until it is dismissed. show() opens the window and starts LoadingView's animation; a background
 * thread redraws the bitmap about every 30 ms at a growing angle. The loop ends when the dialog
 * stops showing, when release() sets stopped, or when a newer startAnimation call bumps the shared
 * generation counter. Plain dismiss() only closes the window, so a later show() can animate again.
 * stopLoadingAndDismiss() also releases the view, and after that startAnimation does nothing.
 */
package com.telbenex.launcher.menu.setting;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.telbenex.launcher.R;

/**
 * Suppresses the warning for the deprecated Resources.getDrawable(int) call in initViews.
 */
@SuppressWarnings("deprecation")
public class ChangeIconDialog extends Dialog {
    private LinearLayout mContainer;
    private LoadingView mLoadingView;

    public ChangeIconDialog(Context context) {
        this(context, R.style.SmartDialogStyle);
    }

    public ChangeIconDialog(Context context, int theme) {
        super(context, theme);
        // dimAmount 0.6 darkens what lies behind the dialog; FLAG_DIM_BEHIND is what makes the
        // window apply that amount.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.dimAmount = 0.6f;
        getWindow().setAttributes(params);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // Neither an outside touch nor the back key closes the dialog, so it stays up until code
        // dismisses it.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        initViews();
    }

    private void initViews() {
        mLoadingView = new LoadingView(getContext());
        // The drawable is loaded only to measure it; its intrinsic width sizes the LoadingView.
        Drawable bitmapDrawable = getContext().getResources().getDrawable(R.drawable.search_loading_circle_big);

        FrameLayout.LayoutParams relLayoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        relLayoutParams.gravity = Gravity.CENTER;

        mContainer = new LinearLayout(getContext());
        mContainer.setOrientation(LinearLayout.VERTICAL);
        mContainer.setGravity(Gravity.CENTER);
        // The intrinsic width is used for both sides, giving a square box; drawFrame rotates
        // around (width/2, width/2), which is the box's centre.
        mContainer.addView(mLoadingView, new LinearLayout.LayoutParams(bitmapDrawable
                .getIntrinsicWidth(), bitmapDrawable.getIntrinsicWidth() ));

        setContentView(mContainer, relLayoutParams);
    }

    @Override
    public void show() {
        // Any exception from opening the window is swallowed. The animation is still started, but
        // its loop checks isShowing() and exits at once if the window never appeared.
        try {
            super.show();
        } catch (Exception e) {
        }
        if (mLoadingView != null) {
            mLoadingView.startAnimation();
        }
    }

    @Override
    public void dismiss() {
        // Does not release the LoadingView, so stopped stays false. The running thread ends on its
        // own once isShowing() turns false.
        try {
            super.dismiss();
        } catch (Exception e) {
        }
    }

    /**
     * The finally block releases the view even if dismissing throws. stopped is never reset, so
     * the dialog cannot animate again after this call.
     */
    public void stopLoadingAndDismiss() {
        try {
            super.dismiss();
        } catch (Exception e) {
        } finally {
            if (null != mLoadingView) {
                mLoadingView.release();
            }
        }

    }

    /**
     * Non-static inner class, so the animation thread can call the enclosing dialog's isShowing().
     */
    public class LoadingView extends SurfaceView implements SurfaceHolder.Callback {

        private SurfaceHolder holder;
        private Paint paint = null;
        private Bitmap bitmap;
        private boolean stopped = false;
        private int rotation = 0;
        private int Counts = 0;
        /**
         * volatile so each animation thread sees a newer generation set by a later startAnimation
         * call on another thread.
         */
        private volatile int mGeneration = 0;

        public LoadingView(Context context) {
            super(context);
            // Places the surface above the dialog's window so the drawn frames are visible.
            setZOrderOnTop(true);

            holder = getHolder();
            holder.setFormat(PixelFormat.TRANSLUCENT);
            // The later call sets the final format, RGBA_8888, which has an alpha channel so
            // cleared pixels stay see-through.
            holder.setFormat(PixelFormat.RGBA_8888);
            holder.addCallback(this);
            setFocusable(false);
            loadResources();
        }

        private void loadResources() {
            paint = new Paint();
            // CLEAR mode makes drawPaint wipe the whole canvas to transparent before each frame.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            try {
                    // Any decode failure, including running out of memory, leaves bitmap null, and
                    // drawFrame then draws nothing.
                    bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.search_loading_circle_big);
            } catch (Throwable e) {
            }
        }

        private void drawFrame(int rotation) {
            // Holding the holder's lock means two threads from overlapping startAnimation calls
            // cannot hold the canvas at once.
            synchronized (holder) {
                Canvas canvas = holder.lockCanvas();
                // A local copy keeps this frame working even if release() nulls the field midway.
                Bitmap bmp = bitmap;
                // lockCanvas returns null while the surface does not exist; a canvas that was
                // locked must still be posted back, even with nothing to draw.
                if (canvas == null || bmp == null || bmp.isRecycled()) {
                    if (canvas != null) {
                        try {
                            holder.unlockCanvasAndPost(canvas);
                        } catch (Exception e) {
                        }
                    }
                    return;
                }
                try {
                        canvas.save();
                        canvas.rotate(rotation, bmp.getWidth() / 2, bmp.getWidth() / 2);
                        canvas.drawPaint(paint);
                        canvas.drawBitmap(bmp, 0, 0, null);
                } catch (Exception e) {
                }
                // restore runs outside the try so the save is balanced even when drawing throws.
                canvas.restore();
                try {
                    holder.unlockCanvasAndPost(canvas);
                } catch (Exception e) {
                }
            }
        }

        public void startAnimation() {
            if (!stopped) {
                // Each call starts a new thread. Its loop ends when stopped is set, the dialog
                // is no longer showing, or a newer call has started its own thread.
                final int generation = ++mGeneration;
                new Thread() {
                    @Override
                    public void run() {
                        while (!stopped && isShowing() && generation == mGeneration) {
                            drawFrame(rotation);
                            try {
                                sleep(30);
                            } catch (InterruptedException e) {
                                // An interrupt ends this thread's loop for good.
                                e.printStackTrace();
                                return;
                            }
                            // Worked numbers: Counts 1 gives 10800/800 = 13 degrees (integer
                            // division), and Counts 27 gives 364 % 360 = 4, so a turn takes about
                            // 27 frames.
                            Counts++;
                            // One full turn every 800 ms at 30 ms per frame
                            rotation = Counts * 360 * 30 / 800 % 360;
                            if (Counts == Integer.MAX_VALUE - 1) {
                                Counts = rotation;
                            }
                        }
                    }
                }.start();
            }
        }

        /**
         * Setting stopped ends every running loop and blocks later starts. Nulling bitmap makes
         * any frame still being drawn skip its drawing.
         */
        public void release() {
            stopped = true;
            bitmap = null;
        }


        /**
         * The surface callbacks are empty; drawing only depends on lockCanvas returning null until
         * the surface exists.
         */
        @Override
        public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
        }

        @Override
        public void surfaceCreated(SurfaceHolder surfaceHolder) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        }
    }

}
