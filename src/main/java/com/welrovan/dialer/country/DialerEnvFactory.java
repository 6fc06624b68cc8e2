/*
 * Lets the host supply how the dialer environment is prepared, finished and given its Context, and
 * register tagged success or failure callbacks.
 */
package com.welrovan.dialer.country;

import android.content.Context;

public interface DialerEnvFactory {

    void prepare();

    void finishEnv();

    Context createContext();

    void registerCallback(String tag, Callback callback);

    interface Callback {
        void onSuccess();

        void onFailure();
    }
}
