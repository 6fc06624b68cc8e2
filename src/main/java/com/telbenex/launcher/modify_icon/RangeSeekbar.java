/*
 * Draws a horizontal track with one tick and an optional text label for each entry of the
 * tickLabels attribute, plus a thumb whose position is the float progress, measured in tick steps.
 * onMeasure works out the track rectangle and the pixel stepWidth between ticks from the measured
 * width. onDraw places labels, ticks and the thumb from those values and builds per-label touch
 * rects on demand. A touch either drags the thumb, changing progress by the pixel delta over
 * stepWidth, or taps a label. On release a Scroller animates to the nearest or tapped tick,
 * computeScroll feeds the animated x back into progress, and the listener receives the target
 * index.
 */
package com.telbenex.launcher.modify_icon;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import java.util.Arrays;

import com.cmcm.gl.view.GLView;
import com.telbenex.launcher.R;

/**
 * A seekbar which is divided into series of segments by ticks.
 */
@TargetApi(8)
public class RangeSeekbar extends GLView {
	private Drawable normalThumb; // unchecked thumb drawable
	private Drawable pressedThumb; // checked thumb drawable
	private Rect thumbBounds; // thumb bounds
	/**
	 * Copy of the view padding, kept in step by the setPadding override; layout and drawing read
	 * only this copy.
	 */
	private Rect padding;

	private int textColor; // tick text color
	private int trackColor; // track color
	private RectF trackRect; // track bounds
	private int trackHeight; // track height

	private int textSize; // tick label text size
	private CharSequence[] tickLabels; // tick labels

	private Paint paint;

	/**
	 * Length in milliseconds of the snap animation started on release.
	 */
	private int scrollDuration = 100;
	/**
	 * Measured in tick steps: 1.0 equals stepWidth pixels of thumb travel from the first tick.
	 * Dragging changes it without bounds.
	 */
	private float progress = 0.0f; // 0 - labels.length
	private Scroller scroller;
	private boolean dragging; // whether the user is dragging the thumb

	/**
	 * onDraw compares it with each tick index, and the tick with an equal index is drawn with
	 * activeTickHeight.
	 */
	private float highlightedIndex = -1; // highlighted index

	private float[] labelWidths; // tick labels width array
	private int tickHeight; // inactive tick height
	private int activeTickHeight; // active tick height
	private int tickWidth; // tick width, all the same
	/**
	 * onMeasure clears every entry, and onDraw rebuilds any entry that is null.
	 */
	private Rect[] tickRects; // touch bounds of each tick label
	private int selectedIndex = 0; // selected index(offset)

	/**
	 * Last x of the dragging pointer, truncated to int; each move adds the difference to progress.
	 */
	private int touchX;
	/**
	 * Id of the pointer that grabbed the thumb, or INVALID_POINTER_ID when no drag is active;
	 * handleUp uses it to tell a drag release from a tap.
	 */
	private int activePointerId = MotionEvent.INVALID_POINTER_ID;
	/**
	 * Tick whose label a tap went down on, or -1. A move outside that tick's rect, or an up or
	 * cancel, clears it.
	 */
	private int touchedIndex = -1;

	private OnValueChangeListener rangeListener;
	/**
	 * Pixel distance between neighbouring ticks, computed in onMeasure with integer division.
	 */
	private int stepWidth;

	/**
	 * Receives the tick index chosen by a drag release or a tap, at the moment the snap animation
	 * starts.
	 */
	public interface OnValueChangeListener {
		void onValueChanged(int value);
	}

	/**
	 * "allnotshow" hides every label, "bothends" draws only the first and last, and any other
	 * value draws all of them; the mode also sets how far the tick touch rects reach.
	 */
	private CharSequence showMode;

	public RangeSeekbar(Context context) {
		this(context, null);
	}

	public RangeSeekbar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Attributes are read first because the label arrays are sized from tickLabels, and initPaint
	 * must set textSize before measureLabels measures with that paint. With no labels the arrays
	 * stay null.
	 */
	public RangeSeekbar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		readAttributes(context, attrs);

