/*
 * Shows a modal dialog that cannot be cancelled, with a dimmed background, a spinning loading
 * image and a message while a theme is applied. The constructor builds the layout once. showSafely
 * starts a background thread in the inner LoadingView that redraws the spinner on its own surface
 * until the dialog stops showing or dismiss calls stopSpinning. The drawing thread and dismiss
 * share the stopped flag and the spinner bitmap, and once stopped a LoadingView never spins again.
 */
package com.telbenex.launcher.theme;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cmcm.launcher.utils.DisplayUtils;
import com.telbenex.launcher.LauncherApplication;
import com.telbenex.launcher.R;
import com.telbenex.launcher.view.SmartDialog;

public class ThemeApplyDialog extends SmartDialog {
	private LinearLayout container;
	private TextView messageView;
	private LoadingView loadingView;
	public ThemeApplyDialog(Context context) {
		this(context, R.style.SmartDialogStyle);
	}

	public ThemeApplyDialog(Context context, int theme) {
		super(context, theme, 1002);

		android.view.WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.dimAmount = 0.6f; // 设置背景昏暗度
		getWindow().setAttributes(lp);
		// FLAG_DIM_BEHIND is what makes the 0.6 dimAmount take effect; without it the window
		// behind is not darkened.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		// Neither a touch outside nor the back key closes the dialog, so only dismiss ends it and
		// stops the spinner.
		setCanceledOnTouchOutside(false);
		setCancelable(false);
		initLayout();
	}

	private void initLayout() {
		loadingView = new LoadingView(getContext());
		Drawable drawable = getContext().getResources().getDrawable(R.drawable.search_loading_circle_big);
		FrameLayout.LayoutParams vlp = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		vlp.gravity = Gravity.CENTER;
		container = new LinearLayout(getContext());
		container.setOrientation(LinearLayout.VERTICAL);
		container.setGravity(Gravity.CENTER);
		// The spinner view is square, using the drawable's intrinsic width for both sides, and
		// LoadingView decodes its bitmap from that same resource.
		container.addView(loadingView,
				new LinearLayout.LayoutParams(drawable.getIntrinsicWidth(), drawable.getIntrinsicWidth()));

		messageView = new TextView(getContext());
		messageView.setText(R.string.theme_applying_theme);
		messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
		messageView.setTextColor(getContext().getResources().getColor(R.color.white));
		messageView.setGravity(Gravity.CENTER_HORIZONTAL);
		Context context = LauncherApplication.getInstance().getApplicationContext();
		LinearLayout.LayoutParams MSGLayoutParams = new LinearLayout.LayoutParams(
				DisplayUtils.getPixelWidth(context),
				LinearLayout.LayoutParams.WRAP_CONTENT);
		MSGLayoutParams.topMargin = DisplayUtils.toPixelsInt(context, 8.0f);
		container.addView(messageView, MSGLayoutParams);
		setContentView(container, vlp);
	}

	public void setMessage(String text) {
		messageView.setText(text);
	}

	

	@Override
	public boolean showSafely() {
		boolean result = false;
		try {
			result = super.showSafely();
		} catch (Exception e) {

		}
		if(loadingView!=null) {
			loadingView.startSpinning();
		}
		return result;
	}

	@Override
	public void dismiss() {
		// Stopping first makes the drawing thread see stopped on its next pass and exit, and the
		// dropped bitmap makes any later drawFrame skip drawing.
		if(loadingView!=null)
		{
			loadingView.stopSpinning();
		}
		try {
			super.dismiss();
		} catch (Exception e) {

		}
	}

	public class LoadingView extends SurfaceView implements SurfaceHolder.Callback {

		private SurfaceHolder holder;
		private Paint clearPaint = null;
		/**
		 * Set by stopSpinning and read by the drawing thread; nothing clears it, so after one stop
		 * startSpinning returns at once.
		 */
		private boolean stopped = false;
		private int angle = 0;
		private Bitmap spinnerBitmap;
		private int ROTATION_DURATION =30;
		private int frameCount = 0;

		public LoadingView(Context context) {
			super(context);
			setZOrderOnTop(true);
			holder = getHolder();
			holder.setFormat(PixelFormat.TRANSLUCENT);
			holder.setFormat(PixelFormat.RGBA_8888);
			holder.addCallback(this);
			setFocusable(false);
			initResources();
		}

		private void initResources() {
			clearPaint = new Paint();
			clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
			// Loading bitmaps may fail, but that's ok
			try {
				spinnerBitmap = BitmapFactory.decodeResource(getResources(),
						R.drawable.search_loading_circle_big);
			} catch (Throwable t) {}
		}

		private void drawFrame(final int angle) {

			synchronized (holder) {
				Canvas canvas = holder.lockCanvas();
				Bitmap Bitmap = spinnerBitmap;

				// lockCanvas gives null while the surface is not ready, and the bitmap is null
				// after stopSpinning or a failed decode; a canvas that was locked must still be
				// posted to release the lock.
				if (canvas == null || Bitmap == null || Bitmap.isRecycled()) {
					// The lock is unsuccessful or we don't have any bitmaps
					if (canvas != null) {
						try {
							holder.unlockCanvasAndPost(canvas);
						} catch (Exception e) {}
					}
					return;
				}

				try {
					canvas.save();
					/* Rotate around the center of the bitmap */
					canvas.rotate(angle, Bitmap.getWidth() / 2,
							Bitmap.getWidth() / 2);
					/* The canvas needs to be cleared anew each time we draw */
					canvas.drawPaint(clearPaint);
					/* Draw the bitmap to the canvas */
					canvas.drawBitmap(Bitmap, 0f, 0f, null);
				} catch (Exception e) {
					/* Ouch, best fail safely */
				}
				canvas.restore();
				try {
					holder.unlockCanvasAndPost(canvas);
				} catch (Exception e) {
					/* Omsetti omsatti, nothing we can do */
				}
			}

		}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width,
				int height) {
		}

		@Override
		public void surfaceCreated(SurfaceHolder holder) {
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
		}

		public void startSpinning() {
			// Bail if we are stopped
			if (stopped)
				return;
			new Thread() {
				@Override
				public void run() {
					while (true) {
						if(stopped || !isShowing())
						{
							break;
						}
						drawFrame(angle);
						try {
							sleep(ROTATION_DURATION);
						} catch (InterruptedException e) {
							e.printStackTrace();
							break;
						}
						frameCount++;
						// The step is 360*30/800 = 13.5 degrees per frame, and deriving it from
						// the frame count keeps the half degrees from being lost: frame 1 gives
						// 10800/800 = 13, frame 80 gives 864000/800 = 1080 % 360 = 0, so one turn
						// takes about 800 ms of sleep.
						angle = 360 * frameCount * ROTATION_DURATION / 800 % 360;
						if (frameCount == Integer.MAX_VALUE - 1) {
							frameCount = angle;
						}
					}
				}
			}.start();
		}

		public void stopSpinning() {
			// With the bitmap gone, drawFrame only unlocks the canvas without drawing.
			stopped = true;
			spinnerBitmap = null;
		}
	};
}
