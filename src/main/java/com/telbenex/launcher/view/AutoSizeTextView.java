package com.telbenex.launcher.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.text.Editable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.telbenex.launcher.R;

/**
 * Text view which automatically resizes text to fit within bounds.
 */
public class AutoSizeTextView extends TextView {
    float cornerRadius;
    private AutoFitHelper autoFit;
    private Paint backgroundPaint;

    public AutoSizeTextView(Context context) {
        this(context, null);
    }

    public AutoSizeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The overrides below can run from the superclass constructor, before initAutoFit assigns
     * autoFit. That is why they check it for null.
     */
    public AutoSizeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAutoFit(context, attrs, defStyle);
    }

    private void initAutoFit(Context context, AttributeSet attrs, int defStyle) {
        autoFit = AutoFitHelper.create(this, attrs, defStyle);
    }

    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        if (autoFit != null) {
            // Ignored while the helper is resizing. Otherwise the size it sets would be recorded
            // as the original size.
            autoFit.setOriginalTextSize(unit, size);
        }
    }

    @Override
    public void setLines(int lines) {
        super.setLines(lines);
        if (autoFit != null) {
            autoFit.setMaxLines(lines);
        }
    }

    @Override
    public void setMaxLines(int maxlines) {
        super.setMaxLines(maxlines);
        if (autoFit != null) {
            autoFit.setMaxLines(maxlines);
        }
    }

    /**
     * When size to fit is true, after the text view is measured, the text will
     * be resized if necessary to fit the dimensions.
     *
     * @see #setSizeToFit(boolean)
     */
    public void setSizeToFit() {
        this.setSizeToFit(true);
    }

    /**
     * When size to fit is true, after the text view is measured, the text will
     * be resized if necessary to fit the dimensions.
     */
    public void setSizeToFit(boolean sizeToFit) {
        // The size-to-fit and precision accessors use autoFit without a null check. They are only
        // usable after construction.
        autoFit.setSizeToFit(sizeToFit);
    }

    /** Returns the maximum size (in pixels) of the text. */
    public float getMaxTextSize() {
        return autoFit.getMaxTextSize();
    }

    /**
     * Sets the maximum text size to the given value, interpreted as "scaled
     * pixel" units. This size is adjusted based on the current density and user
     * font size preference.
     *
     * @param size the scaled pixel size.
     */
    public void setMaxTextSize(float size) {
        autoFit.setMaxTextSize(size);
    }

    /**
     * Sets the maximum text size to the given value, interpreted in the given
     * unit.
     */
    public void setMaxTextSize(int unit, float size) {
        autoFit.setMaxTextSize(unit, size);
    }

    /** Returns the minimum size (in pixels) of the text. */
    public float getMinTextSize() {
        return autoFit.getMinTextSize();
    }

    /**
     * Sets the minimum text size to the given value, interpreted as "scaled
     * pixel" units. This size is adjusted based on the current density and user
     * font size preference.
     *
     * @param minSize the scaled pixel size.
     */
    public void setMinTextSize(int minSize) {
        // The int is taken as sp and converted to pixels by the helper.
        autoFit.setMinTextSize(TypedValue.COMPLEX_UNIT_SP, minSize);
    }

    /**
     * Sets the minimum text size to the given value, interpreted in the given
     * unit.
     */
    public void setMinTextSize(int unit, float minSize) {
        autoFit.setMinTextSize(unit, minSize);
    }

    /** Returns the amount of precision used to calculate the correct text size to fit within its bounds. */
    public float getPrecision() {
        return autoFit.getPrecision();
    }

    /**
     * Set the amount of precision used to calculate the correct text size to
     * fit within its bounds. Lower precision is more precise and takes more
     * time.
     *
     * @param precision
     *            A float value for how precise you want the AutoSizeTextView to
     *            be. Lower values increase precision.
     */
    public void setPrecision(float precision) {
        autoFit.setPrecision(precision);
    }

    /**
     * Holds the size bounds for one TextView. While sizeToFit is on, text and layout changes
     * recompute the text size.
     */
    static class AutoFitHelper {
        private TextView textView;
        private TextPaint textPaint;
        private boolean sizeToFit;
        private float originalTextSize;
        private float maxTextSize;
        private float minTextSize;
        private float precision;
        private int maxLines;
        private boolean updating;
        private TextWatcher textWatcher = new AutoFitTextWatcher();
        private OnLayoutChangeListener layoutListener = new AutoFitLayoutListener();

        public static AutoFitHelper create(TextView textView, AttributeSet attrs, int defStyle) {
            // Create using default values from TextView.
            AutoFitHelper helper = new AutoFitHelper(textView);

            // Defaults to true when no XML attributes are given.
            boolean sizeToFit = true;
            if (attrs != null) {
                Context context = textView.getContext();

                // The default minimum is the helper's 8 sp, already in pixels.
                // getDimensionPixelSize also returns pixels, so the value is applied as PX.
                int minTextSize = (int) helper.getMinTextSize();
                float precision = helper.getPrecision();
                TypedArray ta = context.obtainStyledAttributes(attrs,
                        R.styleable.AutofitTextView, defStyle, 0);
                sizeToFit = ta.getBoolean(R.styleable.AutofitTextView_sizeToFit, true);
                minTextSize = ta.getDimensionPixelSize(R.styleable.AutofitTextView_minTextSize,
                        minTextSize);
                precision = ta.getFloat(R.styleable.AutofitTextView_precision, precision);
                // TypedArray must be recycled after its values are read.
                ta.recycle();

                // Set values from XML.
                helper.setMinTextSize(TypedValue.COMPLEX_UNIT_PX, minTextSize)
                .setPrecision(precision);
            }

            // The field starts false, so passing true here adds the listeners and runs a first
            // refresh. Passing false changes nothing and leaves the text size as is.
            helper.setSizeToFit(sizeToFit);
            return helper;
        }

        private static void resize(TextView textView, TextPaint textPaint, float minTextSize,
                float maxTextSize, int maxLines, float precision) {
            // Uses the view height minus top and bottom padding. Zero or less, as before the first
            // layout, skips resizing.
            int targetWidth = textView.getHeight() 
                    - textView.getPaddingTop() 
                    - textView.getPaddingBottom();
            if (targetWidth <= 0) {
                return;
            }

            CharSequence text = textView.getText();
            float newTextSize = maxTextSize;

            Context context = textView.getContext();
            Resources res;
            
            // Falls back to system resources when the view has no context.
            if (context == null) {
                res = Resources.getSystem();
            } else {
                res = context.getResources();
            }

            DisplayMetrics displayMetrics = res.getDisplayMetrics();
            
            // Measures with a copy of the view's paint, so probing sizes never changes the paint
            // the view draws with.
            textPaint.set(textView.getPaint());
            textPaint.setTextSize(newTextSize);
            
            Rect bounds = new Rect();
            textPaint.getTextBounds(text.toString(), 0, text.length(), bounds);
            // Searches only for single-line text that is taller than the available space at the
            // maximum size. Otherwise the maximum size is kept. For example, maxTextSize 48 px
            // with bounds 60 > 40 searches between 0 and 48.
            if (maxLines == 1 && bounds.height() > targetWidth) { 
                newTextSize = searchSingleLine(text, textPaint, targetWidth, maxLines, 0.0f, newTextSize, precision,
                        displayMetrics);
            }
            // The minimum is applied after the search. A result smaller than minTextSize is raised
            // to it, even if it then no longer fits.
            if (newTextSize < minTextSize){
                newTextSize = minTextSize;
            }
                
            // This goes through AutoSizeTextView.setTextSize. The updating flag set by refresh
            // keeps originalTextSize unchanged.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, newTextSize);
        }
        
        /**
         * Performs the first bisection step using glyph bound heights, then continues in
         * searchMultiLine. With low 0, high 48 and precision 0.5, the range stops shrinking after
         * 7 halvings (48 / 2^7 = 0.375).
         */
        private static float searchSingleLine(CharSequence text, TextPaint textPaint, float targetWidth, int maxLines,
                float low, float high, float precision, DisplayMetrics displayMetrics) {
            float mid = (low + high) / 2.0f;
            textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, mid,
                    displayMetrics));
            
            Rect bounds = new Rect();
            textPaint.getTextBounds(text.toString(), 0, text.length(), bounds);
            int textHeight = bounds.height();

            // Once the range is narrower than precision, the lower bound is returned.
            if ((high - low) < precision) {
                return low;
            } else if (textHeight > targetWidth) {
                return searchMultiLine(text, textPaint, targetWidth, maxLines, low, mid, precision,
                        displayMetrics);
            } else if (textHeight < targetWidth) {
                return searchMultiLine(text, textPaint, targetWidth, maxLines, mid, high, precision,
                        displayMetrics);
            } else {
                return mid;
            }

        }

        private static float searchMultiLine(CharSequence text, TextPaint textPaint, float targetWidth, int maxLines,
                float low, float high, float precision, DisplayMetrics displayMetrics) {
            float mid = (low + high) / 2.0f;
            textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, mid,
                    displayMetrics));
            StaticLayout layout = null;
            int lineCount = 1;
            
            // With maxLines 1, no StaticLayout is built. lineCount stays 1 and the glyph height is
            // measured directly.
            if (maxLines != 1) {
                layout = new StaticLayout(text, textPaint, (int) targetWidth,
                        Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, true);
                lineCount = layout.getLineCount();
            }
            
            // Too many lines shrinks the range downward, stopping at precision with the lower
            // bound.
            if (lineCount > maxLines) {
                if ((high - low) < precision) {
                    return low;
                } else {
                    return searchMultiLine(text, textPaint, targetWidth, maxLines, low, mid,
                            precision, displayMetrics);
                }
            } else if (lineCount < maxLines) {
                return searchMultiLine(text, textPaint, targetWidth, maxLines, mid, high, precision,
                        displayMetrics);
            } else {
                // Once the line count matches, the widest line (for a single line, the glyph
                // height) decides the direction. An exact match returns mid.
                float maxLineWidth = 0;
                
                if (maxLines == 1) {
                    Rect bounds = new Rect();
                    textPaint.getTextBounds(text.toString(), 0, text.length(), bounds);
                    maxLineWidth = bounds.height();
                } else {
                    for (int i = 0; i < lineCount; i++) {
                        if (layout.getLineWidth(i) > maxLineWidth) {
                            maxLineWidth = layout.getLineWidth(i);
                        }
                    }
                }
                   
                if ((high - low) < precision) {
                    return low;
                } else if (maxLineWidth > targetWidth) {
                    return searchMultiLine(text, textPaint, targetWidth, maxLines, low, mid,
                            precision, displayMetrics);
                } else if (maxLineWidth < targetWidth) {
                    return searchMultiLine(text, textPaint, targetWidth, maxLines, mid, high,
                            precision, displayMetrics);
                } else {
                    return mid;
                }
            }
            
        }

        /**
         * Any text edit recomputes the size.
         */
        private class AutoFitTextWatcher implements TextWatcher {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                refresh();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Do nothing.
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Do nothing.
            }
        }

        /**
         * resize reads the view height, so the size is recomputed after each layout change.
         */
        private class AutoFitLayoutListener implements OnLayoutChangeListener {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                    int oldLeft, int oldTop, int oldRight, int oldBottom) {
                refresh();
            }
        }

        /**
         * getMaxLines exists only from Jelly Bean. Older versions get -1, which never equals 1 in
         * resize, so no search runs.
         */
        private static int readMaxLines(TextView textView) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                return textView.getMaxLines();
            } else {
                return -1;
            }
        }

        /**
         * Defaults: minimum 8 sp in pixels (scaledDensity 2 gives 16 px), maximum equal to the
         * starting text size, precision 0.5.
         */
        private AutoFitHelper(TextView textView) {
            float scaledDensity = textView.getContext().getResources()
                    .getDisplayMetrics().scaledDensity;

            this.textView = textView;
            this.textPaint = new TextPaint();
            setOriginalTextSizePx(textView.getTextSize());
            this.maxLines = readMaxLines(textView);
            this.minTextSize = scaledDensity * 8;
            this.maxTextSize = this.originalTextSize;
            this.precision = 0.5f;
        }

        /**
         * Sets the amount of precision used to calculate the correct text size to fit within its bounds. Lower precision is more precise and takes
         * more time.
         *
         * @param precision A float value for how precise you want the AutoFitTextView to be. Lower values increase precision.
         */
        public AutoFitHelper setPrecision(float precision) {
            // This setter and the ones below only refresh when the value actually changes.
            if (this.precision != precision) {
                this.precision = precision;
                refresh();
            }

            return this;
        }

        public float getPrecision() {
            return this.precision;
        }

        /**
         * Sets the minimum text size to the given value, interpreted in the given unit.
         *
         * @param unit The desired dimension unit.
         * @param minTextSize The size in the given unit.
         */
        public AutoFitHelper setMinTextSize(int unit, float minTextSize) {
            Context context = textView.getContext();

            Resources res;
            if (context == null) {
                res = Resources.getSystem();
            } else {
                res = context.getResources();
            }

            setMinTextSizePx(TypedValue.applyDimension(unit, minTextSize,
                    res.getDisplayMetrics()));
            return this;
        }

        /**
         * Sets the minimum text size in pixels.
         *
         * @param minTextSize The size in pixels.
         */
        private void setMinTextSizePx(float minTextSize) {
            if (minTextSize != this.minTextSize) {
                this.minTextSize = minTextSize;
                refresh();
            }
        }

        public float getMinTextSize() {
            return minTextSize;
        }

        /**
         * Sets the maximum text size to the given value, interpreted as "scaled pixel" units. This size is adjusted based on the current density
         * and user font size preference.
         *
         * @param maxTextSize The scaled pixel size.
         * @see TypedValue#COMPLEX_UNIT_DIP  
         * @see TypedValue#COMPLEX_UNIT_SP
         */
        public AutoFitHelper setMaxTextSize(float maxTextSize) {
            return this.setMaxTextSize(TypedValue.COMPLEX_UNIT_SP, maxTextSize);
        }

        /**
         * Sets the maximum text size to the given value, interpreted in the given unit.
         *
         * @param unit The desired dimension unit.
         * @param maxTextSize The size in the given unit.
         * @see TypedValue#COMPLEX_UNIT_DIP  
         * @see TypedValue#COMPLEX_UNIT_SP
         * @see TypedValue#COMPLEX_UNIT_PX  
         */
        public AutoFitHelper setMaxTextSize(int unit, float maxTextSize) {
            Context context = textView.getContext();

            Resources res;
            if (context == null) {
                res = Resources.getSystem();
            } else {
                res = context.getResources();
            }

            setMaxTextSizePx(TypedValue.applyDimension(unit, maxTextSize,
                    res.getDisplayMetrics()));
            return this;
        }

        /**
         * Sets the maximum text size in pixels.
         *
         * @param maxTextSize The size in pixels.
         */
        private void setMaxTextSizePx(float maxTextSize) {
            if (maxTextSize != this.maxTextSize) {
                this.maxTextSize = maxTextSize;
                refresh();
            }
        }

        public float getMaxTextSize() {
            return maxTextSize;
        }

        public AutoFitHelper setMaxLines(int maxLines) {
            if (this.maxLines != maxLines) {
                this.maxLines = maxLines;
                refresh();
            }

            return this;
        }

        /**
         * Turning this on adds the listeners and resizes. Turning it off removes them and restores
         * originalTextSize in pixels.
         */
        public AutoFitHelper setSizeToFit(boolean sizeToFit) {
            if (this.sizeToFit != sizeToFit) {
                this.sizeToFit = sizeToFit;
                if (this.sizeToFit) {
                    textView.addTextChangedListener(textWatcher);
                    textView.addOnLayoutChangeListener(layoutListener);
                    refresh();
                } else {
                    textView.removeTextChangedListener(textWatcher);
                    textView.removeOnLayoutChangeListener(layoutListener);
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, originalTextSize);
                }
            }

            return this;
        }

        public void setOriginalTextSize(int unit, float originalTextSize) {
            // Update the original text size if not currently updating text size.
            if (updating) {
                return;
            }

            Context context = textView.getContext();

            Resources res;
            if (context == null) {
                res = Resources.getSystem();
            } else {
                res = context.getResources();
            }

            float floatSize = TypedValue.applyDimension(unit, originalTextSize,
                    res.getDisplayMetrics());
            
            setOriginalTextSizePx(floatSize);
        }

        /**
         * Changing the original size does not trigger a refresh.
         */
        private void setOriginalTextSizePx(float originalTextSize) {
            if ( this.originalTextSize != originalTextSize ) {
                this.originalTextSize = originalTextSize;
            }
        }

        /**
         * updating brackets the resize, so the setTextSize call it makes is not taken as a new
         * original size.
         */
        private void refresh() {
            updating = true;
            resize(textView, textPaint, minTextSize, maxTextSize, maxLines, precision);
            updating = false;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Drawn after super.onDraw, so the rounded rectangle is painted over the text.
        if (backgroundPaint != null) {
            canvas.drawRoundRect(new RectF(0, 0, getWidth(), getHeight()), cornerRadius,
                    cornerRadius, backgroundPaint);
        }
    }
}