		// Reuses a rect that the setPadding override may already have created, then copies the
		// current padding.
		if (padding == null) {
			padding = new Rect();
		}
		padding.left = getPaddingLeft();
		padding.top = getPaddingTop();
		padding.right = getPaddingRight();
		padding.bottom = getPaddingBottom();
		thumbBounds = new Rect();
		trackRect = new RectF();

		scroller = new Scroller(context, new DecelerateInterpolator());
		if (tickLabels != null) {
			labelWidths = new float[tickLabels.length];
			tickRects = new Rect[tickLabels.length];
		}
		initPaint();
		measureLabels();
		setWillNotDraw(false);
		setFocusable(true);
		setClickable(true);
	}

	/**
	 * Reads attributes by their position in the RangeSeekbar styleable. A null attrs returns at
	 * once, leaving the attribute-backed fields null or zero.
	 */
	private void readAttributes(Context context, AttributeSet attrs) {
		if (attrs == null) {
			return;
		}

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RangeSeekbar);
		normalThumb = a.getDrawable(6);
		pressedThumb = a.getDrawable(10);
		textColor = a.getColor(1, Color.BLACK);
		trackColor = a.getColor(5, Color.WHITE);
		trackHeight = (int) a.getDimension(4, 10);
		tickHeight = (int) a.getDimension(7, 3);
		activeTickHeight = (int) a.getDimension(11, 6);
		tickWidth = (int) a.getDimension(8, 3);
		textSize = (int) a.getDimension(2, 15);
		tickLabels = a.getTextArray(0);
		// Initial position, as a whole number of tick steps.
		progress = a.getInteger(9, 0);
		showMode = a.getText(3);
		if (TextUtils.isEmpty(showMode)) {
			showMode = "allshow";
		}
		a.recycle();
	}

	private void initPaint() {
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
		paint.setTextSize(textSize);
	}

	/**
	 * Caches each label's pixel width at the paint's text size; onMeasure and onDraw use these
	 * widths to inset the track and to centre labels on ticks.
	 */
	private void measureLabels() {
		if (tickLabels != null && tickLabels.length > 0) {
			int len = tickLabels.length;
			for (int i = 0; i < len; i++) {
				labelWidths[i] = paint.measureText(tickLabels[i].toString());
			}
		}
	}

	@Override
	public void setPadding(int left, int top, int right, int bottom) {
		super.setPadding(left, top, right, bottom);
		if (padding == null) {
			padding = new Rect();
		}
		padding.left = left;
		padding.top = top;
		padding.right = right;
		padding.bottom = bottom;

	}

	/**
	 * Insets the track by half the first label's width on each side so the end labels can centre
	 * on the end ticks. It then forces the height to padding plus thumb height plus the text
	 * height of the first label's first character plus textSize. Example: width 500, no padding,
	 * first label 40 px wide and 5 labels give a track from 20 to 480, so stepWidth is 460 / 4 =
	 * 115.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		MeasureSpec.getSize(heightMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);

		int thumbHeight = normalThumb.getIntrinsicHeight();

		trackRect.left = padding.left + labelWidths[0] / 2;
		trackRect.right = widthSize - padding.right - labelWidths[0] / 2;
		trackRect.top = padding.top + thumbHeight / 2;
		trackRect.bottom = trackRect.top + trackHeight;

		// The int cast applies to the track width before the division, so any remainder is
		// dropped; width 461 over 4 gaps still gives 115. onDraw places the end labels and ticks
		// from the track edges, not from stepWidth.
		stepWidth = (int) (trackRect.right - trackRect.left) / (tickLabels.length - 1);
		// Touch rects depend on the measured width, so they are rebuilt on the next draw.
		Arrays.fill(tickRects, null);

		Rect bounds = new Rect();
		// Only the first character of the first label is measured for the height.
		paint.getTextBounds(tickLabels[0].toString(), 0, 1, bounds);

		// reset height
		heightMeasureSpec = MeasureSpec.makeMeasureSpec(padding.top + padding.bottom + thumbHeight + bounds.height()
				+ textSize,
				MeasureSpec.EXACTLY);

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * Draws labels, then the track, then ticks, then the thumb, so the thumb paints over the track
	 * and ticks.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		int thumbWidth = normalThumb.getIntrinsicWidth();
		int thumbHeight = normalThumb.getIntrinsicHeight();
		// The thumb centre sits at trackRect.left + stepWidth * progress; with left 20, stepWidth
		// 115, progress 2 and a 30 px thumb, its left edge is 235.
		int left = (int) (trackRect.left - thumbWidth / 2.0f + stepWidth * progress);
		float top = trackRect.top + trackHeight / 2;
		float intervalY = thumbHeight / 2;
		thumbBounds.left = left;
		thumbBounds.top = (int) (top - intervalY);
		thumbBounds.right = thumbBounds.left + thumbWidth;
		thumbBounds.bottom = thumbBounds.top + thumbHeight;
		// right
		if (thumbBounds.right >= getWidth() - padding.right) {
			// Keeps the thumb inside the padded width when progress runs past the last tick.
			thumbBounds.right = getWidth() - padding.right;
			thumbBounds.left = thumbBounds.right - thumbWidth;
		}
		// left
		if (thumbBounds.left < padding.left) {
			// Same clamp on the left, reached when progress is negative.
			thumbBounds.left = padding.left;
			thumbBounds.right = thumbBounds.left + thumbWidth;
		}
		int labelsSize = tickLabels.length;
		float labelWidth;
		float labelX;

		paint.setTextSize(textSize);
		for (int i = 0; i < labelsSize; i++) {
			String tickLabel = tickLabels[i].toString();
			labelWidth = labelWidths[i];
			// End labels centre on the track edges; middle labels centre on trackRect.left +
			// stepWidth * i.
			if (i == 0) {
				labelX = trackRect.left - labelWidth / 2;
			} else if (i == labelsSize - 1) {
				labelX = trackRect.right - labelWidth / 2;
			} else {
				labelX = trackRect.left + stepWidth * i - labelWidth / 2;
			}
			// Labels sit textSize below the track bottom plus half the thumb height.
			if (!"allnotshow".equals(showMode)) {
				if ("bothends".equals(showMode)) {
					if (i == 0 || i == labelsSize - 1) {
						paint.setColor(textColor);
						canvas.drawText(tickLabel, labelX, trackRect.bottom + intervalY + textSize,
								paint);
					}
				} else {
					paint.setColor(textColor);
					canvas.drawText(tickLabel, labelX, trackRect.bottom + intervalY + textSize, paint);
				}
			}
			// touch bounds of each tick label
			if (tickRects[i] == null) {
				// Touch rects are built on the first draw after each measure, and kept until the next
				// measure. They reach 2 * textSize below the thumb wherever a label is drawn.
				Rect target = new Rect();
				// The horizontal touch span equals the label's drawn span, and every rect starts
				// at the thumb top.
				target.left = (int) labelX;
				target.right = (int) (target.left + labelWidth);

				if ("bothends".equals(showMode)) {
					if (i == 0 || i == labelsSize - 1) {
						target.top = thumbBounds.top;
						target.bottom = thumbBounds.bottom + textSize * 2;
					} else {
						target.top = thumbBounds.top;
						target.bottom = thumbBounds.bottom;
					}
				} else if ("allnotshow".equals(showMode)) {
					target.top = thumbBounds.top;
					target.bottom = thumbBounds.bottom;
				} else {
					target.top = thumbBounds.top;
					target.bottom = thumbBounds.bottom + textSize * 2;
				}
				tickRects[i] = target;
			}
		}
		// draw track
		paint.setColor(trackColor);
		// Copies trackRect into a fresh rect and fills it with trackColor.
		RectF rect = new RectF();
		rect.left = trackRect.left;
		rect.top = trackRect.top;
		rect.right = trackRect.right;
		rect.bottom = trackRect.bottom;
		canvas.drawRect(rect, paint);
		// draw tick
		for (int i = 0; i < labelsSize; i++) {
			Rect target = new Rect();
			// The first tick starts at the left track edge and the last ends at the right edge;
			// middle ticks centre on their step.
			if (i == 0) {
				target.left = (int) (trackRect.left);
				target.right = target.left + tickWidth;
			} else if (i == labelsSize - 1) {
				target.left = (int) (trackRect.right - tickWidth);
				target.right = target.left + tickWidth;
			} else {
				target.left = (int) (trackRect.left + stepWidth * i - tickWidth / 2);
				target.right = target.left + tickWidth;
			}
			// Ticks rise above the track by tickHeight, or by activeTickHeight for the highlighted
			// index, and end at the track bottom.
			if (i == highlightedIndex) {
				target.top = (int) (trackRect.top - activeTickHeight);
				target.bottom = (int) (trackRect.bottom);
			} else {
				target.top = (int) (trackRect.top - tickHeight);
				target.bottom = (int) (trackRect.bottom);
			}
			paint.setColor(trackColor);
			canvas.drawRect(target, paint);
		}
		// draw thumb
		if (dragging) {
			// Pressed drawable while dragging, normal drawable otherwise; both use thumbBounds.
			pressedThumb.setBounds(thumbBounds);
			pressedThumb.draw(canvas);
		} else {
			normalThumb.setBounds(thumbBounds);
			normalThumb.draw(canvas);
		}
	}

	/**
	 * Asks the parent not to intercept, then routes each action. ACTION_UP and ACTION_CANCEL both
	 * count as a release and reset touchedIndex afterwards; ACTION_POINTER_UP releases without
	 * that reset.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			handleUp(event);
			touchedIndex = -1;
			break;
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_POINTER_DOWN:
			handleDown(event);
			break;
		case MotionEvent.ACTION_MOVE:
			handleMove(event);
			break;
		case MotionEvent.ACTION_POINTER_UP:
			handleUp(event);
			break;
		}
		return super.onTouchEvent(event);
	}

	/**
	 * A down on the thumb starts a drag unless one is already running. A down elsewhere picks the
	 * nearest tick by x and keeps it only if the point lies inside that tick's touch rect.
	 */
	private void handleDown(MotionEvent ev) {
		// Index of the pointer that changed, decoded from the action bits.
		final int index = (ev.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		final int x = (int) ev.getX(index);
		final int y = (int) ev.getY(index);
		if (thumbBounds.contains(x, y)) {
			if (dragging) {
				return;
			}
			touchX = x;
			activePointerId = ev.getPointerId(index);
			dragging = true;
			invalidate();
		} else {
			// Only tickRects[0] is checked vertically; all rects share the thumb top, but in
			// "bothends" mode the first rect reaches lower than the middle ones.
			if (y < tickRects[0].top || y > tickRects[0].bottom) {
				touchedIndex = -1;
				return;
			}

			// Rounds (x - trackRect.left) / stepWidth to the nearest tick. With stepWidth 115, an
			// offset of 250 gives quotient 2 and remainder 20 < 57, so index 2; an offset of 300
			// gives remainder 70 > 57, so index 3. A remainder of exactly stepWidth / 2 leaves
			// touchedIndex unchanged.
			int tmpX = (int) ((x - trackRect.left) / stepWidth);
			int remainder = (int) ((x - trackRect.left) % stepWidth);

			if (remainder < stepWidth / 2) {
				touchedIndex = tmpX;
			} else if (remainder > stepWidth / 2) {
				touchedIndex = tmpX + 1;
			}

			// The index must be in range and its rect must contain the point, so taps between
			// labels or past the last tick give -1.
			if (touchedIndex != -1 && touchedIndex < tickRects.length) {
				if (!tickRects[touchedIndex].contains(x, y)) {
					touchedIndex = -1;
				}
			} else {
				touchedIndex = -1;
			}
		}
	}

	/**
	 * For the dragging pointer, snaps progress to the nearest tick and animates there. For any
	 * other pointer, completes a tap if it lifts inside the rect it went down on.
	 */
	private void handleUp(MotionEvent ev) {
		final int id = ev.getPointerId((ev.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT);
		if (id == activePointerId) {
			if (!dragging) {
				return;
			}
			// Example: progress 2.3 gives floor 2, ceil 3 and remainder 0.3, so selectedIndex
			// becomes 2. A remainder of exactly 0.5 keeps the previous selectedIndex, and a
			// whole-number progress skips both the snap and the listener call.
			int floorIndex = (int) Math.floor((double) progress);
			int ceilIndex = (int) Math.ceil((double) progress);
			final float remainder = progress - floorIndex;
			if (remainder != 0.0f) {
				if (remainder < 0.5f) {
					selectedIndex = floorIndex;
				} else if (remainder > 0.5f) {
					selectedIndex = ceilIndex;
				}
				// A drag past either end snaps to that end's tick.
				selectedIndex = Math.max(0, Math.min(selectedIndex, tickLabels.length - 1));
				// Starts a snap only when no animation is still running. Scroller x is in pixels,
				// progress * stepWidth: with progress 2.3 and stepWidth 115 it runs from 264 by
				// -34 to 230, and the listener hears 2 at the start of the animation, not at its
				// end.
				if (!scroller.computeScrollOffset()) {
					int startX = (int) (progress * stepWidth);
					scroller.startScroll(startX, 0, selectedIndex * stepWidth - startX, 0, scrollDuration);
					notifyListener(selectedIndex);
				}
			}
			// Drag state is cleared even when no snap started, and the redraw switches back to the
			// normal thumb.
			touchX = 0;
			activePointerId = MotionEvent.INVALID_POINTER_ID;
			dragging = false;
			invalidate();
		} else {
			// Reached when the lifted pointer is not the dragging one, as in a plain tap.
			final int index = ev.findPointerIndex(id);
			final int x = (int) ev.getX(index);
			final int y = (int) ev.getY(index);
			// Selects the tapped tick only if the up point is still inside the rect chosen on the
			// down.
			if (touchedIndex != -1 && tickRects[touchedIndex].contains(x, y)) {
				if (!scroller.computeScrollOffset()) {
					selectedIndex = touchedIndex;
					int startX = (int) (progress * stepWidth);
					scroller.startScroll(startX, 0, selectedIndex * stepWidth - startX, 0, scrollDuration);
					notifyListener(selectedIndex);
					invalidate();
				}
			}
		}
	}

	/**
	 * First cancels a pending tap once the pointer leaves its tick rect. During a drag it then
	 * moves progress by the dragging pointer's x change divided by stepWidth; 23 px at stepWidth
	 * 115 adds 0.2. Progress is not clamped here.
	 */
	private void handleMove(MotionEvent ev) {
		if (touchedIndex != -1) {
			final int index = (ev.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
			final int x = (int) ev.getX(index);
			final int y = (int) ev.getY(index);
			if (!tickRects[touchedIndex].contains(x, y)) {
				touchedIndex = -1;
			}
		}
		if (!dragging || activePointerId == MotionEvent.INVALID_POINTER_ID) {
			return;
		}
		// Looks the dragging pointer up by id, because its index can differ between events.
		final int activeIndex = ev.findPointerIndex(activePointerId);
		final float x = ev.getX(activeIndex);
		final float deltaX = x - touchX;
		touchX = (int) x;
		if (deltaX == 0) {
			return;
		}
		// update the progress
		final float deltaProgress = deltaX / stepWidth;
		progress += deltaProgress;
		invalidate();
	}

	/**
	 * While the scroller runs, converts its pixel x back to tick units and invalidates, until
	 * computeScrollOffset reports the scroll finished.
	 */
	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			int currX = scroller.getCurrX();
			progress = currX / (float) stepWidth;
			invalidate();
		}
	}

	private void notifyListener(int index) {
		if (rangeListener == null) {
			return;
		}
		rangeListener.onValueChanged(index);
	}

	/**
	 * Truncates toward zero, so 2.9 reads as 2.
	 */
	public int getProgress() {
		return (int) progress;
	}

	/**
	 * Requests no redraw; the change shows on the next draw.
	 */
	public void setHighlightedIndex(int index) {
		this.highlightedIndex = index;
	}

	/**
	 * Sets the position in tick steps without redrawing or notifying the listener.
	 */
	public void setProgress(int progress) {
		this.progress = progress;
	}

	public void setRangeListener(OnValueChangeListener rangeListener) {
		this.rangeListener = rangeListener;
	}

	/**
	 * Sets the typeface of the tick labels.
	 */
	public void setTypeface(Typeface typeface) {
		if (paint != null) {
			this.paint.setTypeface(typeface);
		}
	}

}
