// Stand-in for the display.io SDK's controller (obfuscated name a_2): it initializes, and every
// placement load is answered "no ads".
package io.display.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class a_2 {

    private static final a_2 INSTANCE = new a_2();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private c_2 listener;
    private boolean initialized;

    /** The controller. */
    public static a_2 b() {
        return INSTANCE;
    }

    /** Sets the event listener. */
    public void a(c_2 listener) {
        this.listener = listener;
    }

    /** Initializes with an app id; onInit follows. */
    public void a(Context context, String appId) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                initialized = true;
                if (listener != null) {
                    listener.onInit();
                }
            }
        });
    }

    /** Whether the SDK is initialized. */
    public boolean c() {
        return initialized;
    }

    /** Loads a placement. */
    public void d(final String placement) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onNoAds(placement);
                }
            }
        });
    }

    /** Whether a placement has an ad ready. */
    public boolean c(String placement) {
        return false;
    }

    /** Shows a placement's ad; with none ready, showing fails. */
    public void b(Context context, final String placement) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdFailedToShow(placement);
                }
            }
        });
    }

    /** Releases the controller's listener. */
    public void k() {
        listener = null;
    }
}
