/*
 * Receives show, progress, hide and cancel events, which NotificationCleanManager forwards when a
 * listener is set.
 */
package com.e.controller;

public interface StateListener {

    void onShow();

    void onProgress(int progress);

    void onHide();

    void onCancel();
}
