/*
 * Supplies whitelist and blacklist strings; NotificationCleanManager.release calls refresh.
 */
package com.e.controller;

import java.util.List;

public interface NotificationListProvider {

    List<String> getWhitelist();

    List<String> getBlacklist();

    void refresh();
}
