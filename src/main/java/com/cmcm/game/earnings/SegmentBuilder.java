/*
 * Splits the level change over one interval into work segments by where the level sits relative to
 * 0.5 and 0.2 of fullLevel, and merges two such segment stacks. For a non-negative rate, segments
 * are pushed from the lowest band upward, so the top of a stack holds the band nearest the end
 * level. Each segment's workTime is its share of the level change times fullLevel divided by
 * interval. Merging overlays two stacks so that spans they share carry both discounts.
 */
package com.cmcm.game.earnings;

public class SegmentBuilder {
    public static SegmentStack buildSegments(final float fullLevel, final float curLevel, final float hungrypEarningsRate, final float interval) {
        SegmentStack aws = new SegmentStack(3);
        // split the interval by the 0.5 and 0.2 level thresholds, each part with its own discount
        final float endLevel = curLevel/fullLevel;
        // The start level is the current level minus what the rate adds over the interval, clamped
        // at zero and taken as a fraction of fullLevel. Example: fullLevel 100, curLevel 60, rate
        // 2 and interval 10 give a start of 0.4 and an end of 0.6.
        final float curLevelBeforeUpdate = Math.max(0, curLevel - hungrypEarningsRate*(interval)) / fullLevel;
        if (curLevelBeforeUpdate >= 0.5f) {
            aws.push(new WorkSegment((endLevel - curLevelBeforeUpdate) * fullLevel / (interval), 0));
        } else if (curLevelBeforeUpdate >= 0.2f) {
            if (endLevel > 0.5f) {
                // In that example the start of 0.4 lands here and the end of 0.6 passes 0.5, so
                // two segments are pushed: (0.5−0.4)·100/10 = 1.0 at discount 0.2, then 1.0 at
                // discount 0.
                aws.push(new WorkSegment((0.5f - curLevelBeforeUpdate) * fullLevel / (interval), 0.2f));
                aws.push(new WorkSegment((endLevel - 0.5f) * fullLevel / (interval), 0));
            } else {
                aws.push(new WorkSegment((endLevel - curLevelBeforeUpdate) * fullLevel / (interval), 0.2f));
            }
        } else if (endLevel>= 0.5f) {
            // A start below 0.2 and an end at or above 0.5 cross both thresholds, so the middle
            // band has the fixed width 0.3 between them.
            aws.push(new WorkSegment((0.2f - curLevelBeforeUpdate) * fullLevel / (interval), 0.4f));
            aws.push(new WorkSegment(0.3f * fullLevel / (interval), 0.2f));
            aws.push(new WorkSegment((endLevel- 0.5f) * fullLevel / (interval), 0));
        } else if (endLevel > 0.2f) {
            aws.push(new WorkSegment((0.2f - curLevelBeforeUpdate) * fullLevel / (interval), 0.4f));
            aws.push(new WorkSegment((endLevel - 0.2f) * fullLevel / (interval), 0.2f));
        } else {
            aws.push(new WorkSegment((endLevel - curLevelBeforeUpdate) * fullLevel / (interval), 0.4f));
        }
        
        return aws;
    }


    /**
     * Merge two segment stacks.
     * It splits and combines the segments so that overlapping work time
     * gets the sum of both discounts. A remainder that is left when both
     * stacks are empty is dropped.
     */
    public static SegmentStack mergeSegments(SegmentStack aws1, SegmentStack aws2) {
        // Each pass pops the top of both stacks. The shorter segment's time is pushed with the
        // summed discount, and the longer one keeps its remainder on its own stack. Example: tops
        // (3, 0.2) and (1, 0.4), with (5, 0) under the second, give (1, 0.6), then (2, 0.2), and
        // the 3 left of (5, 0) is dropped.
        SegmentStack res = new SegmentStack(10);
        while (!aws1.isEmpty() || !aws2.isEmpty()) {
            if (aws1.isEmpty() && !aws2.isEmpty()) {
                // Once one stack is empty, the other's segments move across unchanged.
                res.push(aws2.pop());
            } else if (!aws1.isEmpty() && aws2.isEmpty()) {
                res.push(aws1.pop());
            } else {
                WorkSegment s1 = aws1.pop();
                WorkSegment s2 = aws2.pop();

                if (s1.workTime > s2.workTime) {
                    res.push(new WorkSegment(s2.workTime, s1.discount+s2.discount));

                    if (!aws1.isEmpty() || !aws2.isEmpty()) {
                        aws1.push(new WorkSegment(s1.workTime - s2.workTime, s1.discount));
                    }
                } else if (s1.workTime < s2.workTime) {
                    res.push(new WorkSegment(s1.workTime, s1.discount+s2.discount));

                    if (!aws1.isEmpty() || !aws2.isEmpty()) {
                        aws2.push(new WorkSegment(s2.workTime - s1.workTime, s2.discount));
                    }
                } else {
                    res.push(new WorkSegment(s1.workTime, s1.discount+s2.discount));
                }
            }
        }

        // Tops are popped first and pushed onto res, so res holds the segments in reverse of the
        // inputs' order.
        return res;
    }
}
