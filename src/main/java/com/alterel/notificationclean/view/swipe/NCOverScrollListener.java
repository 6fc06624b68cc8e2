/*
 * Callback that receives a float intensity value when invalidated.
 */
package com.alterel.notificationclean.view.swipe;

public interface NCOverScrollListener {
    public void onInvalidated(float intensity);
}
