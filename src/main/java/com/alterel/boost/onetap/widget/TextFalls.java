/*
 * Keeps the falling texts and advances them once per draw call, so the host view must keep
 * redrawing for them to move. While the mode is start, each frame adds one text when fewer than
 * four are held. Texts whose draw returns false are dropped, and a text may spawn a follow-up
 * through createNext.
 */
package com.alterel.boost.onetap.widget;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.alterel.boost.onetap.OneTapCleanerActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The sizes ("2.4M") that fall from the icon while the clean spins: new ones appear only in the
 * spinning phase; those under way finish their fall.
 */
class TextFalls {
    private static final int MAX_TEXTS = 4;
    private static final float TEXT_SIZE_DP = 12;
    private static final float FALL_HEIGHT_DP = 60;

    private final float mDensity;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<FallText> mTexts = new ArrayList<FallText>();
    private OneTapCleanerActivity.Mode mMode = OneTapCleanerActivity.Mode.stop;

    TextFalls(float density) {
        mDensity = density;
        mPaint.setColor(0xFFFFFFFF);
        mPaint.setTextSize(TEXT_SIZE_DP * density);
    }

    void setMode(OneTapCleanerActivity.Mode mode) {
        mMode = mode;
    }

    void draw(Canvas canvas) {
        if (mMode == OneTapCleanerActivity.Mode.start && mTexts.size() < MAX_TEXTS) {
            mTexts.add(FallText.createFallText(mPaint.getTextSize(), mDensity));
        }
        // Follow-ups go in a separate list and join after the loop, since adding to mTexts while
        // iterating it would throw ConcurrentModificationException.
        List<FallText> next = new ArrayList<FallText>();
        for (Iterator<FallText> it = mTexts.iterator(); it.hasNext(); ) {
            FallText text = it.next();
            // The fall distance is 60 dp in pixels, e.g. 180 px at density 3.
            if (!text.draw(canvas, mPaint, FALL_HEIGHT_DP * mDensity)) {
                it.remove();
                continue;
            }
            FallText created = text.createNext();
            if (created != null) {
                next.add(created);
            }
        }
        // Follow-ups can take the count past four; the cap only limits texts added in start mode.
        mTexts.addAll(next);
    }
}
