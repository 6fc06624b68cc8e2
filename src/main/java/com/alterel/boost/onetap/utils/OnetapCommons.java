/*
 * Static helpers for debug logging, a stored icon name and market callback, reflection tweaks to
 * activity transitions and hardware acceleration, package and icon lookups, Google Play launching
 * with a web fallback, and a cloud-config switch keyed on the device id. The package checks all
 * funnel through getPackageInfo, which turns any lookup failure into null, so isHasPackage,
 * isCmInstalled and isGPAvailable report false instead of throwing. openGooglePlay tries
 * startGooglePlayByUrl only when isGPAvailable passes, and otherwise opens the fallback URL
 * through the exception-swallowing startActivity. initOnetap and initMarketCallback fill static
 * fields that the matching getters return; until they run, those getters return null.
 */
package com.alterel.boost.onetap.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.alterel.boost.onetap.recommend.IMarketCallBack;
import com.cmcm.launcher.utils.LauncherUtils;
import com.drarivik.cloudconfig.deepcloudconfig.CloudConfig;
import com.telbenex.basesdk.sp.impl.cross.commonpre.CommonPrefs;
import com.telbenex.launcher.LauncherApplication;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class OnetapCommons {
    /**
     * Public and mutable; gates logcat here and the scan and kill logging in ProcessCleanTool.
     */
    public static boolean IS_DEBUG = true;
    /**
     * Logs at error level under the tag "onetap"; does nothing while IS_DEBUG is false.
     */
    public static void logcat(String msg) {
        if (!IS_DEBUG) {
            return;
        }
        Log.e("onetap", msg);
    }

    /**
     * Section name that getCloudControl passes to CloudConfig.getString.
     */
    public static final String BOOSTER_NEWSTYLE = "booster_newstyle";
    public static final String CM_MARKET_GP_URL = "market://details?id=com.alterel.mguard&referrer=utm_source%3D202013";
    public static final String CM_WEB_GP_URL = "https://play.google.com/store/apps/details?id=com.alterel.mguard&referrer=utm_source%3D202013";
    public static final String CM_GP_PKGNAME = "com.alterel.mguard";
    public static final String CM_PKGNAME = "com.alterel.mguard_cn";

    /**
     * Cloud-config keys for old and new users; getCloudControl picks one of them by
     * CommonPrefs.isOldUser.
     */
    private static final String OLD_USER_BOOST_RESULT_AD_ID = "jiasu_user_xaid";
    private static final String NEW_USER_BOOST_RESULT_AD_ID = "jiasu_newuser_xaid";

    private static String  mMainIconName;
    private static IMarketCallBack mMarketCallback;

    /**
     * Only iconName is kept; the context argument is neither stored nor read.
     */
    public static void initOnetap(Context context, String iconName) {
        mMainIconName = iconName;
    }

    public static void initMarketCallback(IMarketCallBack callback) {
        // A null callback is ignored, so a callback set earlier stays in place.
        if (callback == null) {
            return;
        }
        mMarketCallback = callback;
    }

    public static Context getGlobalContext() {
        return LauncherApplication.getAppContext();
    }

    public static String getMainIconName() {
        return mMainIconName;
    }

    public static IMarketCallBack getMarketCallback() {
        return mMarketCallback;
    }

    /**
     * 取消Activity过渡动画
     * @param context
     */
    public static void cancelActivityTransition(Context context) {
        if (context == null) {
            return;
        }

        // Looks the method up on the runtime class, so only contexts that expose a public
        // overridePendingTransition, such as an Activity, are affected; for any other context
        // getMethod throws and the empty catch makes the call a no-op.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
            try {
                Method method = context.getClass().getMethod(
                    "overridePendingTransition", int.class, int.class);
                if (method == null) {
                    return;
                }
                method.invoke(context, -1, -1);

            } catch (Exception e) {
            }
        }
    }

    /**
     * 同步通过包名获取图标
     * @param context
     * @param pkgname
     * @return
     */
    public static Bitmap loadIconSyncByPkgName(Context context, String pkgname) {
        if (context == null || TextUtils.isEmpty(pkgname)) {
            return null;
        }

        Bitmap icon = null;

        try {
            PackageManager pm = context.getPackageManager();
            // The cast assumes a BitmapDrawable; any other drawable type, or an unknown package,
            // throws an exception that is caught below, and null is returned.
            icon = ((BitmapDrawable) pm.getApplicationIcon(pkgname)).getBitmap();
            if (icon != null && !icon.isRecycled()) {
                return icon;
            }

        } catch (OutOfMemoryError e) {
            e.printStackTrace();

            // On OutOfMemoryError icon is still null because the assignment never completed, so
            // after requesting a collection the method returns null.
            System.gc();

        } catch (Exception e) {
            e.printStackTrace();

        }

        return icon;
    }

    /**
     * 关闭硬件加速
     * @param activity
     */
    public static void disableHardwareAcceForActivity(Activity activity) {
        // Runs only on exactly API level ICE_CREAM_SANDWICH_MR1, and only when the window manager
        // is the inner LocalWindowManager class, whose private mHardwareAccelerated field is then
        // forced to false through reflection; any failure is swallowed.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            try {
                Window window = activity.getWindow();
                WindowManager mWindowManager = window.getWindowManager();
                if (mWindowManager.getClass().getName()
                        .equals("android.view.Window$LocalWindowManager")) {
                    Class<?> localWindowManagerClass = Class
                            .forName("android.view.Window$LocalWindowManager");
                    Field mIsHwAcceleratedField = localWindowManagerClass
                            .getDeclaredField("mHardwareAccelerated");
                    mIsHwAcceleratedField.setAccessible(true);
                    mIsHwAcceleratedField.setBoolean(mWindowManager, false);
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     *
     * 关闭硬件加速
     * @param view
     */
    public static void disableHardwareAcce(View view) {
        // On API 11 and up, calls isHardwareAccelerated and setLayerType reflectively and moves
        // the view to a software layer only if it is currently hardware accelerated; reflection
        // errors, including those from a null view, are swallowed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            try {
                Method isHardwareAcceleratedMethod = View.class.getMethod(
                    "isHardwareAccelerated");

                boolean isHardwareAccelerated = (Boolean) isHardwareAcceleratedMethod.invoke(view);
                if (isHardwareAccelerated) {
                    Method setLayerTypeMethod = View.class.getMethod("setLayerType", int.class,
                        Paint.class);

                    setLayerTypeMethod.invoke(view, View.LAYER_TYPE_SOFTWARE, null);
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * cm是否安装
     * @return
     */
    public static boolean isCmInstalled() {
        // True when either package name is installed, checked against the application context.
        return isHasPackage(getGlobalContext(), CM_GP_PKGNAME) || isHasPackage(getGlobalContext(), CM_PKGNAME);

    }

    /**
     * 启动Activity,失败时返回false
     * @param context
     * @param intent
     * @return
     */
    public static boolean startActivity(Context context, Intent intent) {
        // Returns false instead of throwing for the four caught exception types, for example when
        // no activity matches the intent; other runtime exceptions still propagate.
        boolean result = false;
        try {
            context.startActivity(intent);
            result = true;
        } catch (ActivityNotFoundException | SecurityException | NullPointerException | IllegalStateException e) {
        }
        return result;
    }

    public static void openGooglePlay(String url, String slaveUrl, Context context) {
        // Short-circuit order: an empty url skips the Play checks, isGPAvailable is tested before
        // any launch, and slaveUrl is opened with ACTION_VIEW only when the store could not be
        // started. Example: url set but Play Store missing, so slaveUrl is opened. The fallback's
        // own result is discarded.
        if (TextUtils.isEmpty(url) || (!isGPAvailable(context) || !startGooglePlayByUrl(url, context))) {
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(slaveUrl));
            // NEW_TASK is set unconditionally so the launch also works when context is not an
            // Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(context, intent);
        }
    }

    public static boolean isGPAvailable(Context context) {

        // Requires the Play Store package, then the package com.google.android.gsf with the lowest
        // bit of its application flags set; either check failing gives false.
        if (!isHasPackage(context, "com.android.vending")) {
            return false;
        }
        PackageInfo packageInfo = OnetapCommons.getPackageInfo(context, "com.google.android.gsf");
        if (packageInfo == null)
            return false;
        else if ((packageInfo.applicationInfo.flags & 1) != 1) {
            return false;
        }
        return true;
    }


    /**
     * 是否安装应用
     * @param context
     * @param pkgName
     * @return
     */
    public static boolean isHasPackage(Context context, String pkgName) {
        if (context == null || TextUtils.isEmpty(pkgName)) {
            return false;
        }

        PackageInfo info = getPackageInfo(context, pkgName);
        if (info != null) {
            return true;
        } else {
            return false;
        }
    }

    public static PackageInfo getPackageInfo(Context contxt, String pkgName) {
        if (contxt == null || pkgName == null) {
            return null;
        }
        PackageInfo pkgInfo;
        try {
            // GET_GIDS only adds group ids to the result; any failure, including a package that is
            // not installed, yields null, which the callers above read as not installed.
            pkgInfo = contxt.getPackageManager().getPackageInfo(pkgName,
                    PackageManager.GET_GIDS);
        } catch (Exception e) {
            return null;
        }
        return pkgInfo;
    }

    /**
     * 启动googlePlay
     *
     * @param url
     *            : Google Play market:// scheme
     * @param context
     * @return
     */
    public static boolean startGooglePlayByUrl(String url, Context context) {
        if (url == null || url.length() == 0) {
            return false;
        }

        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setPackage("com.android.vending");
            // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK;
            // from an Activity the store screen joins that task and is cleared when the task is
            // reset.
            if (!(context instanceof Activity)) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
            }
            intent.setData(Uri.parse(url));
            return startActivity(context, intent);

        }  catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 解析html
     * @param content
     * @return
     */
    public static CharSequence htmlString(String content) {
        // Null or empty input yields null, not an empty string; if Html.fromHtml throws, the raw
        // string is returned unformatted.
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        CharSequence ret = content;
        try {
            ret = Html.fromHtml(content);
        } catch (Exception e) {
        }
        return ret;
    }

    /**
     * 是否使用新的加速结果页广告样式:
     * id第11位字符出现在云控配置中时开启
     */
    public static boolean isNewBoostADStyle() {
        // Example: id "abcdefghijk42" has 'k' at index 10; with configuration "kxz", indexOf finds
        // it and the new style is on, while with "xyz" it stays off. Ids shorter than 11
        // characters or an empty configuration give false.
        String xaid = LauncherUtils.getUniqueId();
        if (TextUtils.isEmpty(xaid) || xaid.length() < 11) {
            return false;
        }
        String configuration = getCloudControl();
        if (TextUtils.isEmpty(configuration)) {
            return false;
        }
        int mode= configuration.indexOf(xaid.charAt(10));
        return !(mode == -1);
    }

    /**
     * 获取云控开关
     *
     * @return
     */
    private static String getCloudControl() {
        // Both keys are read from section BOOSTER_NEWSTYLE with an empty default before one is
        // chosen, so a missing key yields "" and isNewBoostADStyle returns false.
        String oldUserConfiguration = CloudConfig.getString(Integer.valueOf(6), BOOSTER_NEWSTYLE, OLD_USER_BOOST_RESULT_AD_ID, "");
        String newUserConfiguration = CloudConfig.getString(Integer.valueOf(6), BOOSTER_NEWSTYLE, NEW_USER_BOOST_RESULT_AD_ID, "");

        return CommonPrefs.getInstance().isOldUser() ? oldUserConfiguration : newUserConfiguration;
    }
}
