/*
 * Holds one span of work time with its discount and turns it into earnings: time times (1 −
 * discount), floored at zero, times the rate.
 */
package com.cmcm.game.earnings;

import com.cmcm.launcher.utils.logging.Logger2;

public class WorkSegment {
    public float workTime;
    public float discount;

    public WorkSegment(float workTime, float discount) {
        this.workTime = workTime;
        this.discount = discount;
    }

    public float calcEarning(float hungryEarningRate) {
        Logger2.debug("WorkInfo", "@dev calcEarning  Time:" + this.workTime+" discount:" + this.discount);
        // Discounts summed by merging can reach 1 or more. The floor then gives zero, e.g. 2 ×
        // max(0, 1 − 1.2) × 5 = 0.
        return this.workTime* Math.max(0, 1-this.discount)*hungryEarningRate;
    }

    @Override
    public String toString() {
        return super.toString() + " workTime: "+workTime + " discount: " + discount;
    }
}
