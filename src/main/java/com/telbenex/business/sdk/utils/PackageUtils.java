package com.telbenex.business.sdk.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.TextView;

import com.telbenex.business.sdk.BusinessSdkManager;

import java.io.File;
import java.net.URLEncoder;

/**
 * Facts of the host app and device the SDK's requests and files need.
 */
public class PackageUtils {

    private static final PackageUtils INSTANCE = new PackageUtils();

    public static PackageUtils getInstance() {
        return INSTANCE;
    }

    public Context getContext() {
        return BusinessSdkManager.getInstance().getContext();
    }

    /**
     * The mobile country code of the SIM's operator, or "" when unknown.
     */
    public String getCountry() {
        Context context = getContext();
        if (context == null) {
            return "";
        }
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = tm == null ? null : tm.getSimOperator();
        if (operator == null || operator.length() < 3) {
            return "";
        }
        return operator.substring(0, 3);
    }

    /**
     * A three-digit country code, or "" for anything else.
     */
    public static String formatMcc(String mcc) {
        if (mcc == null) {
            return "";
        }
        mcc = mcc.trim();
        return mcc.matches("\\d{3}") ? mcc : "";
    }

    /**
     * The device id as it goes into a query string.
     */
    public static String formatDid(String id) {
        if (TextUtils.isEmpty(id)) {
            return "";
        }
        try {
            return URLEncoder.encode(id.trim(), "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The app's files folder, ending with a separator.
     */
    public static String getFilesRoot(Context context) {
        File dir = context.getFilesDir();
        return dir.getAbsolutePath() + File.separator;
    }

    public static boolean isInstalled(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * The Yahoo syndication source needs an app id this build does not have, so trending words
     * always come from the trending server.
     */
    public static boolean isSyndicationSupported() {
        return false;
    }

    /**
     * The cloud config text as the parser reads it: the content of the saved file at the path
     * the sync hands over (sent as plain JSON).
     */
    public static String process(String content) {
        return readFile(content);
    }

    /**
     * A text file's content, or null when it cannot be read.
     */
    public static String readFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        byte[] data = FileUtils.readBytes(new File(path));
        if (data == null) {
            return null;
        }
        try {
            return new String(data, "UTF-8");
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Colours a chip: its background (and pressed background) from "#rrggbb" strings, and its
     * text.
     */
    public static void setBackgroundAndTextColor(TextView view, String color, String pressedColor, int textColor) {
        StateListDrawable bg = new StateListDrawable();
        bg.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(parse(pressedColor)));
        bg.addState(new int[]{}, new ColorDrawable(parse(color)));
        view.setBackground(bg);
        view.setTextColor(ColorStateList.valueOf(textColor));
    }

    static int parse(String color) {
        try {
            return Color.parseColor(color);
        } catch (Exception e) {
            return Color.TRANSPARENT;
        }
    }
}
