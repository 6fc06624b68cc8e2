/*
 * Binder interface to a remote advertising-ID service, returning the ID and the limit-ad-tracking
 * flag.
 */
package com.alterel.gaid;

import android.os.IInterface;
import android.os.RemoteException;

public interface AdvertisingIdInterface extends IInterface {

    public String getId() throws RemoteException;

    public boolean isLimitAdTrackingEnabled(boolean p_id) throws RemoteException;
}
