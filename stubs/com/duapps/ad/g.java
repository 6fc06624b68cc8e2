// Stand-in for the DU ad SDK's native ad (obfuscated name g): every load is answered "no fill".
package com.duapps.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.duapps.ad.entity.a.a_2;

public class g {

    private final int placementId;
    private d_2 listener;

    public g(Context context, int placementId, int cacheSize) {
        this.placementId = placementId;
    }

    /** Sets the load listener. */
    public void a(d_2 listener) {
        this.listener = listener;
    }

    /** Loads an ad. */
    public void c() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onError(g.this, new b_2(1001, "no fill"));
                }
            }
        });
    }

    /** Whether an ad is loaded. */
    public boolean a() {
        return false;
    }

    /** Releases the ad. */
    public void b() {
    }

    /** Title, body, icon, cover, rating, call to action of a loaded ad (none here). */
    public String d() {
        return null;
    }

    public String e() {
        return null;
    }

    public String f() {
        return null;
    }

    public String g() {
        return null;
    }

    public double h() {
        return 0;
    }

    public String i() {
        return null;
    }

    /** The loaded ad's entity, or null. */
    public a_2 j() {
        return null;
    }
}
