/*
 * Receives actions forwarded by NotificationCleanManager.recordAction, each with its package and
 * clearable flag.
 */
package com.e.controller;

public interface NotificationSink {

    void recordAction(String pkgName, String action, boolean isClearable);
}
