/*
 * A java.util.Stack of WorkSegment values, used as a named type for building and merging segments.
 */
package com.cmcm.game.earnings;

import java.util.Stack;

public class SegmentStack extends Stack<WorkSegment>{
    public SegmentStack(int initCap) {
        super();
    }
}
