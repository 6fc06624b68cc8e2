/*
 * Static entry points that decide whether Cortana can run, start the SDK, and route user actions
 * to it. The availability check resolves the device locale into a Cortana language as a side
 * effect and then asks the registered CortanaHost. initCortana depends on that language when it
 * configures CortanaManager. The other methods forward to the host (events, queries, stop) or
 * build intents for the launch, calendar and editor screens, adding FLAG_ACTIVITY_NEW_TASK when
 * the context may not be an Activity. The locale tag and device model are cached in static fields
 * after their first computation.
 */
package com.telbenex.thirdsdk.cortana.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemProperties;
import android.text.TextUtils;
import android.widget.Toast;

import com.cmcm.launcher.utils.AppContextHolder;
import com.cmcm.launcher.utils.LauncherUtils;
import com.cmcm.launcher.utils.MccChecker;
import com.telbenex.thirdsdk.R;
import com.telbenex.thirdsdk.cortana.location.CortanaLocationProvider;
import com.telbenex.thirdsdk.cortana.listener.CortanaHost;
import com.telbenex.thirdsdk.cortana.listener.HostRegistry;
import com.telbenex.thirdsdk.cortana.model.calendar.CalendarBean;
import com.telbenex.thirdsdk.cortana.model.session.CortanaSession;
import com.telbenex.thirdsdk.cortana.settings.ProviderFactory;
import com.telbenex.thirdsdk.cortana.settings.ProviderType;
import com.telbenex.thirdsdk.cortana.ui.CortanaEditCalendarActivity;
import com.telbenex.thirdsdk.cortana.ui.CortanaLaunchActivity;
import com.telbenex.thirdsdk.cortana.ui.intent.CortanaIntents;
import com.microsoft.cortana.sdk.api.CortanaConfig;
import com.microsoft.cortana.sdk.api.answer.calendar.CortanaAppointment;
import com.microsoft.cortana.sdk.api.calendar.ICortanaCalendarNavigationListener;
import com.microsoft.cortana.sdk.api.client.CortanaManager;
import com.microsoft.cortana.sdk.api.tips.CortanaTipItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class CortanaHelper {
    public static String launcherDestroyAction = "action_launcher_destroy";

    /**
     * Filled from system properties on the first isUnsupportedDevice call; empty means it has not
     * been read yet.
     */
    private static String cachedDeviceModel = "";

    /**
     * Sentinel meaning the locale tag has not been built. updateCortanaLanguage replaces it once
     * and never rebuilds it, so later locale changes are ignored.
     */
    private static String languageTag = "noLanguage";
    // 默认是en-us
    private static CortanaConfig.CortanaLanguage cortanaLanguage = CortanaConfig.CortanaLanguage.EN_US;

    /**
     * Returns false only when the locale maps to no supported Cortana language and the MCC check
     * also fails. Otherwise a registered host must exist and report itself available. The call
     * also refreshes cortanaLanguage, which initCortana relies on.
     */
    public static boolean isCortanaAvailable() {
        boolean isSupportCortanaCountry = updateCortanaLanguage();
        if (!isSupportCortanaCountry && !MccChecker.isSupported()) {
            return false;
        }
        CortanaHost cortanaHost = HostRegistry.getHost();
        return cortanaHost != null && cortanaHost.isAvailable();
    }

    /**
     * Takes the fifth IMSI character (index 4) and checks that it appears in the code list. IMSIs
     * that are empty or at most five characters long are rejected. Example: "123456789" yields
     * "5", so the result is true.
     */
    public static boolean isSupportedBuild() {
        String imsi = LauncherUtils.getImsi();
        if (TextUtils.isEmpty(imsi) || imsi.length() <= 5) {
            return false;
        }
        String code = "0,1,2,3,4,5,6,7";
        return code.contains(imsi.substring(4, 5));
    }

    /**
     * The intent is started from the application context, which has no task of its own, so
     * FLAG_ACTIVITY_NEW_TASK is required. False is returned only for a null context.
     */
    public static boolean launchCortana(Context context, int from) {
        if (context == null) {
            return false;
        }

        Intent intent = new Intent(context, CortanaLaunchActivity.class);
        intent.putExtra("source", from);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.getApplicationContext().startActivity(intent);
        return true;
    }

    /**
     * isCortanaAvailable must run first because it sets the cortanaLanguage used in the config.
     * The manager is initialized before its environment gets a location provider, and the
     * activation event is reported only on this path.
     */
    public static void initCortana() {
        if (isCortanaAvailable()) {
            CortanaConfig cortanaConfig = new CortanaConfig(cortanaLanguage, "CM Launcher");
            CortanaManager.getInstance().initialize(AppContextHolder.getContext(), cortanaConfig);

            CortanaManager.getInstance().createEnvironment()
                    .setLocationProvider(new CortanaLocationProvider());

            reportEvent(true, "launcher_cortana_active", "active", "0");
        }
    }

    /**
     * Forwards to the registered host; without one the event is dropped silently.
     */
    public static void reportEvent(boolean loadInstance, String logId, String... args) {
        CortanaHost cortanaHost = HostRegistry.getHost();

        if (cortanaHost != null) {
            cortanaHost.notifyEvent(loadInstance, logId, args);
        }
    }

    /**
     * Null tips give null. Otherwise the filtered sessions are shuffled in place and returned as a
     * new ArrayList, so each call can give a different order.
     */
    public static List<CortanaSession> getShuffledTips(List<CortanaTipItem> tips, ProviderType type) {
        if (tips != null) {
            List<CortanaSession> filterTips = filterTips(tips, type);
            Collections.shuffle(filterTips);
            return new ArrayList<>(filterTips);
        }
        return null;
    }

    /**
     * Tries the provider for the given type and falls back to the default provider when it yields
     * null or an empty list.
     */
    private static List<CortanaSession> filterTips(List<CortanaTipItem> tips, ProviderType type) {
        List<CortanaSession> result = ProviderFactory.createProvider(type).getTips(tips);
        if (result == null || result.size() == 0) {
            result = ProviderFactory.createDefault().getTips(tips);
        }
        return result;
    }

    public static void releaseCortana(Context context) {
        CortanaHost cortanaHost = HostRegistry.getHost();
        if (cortanaHost != null) {
            cortanaHost.stop(context);
        }
    }

    /**
     * Requires both availability and SDK auth; isAuthReady below checks auth alone.
     */
    public static boolean isCortanaReady() {
        return isCortanaAvailable() && CortanaManager.getInstance().createAuthClient().isAuthReady();
    }

    /**
     * Without a host no query is started. The new-task flag is added only for non-Activity
     * contexts, which cannot start an activity into an existing task.
     */
    public static void startCortanaQuery(Context context, String query, boolean launchImeChat) {
        CortanaHost cortanaHost = HostRegistry.getHost();
        if (cortanaHost != null) {
            Intent intent = cortanaHost.createIntent(context, query, launchImeChat);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }

    }

    /**
     * Starts the intent from CortanaIntents.createCalendarIntent and always adds the new-task
     * flag, whatever the context type.
     */
    public static void openCortanaHome(Context context) {
        Intent intent = CortanaIntents.createCalendarIntent(context);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Compares the cached model against three hard-coded model strings. When the property is
     * missing, the default "unknown" is cached, so the lookup is not repeated.
     */
    public static boolean isUnsupportedDevice() {
        if (TextUtils.isEmpty(cachedDeviceModel)) {
            cachedDeviceModel = SystemProperties.get("ro.product.model", "unknown");
        }
        return "SM-J7008".equals(cachedDeviceModel) || "XT1058".equals(cachedDeviceModel)
                || "G3121".equals(cachedDeviceModel);
    }

    /**
     * A null appointment or listener shows a short toast and returns. Otherwise the SDK looks up
     * the event by its id asynchronously and reports back through the listener.
     */
    public static void viewAppointment(Context context, CortanaAppointment mCortanaAppointment
            , ICortanaCalendarNavigationListener listener) {
        if (mCortanaAppointment == null || listener == null) {
            Toast.makeText(context, "debug出错了,", Toast.LENGTH_SHORT).show();
            return;
        }
        CortanaManager.getInstance().createCalendarClient()
                .viewAppointmentAsync(mCortanaAppointment.getEventId(),
                        listener);
    }

    /**
     * A null bean is treated as having no calendar account and shows a long toast. Otherwise the
     * editor intent is started, with the new-task flag only outside an Activity.
     */
    public static void openCalendarEditor(Context context, CalendarBean calendarBean) {
        if (calendarBean == null) {
            Toast.makeText(context, context.getString(R.string.cortana_no_calendar_account),
                    Toast.LENGTH_LONG).show();
        } else {
            Intent intent =
                    CortanaEditCalendarActivity.createIntent(context,
                            calendarBean,
                            true);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }

    public static String getCountryCode() {
        return Locale.getDefault().getCountry();
    }

    public static String getLanguageCode() {
        return Locale.getDefault().getLanguage();
    }
    
    /**
     * Before KitKat it returns false and leaves cortanaLanguage unchanged. On first use it builds
     * a lowercase language-country tag from the default locale, e.g. en_GB gives "en-gb", which
     * maps to EN_GB and returns true. Any unlisted tag such as "fr-fr" resets cortanaLanguage to
     * EN_US and returns false.
     */
    public static boolean updateCortanaLanguage() {
        if (!isKitKatOrLater()) {
            return false;
        }

        if (TextUtils.equals("noLanguage", languageTag)) {
            String country = getCountryCode();
            languageTag = getLanguageCode().toLowerCase() + "-" + country.toLowerCase();
        }

        if (languageTag != null) {

            switch (languageTag) {
                case "en-us":
                    cortanaLanguage = CortanaConfig.CortanaLanguage.EN_US;
                    return true;
                case "en-gb":
                    cortanaLanguage = CortanaConfig.CortanaLanguage.EN_GB;
                    return true;
                case "en-au":
                    cortanaLanguage = CortanaConfig.CortanaLanguage.EN_AU;
                    return true;
                case "en-ca":
                    cortanaLanguage = CortanaConfig.CortanaLanguage.EN_CA;
                    return true;
                case "en-in":
                    cortanaLanguage = CortanaConfig.CortanaLanguage.EN_IN;
                    return true;
                default:
                    cortanaLanguage = CortanaConfig.CortanaLanguage.EN_US;
            }
        }
        return false;
    }

    private static boolean isKitKatOrLater() {

        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;

    }

    /**
     * Asks the SDK auth client directly, without the availability check that isCortanaReady adds.
     */
    public static boolean isAuthReady() {
        return CortanaManager.getInstance().createAuthClient().isAuthReady();
    }
}
