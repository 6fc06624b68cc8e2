/*
 * A callback that receives a list position, optionally with a boolean flag.
 */
package com.welrovan.dialer.callbacks;

public interface IndexCallback {

    public void notifyPosition(int position);
    public void notifyPositionWithFlag(int position, boolean flag);
}
