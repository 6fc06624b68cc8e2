/*
 * Helpers for the notification screens: opening an app from a notification, styling and measuring
 * the status bar, and reading the screen size in pixels. startAppWithPendingIntent first sends the
 * PendingIntent. If the send is cancelled, it pulls the wrapped Intent out through invokeMethod,
 * and failing that it uses the package's launch intent. Every start goes through startOutActivity.
 * The status bar methods branch on the SDK level. The display helpers combine the metrics size
 * with the real screen height, which comes from reflection or getRealMetrics depending on the SDK
 * level.
 */
package com.alterel.notificationclean.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.alterel.cover.data.message.impl.PackageUtil;
import com.cmcm.util.intent.AppUtils;
import com.example.administrator.thereallockernd.AppContextHolder;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * The Class NotificationBlackUtils.
 */
public class NotificationBlackUtils {

    /** The Constant TAG. */
    public static final String TAG = "NotificationBlackListActivity";

    /**
     * Sends the pending intent; if that fails, starts its intent or the app's launch intent.
     *
     * @param pendingIntent the pending intent
     * @param pkgName the package name of the app
     */
    public static void startAppWithPendingIntent(PendingIntent pendingIntent, String pkgName) {

        // A null pending intent skips the send and goes straight to the package's launch intent in
        // the else branch.
        if (pendingIntent != null && pendingIntent instanceof PendingIntent) {
            if (pendingIntent != null) {
                try {
                    // Only a CanceledException from send() starts the fallback chain; any other
                    // exception propagates to the caller.
                    pendingIntent.send();
                } catch (PendingIntent.CanceledException e) {
                    e.printStackTrace();

                    Intent wrappedIntent = null;
                    // invokeMethod returns null when the method cannot be found or called, and
                    // that leads to the package launch intent below.
                    Object m = invokeMethod(pendingIntent, "getIntent", null, null);
                    if (m instanceof Intent) {
                        wrappedIntent = (Intent) m;
                    }
                    // The launch intent is tried when no Intent was recovered or when starting the
                    // recovered one returned false. A null launch intent means nothing is started.
                    if (wrappedIntent == null || !startOutActivity(wrappedIntent)) {
                        // 直接打开应用
                        Intent intent = PackageUtil.getAppIntentWithPackageName(AppContextHolder.getContext(), pkgName);
                        if (intent != null) {
                            startOutActivity(intent);
                        }
                    }
                }
            }
        } else {
            // 直接打开应用
            Intent intent = PackageUtil.getAppIntentWithPackageName(AppContextHolder.getContext(), pkgName);

            if (intent != null) {
                startOutActivity(intent);
            }
        }

    }

    /**
     * Invoke method.
     *
     * @param obj the obj
     * @param methodName the method name
     * @param parameterTypes the parameter types
     * @param params the params
     * @return the object
     */
    private static Object invokeMethod(Object obj, String methodName, Class[] parameterTypes, Object[] params) {
        // getDeclaredMethod only sees methods declared on the exact runtime class, and null
        // parameterTypes selects a no-argument method.
        Class cls = obj.getClass();
        Method method;
        try {
            method = cls.getDeclaredMethod(methodName, parameterTypes);
            method.setAccessible(true);
            return method.invoke(obj, params);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A failed lookup or call returns null, the same as a method that returned null, so
        // callers cannot tell the two apart.
        return null;
    }

    /**
     * Start out activity.
     *
     * @param mIntent the m intent
     * @return true, if successful
     */
    private static boolean startOutActivity(Intent mIntent) {

        boolean result = false;
        if (mIntent != null) {
            try {
                // NEW_TASK is needed because the start uses the application context rather than an
                // activity. The flag is added to the caller's own Intent object.
                mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                result = AppUtils.startActivitySafely(AppContextHolder.getContext(), mIntent);
            } catch (SecurityException e) {
                // A SecurityException from starting another app's component is reported as false,
                // and the caller then falls back to the next intent.
                result = false;
            }
        }
        return result;

    }

    /**
     * 判断window是否为半透明风格，Android4.4及以上适用
     */
    @TargetApi(19)
    public static boolean isWindowTranslucentStatus(Activity activity) {
        // FLAG_TRANSLUCENT_STATUS exists only from API 19, so earlier versions always report
        // false.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return false;
        }

        boolean result = false;

        Window window = activity.getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        // Masking keeps only the translucent-status bit, so other window flags cannot change the
        // comparison.
        int flagTranslucentStatus = attributes.flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;

        if (flagTranslucentStatus == WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) {
            result = true;
        }

        return result;
    }

