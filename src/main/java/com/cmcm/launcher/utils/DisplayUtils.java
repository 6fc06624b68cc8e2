package com.cmcm.launcher.utils;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Contains various tools for manipulating displays
 */
public class DisplayUtils {

    /**
     * Factor by which 720-width layout should be scaled in order to fit the screen.
     */
    public static Float widthScale720;
    
    /**
     * Factor by which 1280-height layout should be scaled in order to fit the screen.
     */
    public static Float heightScale1280;
    
    private static DisplayMetrics cachedMetrics;
    
    private static int minWidth = 480;
    private static int minHeight = 800;
    private static int realWidth = 480;
    private static int realHeight = 800;
    private static boolean sizeInitialized;
    private static int unsetMarker = Integer.MIN_VALUE;
    
    /**
     * Returns application DisplayMetrics object.
     * @param context
     * @return DisplayMetrics object containing information about screen density, width and height.
     */
    public static DisplayMetrics getDisplayMetrics(Context context) {
        // The first metrics obtained are kept for the whole process. Later calls return that
        // cached object whatever context they pass.
        if (cachedMetrics != null) {
            return cachedMetrics;
        }
        
        if (context != null) {
            // Resolved through the application context so the cache holds the application's
            // metrics rather than an Activity's.
            if (!(context instanceof Application)) {
                context = context.getApplicationContext();
            }
            Resources resources = context.getResources();
            if (resources != null) {
                cachedMetrics = resources.getDisplayMetrics();
                if (cachedMetrics != null) {
                    return cachedMetrics;
                }
            }
        }
        return null;
    }
    
    /**
     * Returns screen density factor (e.g. 1.5 for HDPI screens, 2.0 for XHDPI screens).
     * @param context
     * @return A scaling factor for the density.
     */
    public static float getDensity(Context context) {
        if (getDisplayMetrics(context)!=null) {
            return getDisplayMetrics(context).density;
        } else {
            // Without metrics, 1.5 is assumed, so callers dividing by the density never divide by
            // zero.
            return 1.5f;
        }
    }
    
    /**
     * Returns length of diagonal line of the display. The units are inches.
     * @param context
     * @return The diagonal length in inches.
     */
    public static double getScreenDiagonalInches(Context context) {
        DisplayMetrics dm = getDisplayMetrics(context);
        if (dm == null) {
            return 0.0;
        }
        int aWidth = dm.widthPixels;
        int aHeight = dm.heightPixels;
        DisplayMetrics metrics = dm;
        float dpiX =  metrics.xdpi;
        float dpiY = metrics.ydpi;

        int titleHeight = 0;
        if (context != null) {
            titleHeight = ScreenUtils.getNavigationBarHeight(context);
        }
        // The navigation bar height is added to the metrics height before converting to inches.
        // For example, 1794 + 126 = 1920 px at 480 ydpi gives 4.0 inches.
        aHeight += titleHeight;
        float yInches= aHeight/dpiY;
        float xInches= aWidth/dpiX;
        double diagonal = Math.sqrt(Math.pow(xInches, 2.0) + Math.pow(yInches, 2.0));
        return diagonal;
    }
    
