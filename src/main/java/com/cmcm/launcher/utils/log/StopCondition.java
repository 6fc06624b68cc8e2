/*
 * Answers a single question through shouldStop: whether the caller should stop now.
 */
package com.cmcm.launcher.utils.log;

public interface StopCondition {
    boolean shouldStop();
}