    /**
     * Reads the status bar height from the internal dimension resource.
     *
     * @param context the context
     * @return the height in pixels, 0 on failure
     */
    public static int getStatusBarHeight(Context context) {
        Class<?> c = null;

        Object obj = null;

        Field field = null;

        int resId = 0, height = 0;

        try {

            // The internal dimen class is read through reflection, and its status_bar_height field
            // holds a resource id. Any failure along the way leaves height at 0.
            c = Class.forName("com.android.internal.R$dimen");

            obj = c.newInstance();

            field = c.getField("status_bar_height");

            resId = Integer.parseInt(field.get(obj).toString());

            height = context.getResources().getDimensionPixelSize(resId);

        } catch (Exception e) {

            e.printStackTrace();

        }

        return height;

    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void setStatusBarColor(Activity activity, int statusColor) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            Window window = activity.getWindow();

            // The window must draw system bar backgrounds for setStatusBarColor to take effect.
            // Below API 21 this method does nothing.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            window.setStatusBarColor(statusColor);

        }
    }

    public static void enableTranslucentStatusBar(Activity activity) {
        // On API 21 and up, content is laid out under a transparent bar. On API 19 and 20 the
        // translucent flag is set. Below 19 the window is left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            enableTranslucentStatusBarV21(activity);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            enableTranslucentStatusBarV19(activity);
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private static void enableTranslucentStatusBarV21(Activity activity) {
        Window window = activity.getWindow();

        // Lay out behind a transparent status bar
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // These layout flags let content extend behind the status bar while keeping insets stable.
        // FLAG_TRANSLUCENT_STATUS is cleared first because a window with that flag ignores the
        // status bar color.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private static void enableTranslucentStatusBarV19(Activity activity) {
        Window window = activity.getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    /**
     * 获取屏幕分辩率–宽.
     */
    public static int getDisplayWidth(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);

        // The smaller of the width and the real height
        int displayHeight = getDisplayHeight2(context);

        int tlsWidth = metrics.widthPixels;

        // This takes the smaller of the metrics width and the real height, so the short side comes
        // back in either orientation. Portrait 1080x1920 gives min(1080, 1920) = 1080. In
        // landscape the metrics width is 1920 and the real height is 1080, which again gives 1080.
        tlsWidth = tlsWidth < displayHeight ? tlsWidth : displayHeight;

        return tlsWidth;
    }

    public static int getDisplayWidth2(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    /**
     * 获取屏幕分辩率–高.
     */
    public static int getDisplayHeight(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        display.getMetrics(metrics);
        // displayHeight holds the metrics width, and every branch keeps the larger of it and the
        // height, so the long side is returned. For a landscape screen with width 1920 and real
        // height 1080, the result is 1920.
        int displayHeight = getDisplayWidth2(context);
        int tlsHeight = metrics.heightPixels;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2) {
            tlsHeight = tlsHeight > displayHeight ? tlsHeight : displayHeight;
        } else if ((Build.VERSION.SDK_INT == Build.VERSION_CODES.HONEYCOMB_MR2)) {
            try {
                // On API 13 the real height comes from getRealHeight through reflection. If that
                // fails, the metrics height is compared instead.
                tlsHeight = (Integer) display.getClass().getMethod("getRealHeight").invoke(display);
                tlsHeight = tlsHeight > displayHeight ? tlsHeight : displayHeight;

            } catch (Exception e) {
                tlsHeight = tlsHeight > displayHeight ? tlsHeight : displayHeight;
            }
        }

        else if ((Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR2) && (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1)) {
            try {
                // On API 14 to 16 the raw height comes from getRawHeight, with the same fallback
                // to the metrics height when reflection fails.
                tlsHeight = (Integer) display.getClass().getMethod("getRawHeight").invoke(display);
                tlsHeight = tlsHeight > displayHeight ? tlsHeight : displayHeight;
            } catch (Exception e) {
                tlsHeight = tlsHeight > displayHeight ? tlsHeight : displayHeight;

            }
        }
        // android 4.2+
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {

            // From API 17, getRealMetrics refills metrics with the full display size, including
            // system decorations. This replaces the size from getMetrics.
            display.getRealMetrics(metrics);

            tlsHeight = metrics.heightPixels;

            tlsHeight = tlsHeight > displayHeight ? tlsHeight : displayHeight;
        }

        return tlsHeight;
    }

    public static int getDisplayHeight2(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        display.getMetrics(metrics);
        int tlsHeight = metrics.heightPixels;
        // Unlike getDisplayHeight, this method never compares against the width, so the result
        // follows the current orientation.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2) {
            return tlsHeight;
        } else if ((Build.VERSION.SDK_INT == Build.VERSION_CODES.HONEYCOMB_MR2)) {
            try {
                tlsHeight = (Integer) display.getClass().getMethod("getRealHeight").invoke(display);
                return tlsHeight;

            } catch (Exception e) {
                return tlsHeight;
            }
        }

        else if ((Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR2) && (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1)) {
            try {
                tlsHeight = (Integer) display.getClass().getMethod("getRawHeight").invoke(display);
                return tlsHeight;
            } catch (Exception e) {
                return tlsHeight;

            }
        }
        // android 4.2+
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {

            // getRealMetrics overwrites the metrics read above, so heightPixels now covers the
            // whole display rather than just the app area.
            display.getRealMetrics(metrics);

            tlsHeight = metrics.heightPixels;

            return tlsHeight;
        }

        return tlsHeight;
    }

}
