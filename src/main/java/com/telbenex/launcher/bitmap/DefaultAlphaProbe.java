package com.telbenex.launcher.bitmap;

/**
 * The probe of the normal icon style: pixels under a quarter of full alpha are transparent; a square icon may be
 * 10% transparent (rounded corners), a round one 25% (a circle leaves about 21% of its square).
 */
public class DefaultAlphaProbe implements AlphaProbe {
    @Override
    public int getAlphaThreshold() {
        return 64;
    }

    @Override
    public float getRatioLimit() {
        return 0.10f;
    }

    @Override
    public float getSymmetryLimit() {
        return 0.25f;
    }

    @Override
    public int getSymmetryMargin() {
        return 2;
    }
}
