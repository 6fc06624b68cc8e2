/*
 * Ad client contract: starts loading timers and accepts ad items tagged by scene.
 */
package com.telbenex.business.sdk;

public interface AdController {

    public enum AdScene {
        NONE,
        BALLOON,
        SEARCH,
        NEWSFLOW,
        BOOST,
        SCREENSAVER
    }

    void initLoadingTimers();

    void addAdData(AdScene scene, BusinessItem businessItem);
}
