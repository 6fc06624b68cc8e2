/*
 * Lazily created singleton that gathers device and app details for feedback reports. It also keeps
 * the form's contact text and selected index in the "feedback" preferences and starts
 * LocalService. init stores the context and starts the service; before init, getContext falls back
 * to the LauncherHolder context. getReportInfo builds its ReportInfo once and then returns that
 * same cached object. The static helpers capture a view bitmap, convert dp to pixels and resolve
 * log and database paths.
 */
package com.telbenex.launcher.menu.setting.feedback.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;

import com.cmcm.launcher.utils.AppInfoUtils;
import com.cmcm.launcher.utils.DisplayUtils;
import com.cmcm.launcher.utils.LauncherUtils;
import com.telbenex.infoc.DeviceInfo;
import com.telbenex.launcher.LauncherApplication;
import com.telbenex.launcher.LauncherHolder;
import com.telbenex.launcher.R;
import com.alterel.util.SystemProperties;
import com.telbenex.launcher.cmbase.util.ShortId;
import com.telbenex.launcher.menu.setting.feedback.ui.FeedbackLayout;
import com.telbenex.launcher.menu.setting.feedback.util.LocalService;
import com.telbenex.launcher.util.BrandUtils;
import com.telbenex.launcher.util.ChannelUtil;
import com.cmcm.launcher.utils.ScreenUtils;

import java.io.File;

public class FeedbackHelper {
    private static FeedbackHelper instance;

    private ReportInfo reportInfo;
    private Context context;
    private String sourceId = "12";

    public static synchronized FeedbackHelper getInstance() {
        if (instance == null) {
            instance = new FeedbackHelper();
        }
        return instance;
    }

    public static Bitmap captureViewBitmap(View view) {
        if (view == null) {
            return null;
        }

        Bitmap bitmap = null;
        // The drawing cache is enabled only for the capture. It is copied into a mutable ARGB_8888
        // bitmap because the cache bitmap is recycled right after. The method returns null when
        // the view yields no cache.
        view.setDrawingCacheEnabled(true);
        Bitmap viewBitmap = view.getDrawingCache();
        if (viewBitmap != null) {
            bitmap = viewBitmap.copy(Bitmap.Config.ARGB_8888, true);
            viewBitmap.recycle();
        }
        view.setDrawingCacheEnabled(false);
        view.destroyDrawingCache();

        return bitmap;
    }

    public static int dipToPx(Context context, float dip) {
        // Adding 0.5 rounds to the nearest pixel: 10 dip at density 2.75 gives 27.5 + 0.5 = 28.
        return (int)(dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public String getDeviceModel() {
        // Returns "unknown" when the property is unset.
        return SystemProperties.get("ro.product.model", "unknown");
    }

    public FeedbackLayout.SavedInfo getSavedInfo() {
        SharedPreferences sp = getContext().getSharedPreferences("feedback", Context.MODE_PRIVATE);
        FeedbackLayout.SavedInfo info = new FeedbackLayout.SavedInfo();
        info.contact = sp.getString("contact", "");
        // -1 means nothing has been selected yet; contact defaults to an empty string.
        info.selectedIndex = sp.getInt("selected_index", -1);
        return info;
    }

    public void saveSavedInfo(int selected_index, String contact) {
        SharedPreferences sp = getContext().getSharedPreferences("feedback", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("selected_index", selected_index);
        editor.putString("contact", contact);
        // apply writes to disk asynchronously, so the call returns before the data is stored.
        editor.apply();
    }

    public static String getLogDirectory(Context context) {
        // Without mounted external storage, logs go under the app's private cache directory;
        // otherwise they go under the storage path returned by ScreenUtils.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return context.getCacheDir() + "/KFeedback" + "/logs";
        } else
            return ScreenUtils.getStoragePath(context) + "/launcher" + "/KFeedback";
    }

    public static File getDatabaseFile(Context context) {
        // Only resolves the path of launcher.db in the app's database directory.
        return context.getDatabasePath("launcher" + ".db");
    }

    public void init(Context ctx) {
        this.context = ctx;
        // Any failure to start the service is printed and swallowed, so init never throws from
        // this step.
        startLocalService();
    }

    private void startLocalService() {
        try {
            Intent intent = new Intent(context, LocalService.class);
            context.startService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    public Context getContext() {
        // Always hands out the application context. Before init runs, it uses the LauncherHolder
        // context instead.
        if (this.context != null) {
            return this.context.getApplicationContext();
        }
        return LauncherHolder.getInstance().getContext();
    }

    public synchronized ReportInfo getReportInfo() {

            // Built once and cached, so later calls return the same object. Fields such as shortId
            // therefore stay fixed for the life of the process. The method is synchronized, so
            // concurrent first calls build it only once.
            if (reportInfo == null) {
                Context context = LauncherHolder.getInstance().getContext();
                ReportInfo info = new ReportInfo();
                info.appName = context.getString(R.string.app_name);;
                info.channel = ChannelUtil.getChannel(LauncherApplication.getInstance());;
                info.versionCode = AppInfoUtils.getVersionCode(LauncherHolder.getInstance().getContext());
                info.launcherVersion = LauncherUtils.getLauncherVersion();
                info.type = "1";
                info.androidVersion = LauncherUtils.getAndroidVersion();
                info.shortId = ShortId.shortUuid();
                info.simOperator = DeviceInfo.getSimOperator(context);
                info.contactInfo = "";
                info.remark = "";
               reportInfo = info;
            }

        return reportInfo;
    }

    public String getSourceId() {
        return sourceId;
    }

    public String getDeviceId() {
        return LauncherUtils.getDeviceId();
    }

    public String getMemorySize() {
        // Integer division by 1024 drops any remainder.
        long memory = LauncherUtils.getTotalMemory() / 1024;
        return String.valueOf(memory);
    }

    public String getFreeSpace() {
         return String.valueOf(BrandUtils.getFreeSpace(context));
    }

    public String getScreenSize() {
        Context context = LauncherHolder.getInstance().getContext();
        int screenWidth = DisplayUtils.getScreenWidth(context);
        int screenHeight = DisplayUtils.getScreenHeight(context);
        // Formats width by height, for example "1080x2340".
        return String.format("%dx%d", screenWidth, screenHeight);
    }


    public String getAndroidVersion() {
        // The value is the screen diagonal in inches, not an OS version. Strings longer than four
        // characters are cut to their first three, so "5.456" becomes "5.4", while "6.5" is kept
        // as is.
        String androidVersion = String.valueOf(DisplayUtils.getScreenDiagonalInches(LauncherHolder.getInstance().getContext()));
        if (androidVersion.length() > 4) {
            androidVersion = androidVersion.substring(0, 3);
        }
        return androidVersion;
    }
}
