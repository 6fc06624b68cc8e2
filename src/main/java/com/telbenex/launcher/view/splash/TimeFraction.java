package com.telbenex.launcher.view.splash;

/**
 * Time fraction util
 *
 */
public class TimeFraction {

    /**
     * Get time fraction
     *
     * @param startnano start nano timestamp
     * @param delay     delay, in seconds
     * @param duration  duration, in seconds
     * @return time fraction, ranged from 0 to 1
     */
    public static float elapsedFraction(long startnano, float delay, float duration) {
        if (System.nanoTime() == startnano) {
            return 0f;
        }
        // Delay is subtracted before scaling, e.g. 1.5 s elapsed, 0.5 s delay and 2 s duration
        // give (1.5 - 0.5) / 2 = 0.5.
        float fraction = (System.nanoTime() - startnano - delay * 1000000000f) / 1000000000f / duration;
        if (fraction > 1f) {
            fraction = 1f;
        } else if (fraction < 0) {
            fraction = 0f;
        }
        return fraction;
    }
}
