package com.telbenex.launcher.bitmap;

/**
 * How an icon's pixels are judged when its shape is measured: the alpha below which a pixel counts as transparent,
 * and how many transparent pixels a square (or a symmetric, round) icon may have.
 */
public interface AlphaProbe {
    int getAlphaThreshold();

    /** The share of transparent pixels a near-square icon may have. */
    float getRatioLimit();

    /** The share of transparent pixels a symmetric (e.g. round) icon may have. */
    float getSymmetryLimit();

    /** The border, in pixels, left out when the symmetry is checked. */
    int getSymmetryMargin();
}
