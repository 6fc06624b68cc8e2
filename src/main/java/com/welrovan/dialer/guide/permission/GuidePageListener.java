/*
 * Two-page callback that the guide activities register on their helper views to update the
 * headline.
 */
package com.welrovan.dialer.guide.permission;

public interface GuidePageListener {
    void onFirstPage();
    void onSecondPage();
}