    /**
     * Returns the width of the window.  
     * @param context
     * @return An integer number of pixels.
     */
    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = getDisplayMetrics(context);
        if (dm == null) {
            return 0;
        }
        return dm.widthPixels;
    }
    
    /**
     * Returns the overall height of the window.  
     * @param context
     * @return An integer number of pixels.
     */
    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = getDisplayMetrics(context);
        if (dm == null) {
            return 0;
        }
        return dm.heightPixels;
    }
    
    /**
     * Returns factor by which the normal 1280 height scaling needs to be modified for the current screen. 
     * @param context
     * @return A scaling factor.
     */
    public static float getHeightScale1280(Context context) {
        if (heightScale1280 == null) {
            // Computed once and kept. For example, 1920 px high at density 3.0 gives 2 * 1920 /
            // (1280 * 3.0) = 1.0. With no metrics the height is 0, so 0 is cached.
            heightScale1280 = 2.0f * getPixelHeight(context) / (1280.0f * getDensity(context));
        }
        return heightScale1280;
    }
    
    /**
     * Returns factor by which the normal 720 width scaling needs to be modified for the current screen. 
     * @param context
     * @return A scaling factor.
     */
    public static float getWidthScale720(Context context) {
        if (widthScale720 == null) {
            // For example, 1080 px wide at density 3.0 gives 2 * 1080 / (720 * 3.0) = 1.0. As with
            // the height scale, the first value, including 0, is kept.
            widthScale720 = 2.0f * getPixelWidth(context) / (720.0f * getDensity(context));
        }
        return widthScale720;
    }

    /**
     * Get the width of the window in pixels
     * @param context
     * @return An integer number of pixels.
     */
    public static int getPixelWidth(Context context) {
        DisplayMetrics metrics = getDisplayMetrics(context);
        if(metrics==null) {
            return 0;
        }
        return metrics.widthPixels;
    }
    
    /**
     * Get the height of the window in pixels
     * @param context
     * @return An integer number of pixels.
     */
    public static int getPixelHeight(Context context) {
        DisplayMetrics metrics = getDisplayMetrics(context);
        if(metrics==null) {
            return 0;
        }
        return metrics.heightPixels;
    }
    
    /**
     * Converts a value in the given unit using the display metrics.
     * Units 1 and 2 are TypedValue's dip and sp, 6 and 7 divide by density and scaled density,
     * 8 and 9 apply the 1280 height scale (8 also converted as dip), 10 applies the 720 width scale as dip.
     *
     * @param unit  The unit code to use.
     * @param value The value to apply the unit to.
     * @return The converted value, or 0 for unknown units or missing metrics.
     */
    private static float convertUnit(Context context, int unit, float value, DisplayMetrics metrics) {
        if (metrics == null) {
            return 0;
        }
        switch (unit) {
            case 1:
            case 2:
                return TypedValue.applyDimension(unit, value, metrics);
            case 6:
                return value / metrics.density;
            case 7:
                return value / metrics.scaledDensity;
            case 8:
                return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                                value * DisplayUtils.getHeightScale1280(context), metrics);
            case 9:
                return value * DisplayUtils.getHeightScale1280(context);
            case 10:
                return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                                value * DisplayUtils.getWidthScale720(context), metrics);
            default:
                break;
        }
        return 0;
    }
    /**
     * Converts a dip value into pixels using the default display metrics.
     * @param context Context of application
     * @param value The single value to be converted.
     * @return A pixel value.
     */
    public static int toPixelsInt(Context context, float value){
        // The cast truncates, e.g. 3 dip at density 1.5 is 4.5 px and returns 4.
        return (int)convertUnit(context, TypedValue.COMPLEX_UNIT_DIP, value, getDisplayMetrics(context));
    }
    
    private static void cacheScreenSize(Context context) {
        Resources resources = context.getResources();
        DisplayMetrics dm = getDisplayMetrics(context);
        if (resources != null && dm != null) {
            // Sizes are stored in portrait terms: in landscape the axes are swapped so minWidth is
            // always the portrait width. If resources or metrics are null, the 480x800 defaults
            // stay.
            if (resources.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                minWidth = dm.heightPixels;
                minHeight = dm.widthPixels;
            } else {
                minWidth = dm.widthPixels;
                minHeight = dm.heightPixels;
            }
        }
        cacheRealSize(context, resources);
    }
    
    private static void cacheRealSize(Context context, Resources resources) {
        try {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            // getRealMetrics is used above API 16; older versions use the hidden getRawWidth and
            // getRawHeight instead.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                DisplayMetrics realMetrics = new DisplayMetrics();
                // invokeDisplayMethod swallows failures, so realMetrics may keep a width and
                // height of 0 here. The clamp at the end then restores the app-visible size.
                invokeDisplayMethod(display, "getRealMetrics", DisplayMetrics.class, new Object[]{realMetrics});

                if (resources != null && resources.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    realWidth = realMetrics.heightPixels;
                    realHeight = realMetrics.widthPixels;
                } else {
                    realWidth = realMetrics.widthPixels;
                    realHeight = realMetrics.heightPixels;
                }
            } else {
                // On this path a failed reflective call returns null, so unboxing throws and
                // control moves to the getRealSize fallback below.
                int realScreenHeight = (Integer) invokeDisplayMethod(display, "getRawHeight", null, null);
                int realScreenWidth = (Integer) invokeDisplayMethod(display, "getRawWidth", null, null);
                if (resources != null && resources.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    realWidth = realScreenHeight;
                    realHeight = realScreenWidth;
                } else {
                    realWidth = realScreenWidth;
                    realHeight = realScreenHeight;
                }
            }
        } catch (Exception e) {
            // In case there are problems getting real screen size, fall back to Display.getRealSize,
            // and failing that to the display metrics size
            try{
                WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                Display display = wm.getDefaultDisplay();
                Point point = new Point();
                display.getRealSize(point);
                if (resources != null && resources.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    realWidth = point.y;
                    realHeight = point.x;
                } else {
                    realWidth = point.x;
                    realHeight = point.y;
                }
            }catch (Exception e1){
                // If both the reflective and the getRealSize lookups fail, the app-visible size
                // from cacheScreenSize is used.
                realWidth = minWidth;
                realHeight = minHeight;
            }
        }
        // Clamps the real size so it is never smaller than the app-visible size from
        // cacheScreenSize. This also covers a getRealMetrics call that failed silently and left
        // realMetrics at zero.
        realWidth = Math.max(realWidth, minWidth);
        realHeight = Math.max(realHeight, minHeight);
    }
    
    /**
     * Returns null when the method is missing, inaccessible or throws. objectParam is null for
     * methods that take no arguments.
     */
    private static Object invokeDisplayMethod(Object display, String methodName, Class<?> objectClass, Object[] objectParam) {
        try {
            Class<?> displayClass = Class.forName("android.view.Display");
            Method method;
            if (objectClass != null) {
                method = displayClass.getDeclaredMethod(methodName, objectClass);
            } else {
                method = displayClass.getDeclaredMethod(methodName);
            }
            method.setAccessible(true);
            return method.invoke(display, objectParam);
        } catch (Exception e) {
        }
        return null;
    }
    
    /**
     * Returns the real width of the screen. Real size includes status bars and navigation bars.
     * @param context
     * @return An integer number of pixels.
     */
    public static int getRealWidth(Context context) {
        // Sizes are measured once per process, using the orientation at the first call. Because
        // they are stored in portrait terms, a later rotation does not change the result.
        if (!sizeInitialized) {
            cacheScreenSize(context.getApplicationContext());
            sizeInitialized = true;
        }
        return realWidth;
    }

    /**
     * Returns the real height of the screen. Real size includes status bars and navigation bars.
     * @param context
     * @return An integer number of pixels.
     */
    public static int getRealHeight(Context context) {
        if (!sizeInitialized) {
            cacheScreenSize(context.getApplicationContext());
            sizeInitialized = true;
        }
        return realHeight;
    }
    
    /**
     * Returns the height of the status bar in pixels.
     * @param context
     * @return An integer number of pixels.
     */
    public static int getStatusBarHeight(Context context) {  
        int status_bar_height = 0;
        try {
            // Reads an internal resource id by reflection. Any failure is printed and 0 is
            // returned.
            final Class<?> c = Class.forName("com.android.internal.R$dimen");
            final Object o = c.newInstance();
            final Field field = c.getField("status_bar_height");
            final int resourceId = Integer.parseInt(field.get(o).toString());
            status_bar_height = context.getResources().getDimensionPixelSize(resourceId);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return status_bar_height;
    }

    /** The battery charge in percent, or 0 when unknown. */
    public static int getBatteryLevel(Context context) {
        android.content.Intent battery = context.getApplicationContext().registerReceiver(null,
                new android.content.IntentFilter(android.content.Intent.ACTION_BATTERY_CHANGED));
        if (battery == null) {
            return 0;
        }
        int level = battery.getIntExtra(android.os.BatteryManager.EXTRA_LEVEL, 0);
        int scale = battery.getIntExtra(android.os.BatteryManager.EXTRA_SCALE, 100);
        return scale > 0 ? level * 100 / scale : 0;
    }

    private static android.net.NetworkInfo activeNetwork(Context context) {
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    /** The ConnectivityManager type of the active network, or -1 when offline. */
    public static int getNetworkType(Context context) {
        android.net.NetworkInfo info = activeNetwork(context);
        return info == null ? -1 : info.getType();
    }

    /** The subtype (e.g. the mobile network kind) of the active network, or 0. */
    public static int getNetworkSubtype(Context context) {
        android.net.NetworkInfo info = activeNetwork(context);
        return info == null ? 0 : info.getSubtype();
    }
}
