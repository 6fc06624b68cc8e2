/*
 * Provides Volley networking helpers: a request queue created on first use and then shared through
 * a static field, and a chooser for the HTTP stack. The stack chooser keeps a stack the caller
 * supplies and otherwise picks one by platform API level.
 */
package com.telbenex.business.sdk.wrapper;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.http.AndroidHttpClient;
import android.os.Build;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HttpClientStack;
import com.android.volley.toolbox.HttpStack;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;

public class VolleyHelper {
    private static RequestQueue requestQueue;

    public static RequestQueue getRequestQueue(Context context) {
        if(requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context);
        }
        return requestQueue;
    }

    /**
     * The user agent is the package name plus the version code, such as "com.app/12", or
     * "volley/0" if the package lookup fails, and it is used only when the Apache client is built.
     * A non-null httpStack argument is returned unchanged.
     */
    public static HttpStack createHttpStack(Context context, HttpStack httpStack) {
        String userAgent = "volley/0";
        try {
            String packageName = context.getPackageName();
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            userAgent = packageName + "/" + info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }

        if (httpStack == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                httpStack = new HurlStack();
            } else {
                // Below API 9 the Apache client is used with the package user agent.
                httpStack = new HttpClientStack(AndroidHttpClient.newInstance(userAgent));
            }
        }

        return httpStack;
    }

}
