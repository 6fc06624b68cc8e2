// Stand-in for the BatMobi (Mnt) ad SDK: every load is answered "no fill".
package com.mnt;

import android.os.Handler;
import android.os.Looper;

public class MntLib {

    public static void load(final MntBuild build) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (build.listener != null) {
                    build.listener.onAdError(new AdError(AdError.NO_FILL, "no fill"));
                }
            }
        });
    }
}
