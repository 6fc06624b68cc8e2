package com.telbenex.launcher.push.notification;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.telbenex.support.app.NotificationBuilder;

public class PushAppUtils
{

    /**
     * Returns true only when getPackageInfo finds the package. A NameNotFoundException means the
     * package is absent, so it is turned into false instead of being thrown to the caller.
     */
    public static boolean isPackageInstalled(Context context, String  packagename)
    {
        PackageManager pm = context.getPackageManager();
        PackageInfo info;
        try
        {
            info = pm.getPackageInfo(packagename, 0);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            return false;
        }
        return info != null;
    }

    /**
     * Each of the three wrappers below passes one fixed package name to isPackageInstalled.
     */
    public static boolean isVendingInstalled(Context context)
    {
        return isPackageInstalled(context, "com.android.vending");
    }

    public static boolean isThemeLockInstalled(Context context)
    {
        return isPackageInstalled(context, "theme.lock.cheetah");
    }

    public static boolean isAlteRelInstalled(Context context)
    {
        return isPackageInstalled(context, "com.alterel.mguard");
    }

    /**
     * Performs the same check as isPackageInstalled, but writes the package name inline instead of
     * delegating.
     */
    public static boolean isGsfInstalled(Context context)
    {
        PackageManager pm = context.getPackageManager();
        PackageInfo info;
        try
        {
            info = pm.getPackageInfo("com.google.android.gsf", 0);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            return false;
        }
        return info != null;
    }

    public static String getMarketUrl(Context context)
    {
        String pkgName = context.getPackageName();
        String url = "market://details?id=";
        if (TextUtils.isEmpty(pkgName))
        {
            pkgName = "neon.black.blue.future.hd.launcher";
        }
        url += pkgName;
        return url;
    }

    public static void openMarketLink(Context context, String url)
    {
        // The intent names one store activity explicitly. If resolveActivity finds nothing for it,
        // a second activity in the same package is started without being resolved first.
        Intent mi = new Intent();
        mi.setComponent(new ComponentName("com.android.vending", "com.google.android.finsky.activities.LaunchUrlHandlerActivity"));
        // NEW_TASK is required because the Context passed in need not be an Activity.
        mi.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mi.setData(Uri.parse(url));
        ResolveInfo ri = context.getPackageManager().resolveActivity(mi, 0);
        // Any exception from startActivity, such as no matching activity, is caught and ignored,
        // so the link simply does not open.
        try
        {
            if (ri != null)
            {
                context.startActivity(mi);
            }
            else
            {
                mi.setComponent(new ComponentName("com.android.vending", "com.google.android.finsky.activities.MarketDeepLinkHandlerActivity"));
                context.startActivity(mi);
            }
        }
        catch (Exception e)
        {
        }
    }
    
    public static void applyPriority(NotificationBuilder builder, String strPriority)
    {
        // falls back to 1 when the value is missing or not a number
        int priority = 1;
        if (!TextUtils.isEmpty(strPriority))
        {
            try
            {
                priority = Integer.parseInt(strPriority);
            }
            catch (Exception e)
            {
            }
        }
        // For example, "2" gives priority 2, while "high" fails to parse and leaves 1.
        builder.setPriority(priority);
    }
}
