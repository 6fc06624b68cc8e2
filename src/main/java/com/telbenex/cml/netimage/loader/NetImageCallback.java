/*
 * Base callback that ignores onLoading, so subclasses implement only the other three methods.
 */
package com.telbenex.cml.netimage.loader;

public abstract class NetImageCallback implements ImageLoadCallback {

    @Override
    public void onLoading() {
    }

}
