/*
 * Lets a caller ask an implementing object to reload its content through refresh().
 */
package com.telbenex.launcher.customitem.view;

public interface Refreshable {
    public void refresh();
}
