/*
 * Gives a ViewPager a cover-flow look: each page is scaled, moved and faded by its distance from
 * the centred slot, so side pages shrink to minScale, dim to half alpha and are pulled inward. The
 * padding ratio and page width are measured on the first call that yields nonzero values, then
 * kept.
 */
package com.telbenex.launcher.theme;

import android.support.v4.view.ViewPager;
import android.view.View;

public class CoverModeTransformer implements ViewPager.PageTransformer {
    private ViewPager viewPager;
    private int extraOffset;
    private float minScale;
    private float maxScale;
    private float paddingRatio;
    private float pageWidth;
    private float maxTranslation;

    /** Pages beside the current one shrink to minScale (the current one is maxScale), shifted by extraOffset. */
    public CoverModeTransformer(ViewPager viewPager, float minScale, float maxScale, int extraOffset) {
        this.viewPager = viewPager;
        this.minScale = minScale;
        this.maxScale = maxScale;
        this.extraOffset = extraOffset;
    }

    @Override
    public void transformPage(View view, float position) {
        // Left padding in page widths: with 100 px padding each side of a 1080 px pager it is
        // 100/880, about 0.114, so the page centred between the paddings reports 0.
        if (this.paddingRatio == 0.0F) {
            float paddingLeft = this.viewPager.getPaddingLeft();
            float paddingRight = this.viewPager.getPaddingRight();
            this.paddingRatio = (paddingLeft / (this.viewPager.getMeasuredWidth() - paddingLeft - paddingRight));
        }

        position -= paddingRatio;
        if (this.pageWidth == 0.0F) {
            this.pageWidth = view.getWidth();
            // Inward shift that closes the gap a shrunken page leaves; an 880 px page with
            // maxScale 1 and minScale 0.8 gives 880 * 0.2 / 2 = 88.
            this.maxTranslation = (this.pageWidth * (2.0F - this.maxScale - this.minScale) / 2.0F);
        }

        if (position <= -1.0F) {
            view.setTranslationX(this.maxTranslation + this.extraOffset);
            view.setScaleX(this.minScale);
            view.setScaleY(this.minScale);
            view.setAlpha(0.5F);
        } else if (position <= 1.0D) {
            // Falls linearly from maxScale - minScale at 0 to nothing at ±1; the outer branches
            // repeat the ±1 values, so pages never jump.
            float scale = (this.maxScale - this.minScale) * Math.abs(1.0F - Math.abs(position));
            float translation = -this.maxTranslation * position;
            if (position <= -0.5D) {
                // Past half a page, extraOffset is phased in, reaching its full amount at ±1.
                translation += this.extraOffset * Math.abs(Math.abs(position) - 0.5F) / 0.5F;
            } else if (position <= 0.0F) {
                // no extra offset between -0.5 and 0
            } else if (position >= 0.5D) {
                translation -= this.extraOffset * Math.abs(Math.abs(position) - 0.5F) / 0.5F;
            } else {
                // no extra offset between 0 and 0.5
            }
            view.setTranslationX(translation);
            view.setScaleX(this.minScale + scale);
            view.setScaleY(this.minScale + scale);
            view.setAlpha(0.5F + (scale / (1 - this.minScale)) * 0.5F);
        } else {
            view.setScaleX(this.minScale);
            view.setScaleY(this.minScale);
            view.setTranslationX(-this.maxTranslation - this.extraOffset);
            view.setAlpha(0.5F);
        }
    }
}
