/*
 * Keeps one process-wide DialerEnv that hands out an application Context built by an injected
 * DialerEnvFactory. setFactory must be called before getContext. The first getContext call creates
 * the context through the factory and passes it to CallService.init. Later calls return the cached
 * context.
 */
package com.welrovan.dialer.country;

import android.content.Context;
import android.os.Handler;

import com.welrovan.dialer.call.CallService;

public class DialerEnv {

    private DialerEnvFactory factory;

    private static DialerEnv instance;

    private Context appContext;

    public static DialerEnv getInstance() {
        if (instance == null) {
            synchronized (DialerEnv.class) {
                if (instance == null) {
                    instance = new DialerEnv();
                }
            }
        }
        return instance;
    }

    public void setFactory(DialerEnvFactory factory) {
        this.factory = factory;
    }

    public DialerEnvFactory getFactory() {
        return factory;
    }

    public Context getContext() {
        if (factory == null) {
            throw new RuntimeException("mDialerEnvFactory can not be null " +
                    ",you must init DialerEnvFactory first !");
        }
        // The context is created and CallService.init runs together on the first call only.
        // Setting a new factory afterwards does not replace the cached context.
        if (appContext == null) {
            appContext = factory.createContext();
            CallService.init(appContext);
        }
        return appContext;
    }

    private Handler handler = null;
}
