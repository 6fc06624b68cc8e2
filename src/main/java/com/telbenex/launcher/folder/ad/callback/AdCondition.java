package com.telbenex.launcher.folder.ad.callback;

/**
 * Asked by the launcher before a drag goes through to the home screen: true when the ad window
 * was expanded and has now folded back, so the drag stops there.
 */
public interface AdCondition {
    boolean check();
}
