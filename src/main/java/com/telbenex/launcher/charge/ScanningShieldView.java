/*
 * Draws a shield scan whose scan line sits at scrollY, which setPercent sets. sourceBitmap is
 * drawn outside the scan band, while flippedBitmap, particle icons and overlayBitmap are drawn
 * inside it. Particles are added and cleared through Handler messages. pendingTypes queues
 * particle types: when a particle of the head type is at or below the scan line, the listener gets
 * that type's count and a pulse scales the icon up and back. The head is then dropped, and
 * completionListener fires once the queue is empty; nothing is drawn until running is true.
 */
package com.telbenex.launcher.charge;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.Region;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.alterel.base.util.misc.ArraySet;
import com.telbenex.launcher.charge.utils.DimenUtils;
import com.telbenex.launcher.util.ViewUtils2;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class ScanningShieldView extends View {

	public interface CompletionListener {
		public void onScanComplete();
	}

	public interface ScanShieldListener {
		void onTypeOneCount(int count);

		void onTypeTwoCount(int count);

		void onTypeThreeCount(int count);
	}

	private List<ScanParticle> unusedParticles = new ArrayList<ScanParticle>();
	private List<ScanParticle> recycledParticles = new ArrayList<ScanParticle>();
	Paint paint = new Paint();
	Paint linePaint = new Paint();
	Paint overlayPaint = new Paint();
	private PaintFlagsDrawFilter drawFilter = null;
	boolean running = false;
	private boolean shieldVisible = true;
	boolean dispatching = false;
	int viewWidth = 0;
	int viewHeight = 0;
	int viewPadding = 0;
	int shieldSize = 72;
	int iconSize = 48;
	int offsetDp = 13;
	int scanTop = 0;
	int scanHeight = 0;
	private int percent = 0;
	private int textSize = 18;
	private int countTypeOne = 0;
	private int countTypeTwo = 0;
	private int countTypeThree = 0;

	/**
	 * The y of the scan line in pixels; setPercent moves it from scanTop + scanHeight at fraction
	 * 0 to scanTop at fraction 1.
	 */
	float scrollY = 0.0f;
	float scale = 1.0f;
	float fraction = 0.45f;

	Rect srcRect = new Rect();
	Rect flippedRect = new Rect();
	Rect clipBottomRect = new Rect();
	Rect clipRect = new Rect();
	Rect topDestRect = new Rect();
	Rect bottomDestRect = new Rect();
	Rect overlayDestRect = new Rect();

	Bitmap sourceBitmap = null;
	Bitmap flippedBitmap = null;
	Bitmap overlayBitmap = null;
	Bitmap typeOneIcon = null;
	Bitmap typeTwoIcon = null;
	Bitmap typeThreeIcon = null;
	List<ScanParticle> particles = new ArrayList<ScanParticle>();

	private static class ScanParticle {
		public ScanParticle() {

		}

		public int getType() {
			return type;
		}

		private int type;
		float x;
		float y;
	}

	private interface ScanHandleMarker {
	}

	/**
	 * Particle types still to highlight, in order; only the head at index 0 is active.
	 */
	List<Integer> pendingTypes = new ArrayList<Integer>();

	private Set<Integer> handledTypes = new ArraySet<Integer>();

	CompletionListener completionListener = null;
	ScanHandleMarker unusedCallback = null;

	private ScanShieldListener listener = null;
	boolean paused = false;
	boolean animating = false;

	ScanStateMarker unusedMarker = null;

	public interface ScanStateMarker {

	}

	/**
	 * Runs on the Looper of the thread that creates the view: what 1 adds msg.obj as a particle,
	 * and what 2 clears all particles. dispatching is true while a message is handled, and onDraw
	 * skips particles while it is set.
	 */
	private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			dispatching = true;
			switch (msg.what) {
			case 1:
				// adds the particle carried by the message
				if (particles != null) {
					particles.add((ScanParticle) msg.obj);
				}
				break;
			case 2:
				// removes all particles
				if (particles != null) {
					particles.clear();
				}
				break;
			default:
				break;
			}
			dispatching = false;
		}
	};

	public ScanningShieldView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private ScanAnimation scanAnimation;

	/**
	 * Returns a bitmap twice as wide, with src on the left and its horizontal mirror on the right;
	 * for example, 100x50 becomes 200x50. On success src is recycled and must not be used again.
	 * On OutOfMemoryError the partial bitmaps are recycled and src is returned untouched.
	 */
	public static Bitmap createMirroredBitmap(Bitmap src) {
		if (null == src) {
			return null;
		}
		boolean isOomErr = false;
		Bitmap mirroredBmp = null;
		Bitmap reverseBmp = null;
		try {
			int srcWidth = src.getWidth();
			int srcHeight = src.getHeight();
			Matrix reverseMtx = new Matrix();
			reverseMtx.preScale(-1, 1);
			reverseBmp = Bitmap.createBitmap(src, 0, 0, srcWidth, srcHeight,
					reverseMtx, false);
			mirroredBmp = Bitmap.createBitmap(srcWidth + srcWidth, srcHeight,
					Bitmap.Config.ARGB_8888);
			Canvas mirrorCanvas = new Canvas(mirroredBmp);
			mirrorCanvas.drawBitmap(src, (float) 0, (float) 0, null);
			mirrorCanvas.drawRect((float) srcWidth, (float) 0,
					(float) srcWidth, (float) srcHeight, new Paint());
			mirrorCanvas.drawBitmap(reverseBmp, (float) srcWidth, (float) 0,
					null);
			mirrorCanvas
					.drawRect((float) srcWidth, (float) 0, (float) srcWidth,
							(float) mirroredBmp.getHeight(), new Paint());
		} catch (OutOfMemoryError ignore) {
			isOomErr = true;
			System.gc();
		}

		if (isOomErr) {
			if (null != reverseBmp) {
				reverseBmp.recycle();
			}
			if (null != mirroredBmp) {
				mirroredBmp.recycle();
			}
			return src;
		}
		if (null != reverseBmp) {
			reverseBmp.recycle();
		}
		if (null != src) {
			src.recycle();
		}
		return mirroredBmp;
	}

	private class ScanAnimation extends Animation {
		ScanAnimation() {
			super();
		}

		@Override
		protected void applyTransformation(float interpolatedTime, Transformation t) {
			// The pulse scale goes from 1 at time 0 to 1.5 at time 1. With one reversed repeat it
			// rises over 300 ms and falls back over another 300 ms.
			scale = 1 + interpolatedTime * 0.5f;
		}
	}

	/**
	 * The animation is created once and reused, and is not restarted while a pulse is running. It
	 * is not attached to any view; onDraw advances it by calling getTransformation on each frame.
	 */
	private void startScanAnimation() {
		if (!animating) {
			if (scanAnimation == null) {
				scanAnimation = new ScanAnimation();
				scanAnimation.setDuration(300);
				scanAnimation.setRepeatMode(Animation.REVERSE);
				scanAnimation.setInterpolator(new AccelerateInterpolator(2.0f));
				scanAnimation.setRepeatCount(1);
				scanAnimation.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
						animating = true;
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						animating = false;
						scale = 1.0f;
						// When not paused, a finished pulse drops the head type.
						// completionListener is called when that leaves the list empty, so it must
						// be set before the last pulse ends.
						if (pendingTypes != null && !paused) {
							if (pendingTypes.size() > 0) {
								pendingTypes.remove(0);
								if (pendingTypes.size() == 0) {
									completionListener.onScanComplete();
								}
							}
						}
					}
				});
			}
			scanAnimation.start();
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		ViewUtils2.switchToSoftwareLayer(this);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (!running) {
			return;
		}
		canvas.setDrawFilter(drawFilter);

		// The scan band runs from the scan line down scanHeight pixels. The DIFFERENCE clip draws
		// sourceBitmap everywhere except inside the band.
		clipRect.top = (int) scrollY + 1;
		clipRect.bottom = (int) (scanHeight + scrollY);
		canvas.save();

		canvas.clipRect(clipRect, Region.Op.DIFFERENCE);
		if (sourceBitmap != null) {
			canvas.drawBitmap(sourceBitmap, null, topDestRect, paint);
		}
		clipRect.top = (int) scrollY;

		canvas.restore();

		canvas.save();

		updateClip(clipRect.top);

		// From here until the final restore, all drawing is limited to the band: flippedBitmap,
		// the particles and the overlay.
		canvas.clipRect(clipRect, Region.Op.INTERSECT);

		if (sourceBitmap != null) {
			canvas.drawBitmap(flippedBitmap, null, bottomDestRect, paint);
		}

		if (typeOneIcon != null) {
			if (particles != null && particles.size() > 0 && !dispatching) {
				for (int i = 0; i < particles.size(); ++i) {
					canvas.save();
					if (pendingTypes != null && !paused) {
						if (pendingTypes.size() > 0) {
							// a particle of the first pending type at or below the scan line is scaled up
							if (particles.get(i).getType() == pendingTypes.get(0)
									&& particles.get(i).y >= scrollY) {
								// This count callback fires on each draw while a head-type
								// particle stays at or below the scan line, and only when that
								// type's count is above 0.
								if (listener != null) {
									if (particles.get(i).getType() == 1
											&& countTypeOne > 0) {
										listener.onTypeOneCount(countTypeOne);
									} else if (particles.get(i).getType() == 2
											&& countTypeTwo > 0) {
										listener.onTypeTwoCount(countTypeTwo);
									} else if (particles.get(i).getType() == 3
											&& countTypeThree > 0) {
										listener.onTypeThreeCount(countTypeThree);
									}
								}
								startScanAnimation();
								// Translating, scaling and translating back scales the icon about
								// its centre. The pivot uses typeOneIcon's size for every type;
								// for example, a 48-pixel icon at x 100 pivots at 124.
								canvas.translate(particles.get(i).x
										+ typeOneIcon.getWidth() / 2,
										particles.get(i).y
												+ typeOneIcon.getHeight() / 2);
								canvas.scale(scale, scale);
								canvas.translate(-particles.get(i).x
										- typeOneIcon.getWidth() / 2,
										-particles.get(i).y
												- typeOneIcon.getHeight() / 2);
							}

						}
					}

					// Types other than 1, 2 and 3 draw nothing, and the whole loop is skipped when
					// typeOneIcon is null.
					if (typeOneIcon != null
							&& particles.get(i).getType() == 1) {
						canvas.drawBitmap(typeOneIcon, particles.get(i).x,
								particles.get(i).y, paint);
					} else if (typeTwoIcon != null
							&& particles.get(i).getType() == 2) {
						canvas.drawBitmap(typeTwoIcon, particles.get(i).x,
								particles.get(i).y, paint);
					} else if (typeThreeIcon != null
							&& particles.get(i).getType() == 3) {
						canvas.drawBitmap(typeThreeIcon, particles.get(i).x,
								particles.get(i).y, paint);
					}
					canvas.restore();
				}
			}
		}
		// Shifts the overlay so it moves with the scan line, while the band clip set earlier stays
		// in place.
		canvas.translate(0, scrollY);

		if (sourceBitmap != null) {
			canvas.drawBitmap(overlayBitmap, null, overlayDestRect,
					overlayPaint);
		}
		canvas.restore();
		if (null != scanAnimation) {
			scanAnimation.getTransformation(getDrawingTime(), null);
		}
	}

	public void setPercentValue(int percent) {
		this.percent = percent;
	}

	/**
	 * Example: scanTop 40, scanHeight 200 and fraction 0.25 give scrollY 40 + 200 × 0.75 = 190 and
	 * percent 25. The fraction is not clamped.
	 */
	public void setPercent(float fraction) {
		scrollY = scanTop + (scanHeight) * (1.0f - fraction);
		setPercentValue((int) (fraction * 100));
		invalidate();
	}

	/**
	 * Caps top at half the summed heights of topDestRect and clipBottomRect, plus topDestRect.top,
	 * minus offsetDp. Example: heights 200 and 100, a top of 0 and 13 dp as 26 px give a cap of
	 * 150 − 26 = 124, so 180 becomes 124. clipBottomRect.bottom changes only when top is greater
	 * than clipBottomRect.top.
	 */
	private void updateClip(int top) {
		if (top > (topDestRect.height() + clipBottomRect.height()) / 2
				+ topDestRect.top - DimenUtils.dpToPx(getContext(), offsetDp)) {
			top = (topDestRect.height() + clipBottomRect.height()) / 2
					+ topDestRect.top - DimenUtils.dpToPx(getContext(), offsetDp);
		}
		if ((top - clipBottomRect.top) > 0) {
			clipBottomRect.bottom = top;
		}
	}
}
