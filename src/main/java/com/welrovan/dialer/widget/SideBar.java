/*
 * Draws a vertical strip of section labels, by default A to Z and "#", and maps touch positions to
 * a section index. onDraw and dispatchTouchEvent both size the rows the same way. Fewer than ten
 * sections get fixed-height rows from the top, and ten or more are spread over the whole view
 * height. When a touch lands on a new valid index, the view notifies the SectionListener, shows
 * that label in an optional overlay TextView and redraws. Lifting or cancelling the touch clears
 * the selection and hides the overlay. A "*" section is drawn as the tinted star bitmap while that
 * bitmap is set and not recycled.
 */
package com.welrovan.dialer.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.welrovan.dialer.R;
import com.welrovan.dialer.util.BitmapUtils;
import com.welrovan.dialer.util.DisplayUtils;
import com.welrovan.dialer.util.TypefaceUtils;

public class SideBar extends View {
    /**
     * -1 means nothing is selected; it is reset on ACTION_UP and ACTION_CANCEL.
     */
    private int selectedIndex = -1;
    private SectionListener touchingLetterListener;
    private Paint letterPaint = new Paint();
    private TextView letterTextView;

    /**
     * The 27 default labels put this view on the proportional, full-height layout.
     */
    private String[] sections = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O",
            "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};
    /**
     * Both are static, so every SideBar shares them; each initResources call recomputes them from
     * the same sp values.
     */
    private static int textSize;
    private static int itemHeight;
    private int letterColor;
    private Typeface letterTypeface;
    private Bitmap starBitmap;

    public SideBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray arr = context.obtainStyledAttributes(attrs,
                R.styleable.SideBar, 0, 0);
        // Falls back to transparent when the attribute is absent. The same color later tints the
        // star bitmap.
        letterColor = arr.getColor(R.styleable.SideBar_category_letter_color, 0x00000000);
        arr.recycle();
        initResources();
    }

    public void setTextView(TextView letterTextView) {
        this.letterTextView = letterTextView;
    }

    public SideBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        initResources();
    }

    public SideBar(Context context) {
        this(context, null);
        initResources();
    }

    private void initResources() {
        // Text is 10sp and fixed rows are 20sp, converted to pixels through DisplayUtils.
        textSize = DisplayUtils.spToPx(10.0F);
        itemHeight = DisplayUtils.spToPx(20.0F);
        letterTypeface = TypefaceUtils.getRegularTypeface();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        int width = getWidth();
        float eachSectionHeight = itemHeight;
        if (sections.length >= 10) {
            // Example: a height of 540 with 27 sections gives 540 / 27 / 2 = 10, then (540 - 10) /
            // 27 ≈ 19.63 px per row.
            eachSectionHeight = (1f * height - (1f * height / sections.length / 2)) / sections.length;
        }

        letterPaint.setColor(letterColor);
        letterPaint.setAntiAlias(true);
        letterPaint.setTextSize(textSize);
        for (int i = 0; i < sections.length; i++) {
            // Centres each label horizontally on its measured width.
            float xPos = width / 2 - letterPaint.measureText(sections[i]) / 2;
            // yPos is the text baseline at the middle of row i, e.g. about 9.8 px for row 0 with
            // 19.63 px rows.
            float yPos = eachSectionHeight / 2 + i * eachSectionHeight;

            // Without a valid bitmap, "*" falls through and is drawn as ordinary text.
            if (sections[i].equals("*") && isValidBitmap(starBitmap)) {
                letterPaint.setTypeface(Typeface.DEFAULT);
                // The bitmap is centred on the same point the label would use.
                canvas.drawBitmap(starBitmap,
                        width / 2 - starBitmap.getWidth() / 2,
                        yPos - starBitmap.getHeight() / 2,
                        letterPaint);
            } else {
                letterPaint.setTypeface(letterTypeface);
                canvas.drawText(sections[i], xPos, yPos, letterPaint);
            }
        }
        // Clears color, size and typeface; the next onDraw sets them again before drawing.
        letterPaint.reset();
    }

    private boolean isValidBitmap(Bitmap bitmap) {
        return bitmap != null && !bitmap.isRecycled();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        // getAction is not masked, so pointer actions that carry an index fall into the default
        // branch.
        int action = event.getAction();
        final float y = event.getY();
        int previousIndex = selectedIndex;
        final SectionListener listener = touchingLetterListener;
        int newIndex = -1;

        if (sections.length < 10) {
            // Example: itemHeight 40 px with 5 sections gives y = 130 → 3, while y = 210 exceeds
            // 200 and gives -1.
            newIndex = y <= itemHeight * sections.length ? (int) (y / itemHeight) : -1;
        } else {
            newIndex = (int) (y / getHeight() * sections.length);
        }

        // ACTION_UP and ACTION_CANCEL clear the selection and hide the overlay without notifying
        // the listener. Every other action notifies it only when the index changes.
        switch (action) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                selectedIndex = -1;
                invalidate();
                if (letterTextView != null) {
                    letterTextView.setVisibility(View.INVISIBLE);
                }
                break;
            default:
                if (previousIndex != newIndex) {
                    // An out-of-range index leaves selectedIndex unchanged, so returning to the
                    // same row later does not notify again.
                    if (newIndex >= 0 && newIndex < sections.length) {
                        if (listener != null) {
                            // The listener receives the letter first, then its index.
                            listener.onLetterChanged(sections[newIndex]);
                            listener.onIndexChanged(newIndex);
                        }

                        if (letterTextView != null) {
                            letterTextView.setText(sections[newIndex]);
                            letterTextView.setVisibility(View.VISIBLE);
                        }

                        selectedIndex = newIndex;
                        invalidate();
                    }
                }
                break;
        }

        // Consuming every event, ACTION_DOWN included, keeps the rest of the gesture coming to
        // this view.
        return true;
    }

    public void setOnTouchingLetterChangedListener(
            SectionListener listener) {
        // Holds one listener; each call replaces the previous one.
        touchingLetterListener = listener;
    }

    public interface SectionListener {
        void onLetterChanged(String s);

        void onIndexChanged(int index);
    }

    /**
     * A "*" entry in the new array is drawn with the star bitmap when one is set.
     */
    public void setSection(String[] sections) {
        this.sections = sections;
        invalidate();
    }

    public void setStarBitmap(Bitmap starBitmap) {
        this.starBitmap = starBitmap;
        // The stored bitmap becomes the tinted result, using letterColor from the XML attribute.
        this.starBitmap = BitmapUtils.tintBitmap(this.starBitmap, letterColor);
    }

    public void recycleStarBitmap() {
        // Once recycled, the bitmap fails isValidBitmap, so onDraw draws "*" as text instead.
        if (starBitmap != null && !starBitmap.isRecycled()) {
            starBitmap.recycle();
        }
    }

    /**
     * Same effect as hideLetterOverlay.
     */
    public void hideLetterView() {
        if (letterTextView != null) {
            letterTextView.setVisibility(View.INVISIBLE);
        }
    }


    public void hideLetterOverlay() {
        if (letterTextView != null) {
            letterTextView.setVisibility(View.INVISIBLE);
        }
    }
}
