/*
 * Draws its own single line of text. When the text is wider than the space left beside the hot
 * icon, it clips the text and scrolls it left as a looping marquee, with a second copy trailing
 * behind. startMarquee builds two value animators that feed textOffset. onDraw starts them only
 * once it finds the text overflowing, restarting the first after each pass until loopCount reaches
 * five, then running the second once. stopMarquee and setTextAlpha let the grid hide text and halt
 * scrolling while a cell changes.
 */
package com.telbenex.business.sdk.search.views.trending;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.telbenex.business.sdk.R;
import com.telbenex.business.sdk.search.SearchTheme;
import com.telbenex.business.sdk.utils.DimenUtils;
import com.cmcm.launcher.utils.ThreadUtils;

public class TrendingTextView extends TextView {
    /**
     * Horizontal draw position of the text: 0 at rest, moving toward -scrollDistance while
     * scrolling.
     */
    private float textOffset;
    private boolean overflowing;
    private boolean isHot;
    // 是否被手动关闭了
    private boolean scrollStopped;
    private long marqueeDelay;
    /**
     * Text width plus a 50 pixel gap; the trailing copy is drawn this far to the right of the
     * first one.
     */
    private float scrollDistance;
    private int horizontalPadding = 10;
    /**
     * Ranges from 0 to 255 and is combined with the text colour's own alpha in onDraw.
     */
    private int textAlpha = 255;
    private ValueAnimator scrollAnimator;
    private ValueAnimator reverseAnimator;
    private Rect clipRect = new Rect();
    // 循环数
    private int loopCount = 0;

    public TrendingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        horizontalPadding = DimenUtils.dpToPx(horizontalPadding);
        SearchTheme.getInstance().applyThemeAttr(this, R.styleable.SearchThemeAttr_search_text_color_history_item);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        String text = getText().toString();
        if (TextUtils.isEmpty(text)) {
            return;
        }
        final Paint p = this.getPaint();
        float textWidth = p.measureText(text);
        float hanziWidth = p.measureText("一");

        int measuredHeight = this.getHeight();
        int measuredWidth = this.getWidth();
        p.setColor(getCurrentTextColor());
        // Example: textAlpha 128 with an opaque colour gives a paint alpha of 128, and textAlpha 0
        // hides the text while the view keeps its layout.
        p.setAlpha(textAlpha * Color.alpha(getCurrentTextColor()) / 255);

        // The hot icon's width is reserved at the right of the text area whether or not the item
        // is hot.
        int hotWidth = getResources().getDrawable(R.drawable.search_img_hot).getIntrinsicWidth();
        int textMargin = hotWidth;

        // Uses the width of one CJK character as the text height to place the baseline: a height
        // of 40 and a width of 20 put the baseline at 30, roughly centring the glyphs.
        float textYPos = hanziWidth + (measuredHeight - hanziWidth) / 2;
        overflowing = false;

        boolean hot = isHot;

        if (textWidth > measuredWidth - horizontalPadding * 2 - textMargin) {
            overflowing = true;
            clipRect.set(0, 0, measuredWidth - horizontalPadding * 2 - textMargin, measuredHeight);
            canvas.save();
            canvas.clipRect(clipRect);

            canvas.drawText(text, textOffset, textYPos, p);

            // Once the first copy has moved 50 pixels left, the trailing copy enters from the
            // right. At the end offset of -scrollDistance it sits exactly at 0, so a restart at 0
            // shows no jump.
            if (textOffset < -50) {
                canvas.drawText(text, textOffset + scrollDistance, textYPos, p);
            }
            canvas.restore();
        } else {
            // Text that fits is always drawn at the left edge, with no scrolling.
            textOffset = 0;
            canvas.drawText(text, 0, textYPos, p);
        }

        // Scrolling is started from drawing, so it only begins once the text is found to overflow.
        // A manual stop holds it until startMarquee runs again.
        if (overflowing && !scrollStopped && scrollAnimator != null && !scrollAnimator.isRunning()) {
            scrollStopped = false;
            scrollAnimator.setStartDelay(marqueeDelay);
            scrollAnimator.start();
        }
        
        // Once the first animator is dropped after five loops, the second runs one more pass after
        // a one second delay and then clears itself, which ends the scrolling.
        if (overflowing && !scrollStopped && scrollAnimator == null && reverseAnimator != null
                && !reverseAnimator.isRunning()) {
            reverseAnimator.setStartDelay(1000);
            reverseAnimator.start();
        }
    }

    @Override
    protected boolean onSetAlpha(int alpha) {
        // Without a background the view fades only its text and returns true so the framework does
        // not apply the alpha; with a background the framework fades the whole view and the text
        // stays fully opaque.
        if (getBackground() == null) {
            textAlpha = alpha;
            return true;
        } else {
            textAlpha = 255;
            return false;
        }
    }

    /**
     * Cancels any running animators and rebuilds both for the current text, so it must follow
     * setText. Scrolling itself only starts on the next draw that finds the text overflowing.
     */
    public void startMarquee() {
        scrollStopped = false;
        if (scrollAnimator != null) {
            scrollAnimator.cancel();
        }
        String text = getText().toString();
        scrollDistance = this.getPaint().measureText(text) + 50;
        scrollAnimator = ValueAnimator.ofFloat(0, -scrollDistance);
        scrollAnimator.setDuration(3000);
        scrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (scrollStopped) {
                    return;
                }
                textOffset = (Float) animation.getAnimatedValue();
                ThreadUtils.runOnUiThread(new Runnable() {
                    
                    @Override
                    public void run() {
                        invalidate();
                    }
                });
            }
        });
        scrollAnimator.setRepeatMode(ValueAnimator.RESTART);
        scrollAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // With no repeat count each run is a single pass. onDraw restarts it after each
                // end, and on the fifth end it is dropped so the second animator takes over.
                loopCount++;
                if (loopCount >= 5) {
                    scrollAnimator.cancel();
                    scrollAnimator = null;
                }
            }
        });
        
        if (reverseAnimator != null) {
            reverseAnimator.cancel();
        }
        reverseAnimator = ValueAnimator.ofFloat(0, -scrollDistance);
        reverseAnimator.setDuration(3000);
        reverseAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (scrollStopped) {
                    return;
                }
                textOffset = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        
        reverseAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                loopCount++;
                reverseAnimator = null;
            }
        });
    }
    
    public void setMarqueeDelay(long delay) {
        marqueeDelay = delay;
    }

    public void setIsHot(boolean isHot) {
        this.isHot = isHot;
    }

    /**
     * Only 1 and 0 change the alpha; any other value just redraws.
     */
    public void setTextAlpha(int state) {
        if (state == 1) {
            textAlpha = 255;
        } else if (state == 0) {
            textAlpha = 0;
        }
        invalidate();
    }

    public void hideText() {
        setTextAlpha(0);
    }

    /**
     * Resets the text to offset 0 and makes both update listeners ignore any values still
     * delivered.
     */
    public void stopMarquee() {
        scrollStopped = true;
        if (scrollAnimator != null) {
            scrollAnimator.cancel();
            textOffset = 0;
        }
        if (reverseAnimator != null) {
            reverseAnimator.cancel();
            textOffset = 0;
        }
        invalidate();
    }
    
    public void setText(String text){
        super.setText(text);
        // A new word gets the full five scroll passes again.
        loopCount = 0;
    }
}
