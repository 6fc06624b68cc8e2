/*
 * Hosts a 3D weather-and-clock widget on the launcher workspace and connects it to weather data,
 * weather tips and taps. The constructor builds the GL content object, wires its five tap actions,
 * starts a weather load, and subscribes to the tick looper, the weather observer hub, the
 * temperature unit setting, two broadcast actions and the tip queue; releaseResources undoes these
 * on removal or destroy. Loaded weather flows from WeatherPresenter into onLoaded and the content
 * object, while tip changes replace notifications and place the reminder beside the widget's
 * screen. As a drag listener it hides the reminder at drag start and shows it again at drag end.
 */
package com.telbenex.launcher.theme.lib.utils;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;

import com.cmcm.gl.engine.c3dengine.C3dEngine;
import com.cmcm.gl.util.GLLog;
import com.cmcm.gl.widget.GLObject3dView;
import com.cmcm.launcher.utils.ThreadUtils;
import com.telbenex.basesdk.sp.impl.cross.commonpre.CommonPrefs;
import com.telbenex.basesdk.sp.impl.cross.settingsmodel.UpgradeSettings;
import com.telbenex.infoc.userbehavior.UserBehaviorIpcManager;
import com.telbenex.launcher.CellLayout;
import com.telbenex.launcher.DragController;
import com.telbenex.launcher.DragSource;
import com.telbenex.launcher.ItemInfo;
import com.telbenex.launcher.Launcher;
import com.telbenex.launcher.LauncherHolder;
import com.telbenex.launcher.LauncherObject3dWidgetHostView;
import com.telbenex.launcher.LauncherWidgetInfo;
import com.telbenex.launcher.R;
import com.telbenex.launcher.cmbase.utils.ClockAppHelper;
import com.telbenex.launcher.customitem.CustomItemLooper;
import com.telbenex.launcher.customitem.view.SearchAddressActivity;
import com.telbenex.launcher.customitem.view.WeatherObserver;
import com.telbenex.launcher.customitem.view.WeatherObserverHub;
import com.telbenex.launcher.menu.setting.KeyedEventBus;
import com.telbenex.launcher.menu.setting.SettingListener;
import com.telbenex.launcher.util.ComponentListLoader;
import com.telbenex.launcher.weather.WeatherAlertSource;
import com.telbenex.launcher.weather.WeatherDetailedActivity;
import com.telbenex.launcher.weather.WeatherInfo;
import com.telbenex.launcher.weather.WeatherPresenter;
import com.telbenex.launcher.weather.WeatherReminderManager;
import com.telbenex.launcher.weather.WeatherTip;
import com.telbenex.launcher.weather.WeatherTipLoader;
import com.telbenex.launcher.weather.WeatherTipQueue;
import com.telbenex.launcher.weather.WeatherViewListener;
import com.telbenex.launcher.weather.alert.WeatherNotifacationHelper;
import com.telbenex.launcher.weather.data.WeatherData2;
import uk.co.chrisjenx.calligraphy.TypefaceUtils;

import java.lang.ref.SoftReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class RefectionWidgetHostView extends LauncherObject3dWidgetHostView implements WeatherObserver,
        SettingListener, WeatherViewListener, DragController.DragListener {

    /**
     * GL content object that draws the widget and holds the tap actions; weather updates, location
     * text and texture pause/resume all go through it.
     */
    private WeatherAlertWidget contentObject;
    private WeatherPresenter weatherPresenter;
    private AlertReceiver alertReceiver;
    private NotificationManager notificationManager;
    /**
     * Set by the first failed load and never reset; from then on click reports send source 2
     * instead of 1.
     */
    private boolean refreshed;
    /**
     * Written on a background thread in openClockApp and read in the runnable that thread posts.
     */
    private String clockPackage;
    /**
     * Tip returned by the reminder manager at drag start, kept so onDragEnd can show it again.
     */
    private WeatherTip pendingWeather;
    private Context context;

    /**
     * Each looper tick hops to the GL thread so refreshContent works on the content object there.
     */
    private CustomItemLooper.TickListener tickListener = new CustomItemLooper.TickListener() {
        @Override
        public void onTick() {
            C3dEngine.getInstance().runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    refreshContent();
                }
            });
        }

    };

    public RefectionWidgetHostView(Context context, LauncherWidgetInfo info) {
        super(context);
        this.context = context;
        setTag(info);
        Typeface tf = TypefaceUtils.load(context.getAssets(), "sans-serif-light");
        object3dView = new GLObject3dView(context);
        contentObject = new WeatherAlertWidget(tf);
        contentObject.setBottomClickAction(new TimeClick());
        contentObject.setLeftClickAction(new WeatherDetailClick());
        contentObject.setRefreshAction(new WeatherInfoClick());
        contentObject.setSecondaryAction(new CalendarClick());
        contentObject.setTertiaryAction(new WeatherRefreshClick());
        object3dView.setContentObject3d(contentObject);
        addObject3dView(object3dView);

        weatherPresenter = new WeatherPresenter(this);
        weatherPresenter.init();
        // false asks for a normal, unforced load; results come back through onLoaded or onError.
        weatherPresenter.loadWeather(false);
        notificationManager = (NotificationManager) getContext().getSystemService(
                Context.NOTIFICATION_SERVICE);

        CustomItemLooper.getInstance().addListener(tickListener);
        // Called once directly so the content is refreshed before the first tick.
        refreshContent();

        // add weather ui update observer
        WeatherObserverHub.getInstance().addObserver(this);

        // add temperature unit setting listener
        KeyedEventBus.getInstance().register("temperature_unit", this);

        alertReceiver = new AlertReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.telbenex.launcher.gone_alert");
        filter.addAction("com.telbenex.launcher.notify_reminder_cancel");
        // The receiver stays registered until releaseResources unregisters it.
        getContext().registerReceiver(alertReceiver, filter);
        // The alert source feeds the shared tip queue, whose changes arrive in weatherListener.
        WeatherAlertSource.getInstance().register(WeatherTipQueue.getInstance());
        WeatherTipQueue.getInstance().addListener(weatherListener);
    }

    /**
     * Order matters: notifications for the previous tips are cancelled before weatherList is
     * replaced, because clearWeatherNotifications reads the old list and then nulls the field.
     */
    private WeatherTipQueue.TipsChangeListener weatherListener = new WeatherTipQueue.TipsChangeListener() {
        @Override
        public void onTipsChanged(ArrayList<WeatherTip> tips, WeatherTip display) {
            clearWeatherNotifications();
            notifyWeatherReminders(tips);
            showWeather(getContext(), display);
            weatherList = tips;
        }
    };

    /**
     * Tips from the last change; their ids are what clearWeatherNotifications cancels.
     */
    private ArrayList<WeatherTip> weatherList;

    private void clearWeatherNotifications() {
        if (weatherList != null && !weatherList.isEmpty()) {
            for (int i = 0; i < weatherList.size(); i++) {
                WeatherTip weatherTip = weatherList.get(i);
                // Only type 1 tips carry a notification id; the cast relies on type 1 being a
                // ConditionTip.
                if (weatherTip.type == 1) {
                    WeatherTipLoader.ConditionTip condition = (WeatherTipLoader.ConditionTip) weatherTip;
                    notificationManager.cancel(condition.getId());
                }
            }
            weatherList.clear();
        }
        weatherList = null;
    }

    private void notifyWeatherReminders(ArrayList<WeatherTip> tips) {
        for (int i = 0; i < tips.size(); i++) {
            WeatherTip weatherTip = tips.get(i);
            if (weatherTip.type == 1) {
                WeatherTipLoader.ConditionTip condition = (WeatherTipLoader.ConditionTip) weatherTip;
                // Tips whose bar is not visible raise no notification and no report.
                if (!condition.barVisible) {
                    continue;
                }
                // Both the notification and its report depend on the show-notification setting;
                // appear holds the hour of day in 24-hour form, e.g. 07 or 19.
                if (UpgradeSettings.getInstance().isSettingWeatherShowNoti()) {
                    WeatherNotifacationHelper.showNotification(getContext(), condition);
                    UserBehaviorIpcManager.getInstance().report(
                            false,
                            "launcher_wea_remind_notifyshow",
                            "class", "" + condition.getDisplayType(),
                            "appear", new SimpleDateFormat("HH").format(new java.util.Date()));
                }
            }
        }
    }

    @Override
    public void onDragStart(DragSource source, Object info, int dragAction) {
        GLLog.debug("----------onDragStart-----------");
        // Hides the reminder for the drag; the returned tip is kept for onDragEnd.
        pendingWeather = WeatherReminderManager.getInstance().hideAndGetTag();
    }

    @Override
    public void onDragEnd() {
        GLLog.debug("----------onDragEnd-----------");
        if (pendingWeather != null) {
            showWeather(getContext(), pendingWeather);
        }
    }

    /**
     * The location is updated first so the reminder is placed by the widget; a null tip asks the
     * manager to refresh, a non-null tip is passed to updateWith.
     */
    public void showWeather(Context context, WeatherTip tip) {
        updateLocation();

        if (tip == null) {
            WeatherReminderManager.getInstance().refresh(context);
        } else {
            WeatherReminderManager.getInstance().updateWith(context, tip);
        }
    }

    private void updateLocation() {
        int[] coordinates = new int[2];
        getLocationOnScreen(coordinates);
        // A zero x or y is treated as not shown, e.g. (0, 240) returns without moving the
        // reminder.
        if (coordinates[0] == 0 || coordinates[1] == 0) { // view not show
            return;
        }
        Launcher launcher =  LauncherHolder.getInstance().getLauncher();
        if (launcher == null) return;
        ItemInfo info = (ItemInfo) getTag();
        // An item with screenId -1 has no screen to look up, so the reminder is not shown.
        if (info == null || info.screenId == -1) return;
        long screenId = info.screenId;
        CellLayout layout = launcher.getWorkspace().getScreenWithId(screenId);
        if (layout != null) {
            WeatherReminderManager.getInstance().show(this, layout, coordinates);
        }
    }

    @Override
    public void onRemoved() {
        super.onRemoved();
        // onDestroy calls the same release path.
        releaseResources();
    }

    public void openWeatherDetail(boolean fromCache) {
        Intent intent = new Intent(getContext(), WeatherDetailedActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("bundle_city", getCityId());
        // fromCache adds load_from_cache; without it the detail screen gets only the city id.
        if (fromCache) {
            bundle.putBoolean("load_from_cache", true);
        }
        intent.putExtras(bundle);
        getContext().startActivity(intent);
    }

    public String getCityId() {
        // Returns an empty string once the presenter is released, so the weather taps then open
        // address search.
        return weatherPresenter == null ? "" : weatherPresenter.getCityId();
    }

    @Override
    public void onSettingChanged() {
        if (contentObject != null) {
            // A temperature unit change only resumes the content object's texture.
            contentObject.resumeTexture();
        }
    }

    public void onWeatherUiUpdate() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseResources();
    }

    /**
     * Undoes each subscription made in the constructor, then releases the content object; the
     * presenter and receiver are nulled so a second call skips them.
     */
    private void releaseResources() {
        if (weatherPresenter != null) {
            weatherPresenter.release();
            weatherPresenter = null;
        }

        KeyedEventBus.getInstance().unregister("temperature_unit", this);

        CustomItemLooper.getInstance().removeListener(tickListener);

        WeatherReminderManager.getInstance().release();
        clearWeatherNotifications();
        WeatherObserverHub.getInstance().removeObserver(this);

        if (null != alertReceiver) {
            getContext().unregisterReceiver(alertReceiver);
        }
        alertReceiver = null;

        WeatherTipQueue.getInstance().removeListener(weatherListener);
        WeatherAlertSource.getInstance().unregister(WeatherTipQueue.getInstance());
        weatherListener = null;
        // destroy
        if (contentObject != null) {
            contentObject.release();
        }
    }

    /**
     * Each tick and the constructor call pause the content object's texture; onSettingChanged is
     * where it is resumed.
     */
    public void refreshContent() {
        contentObject.pauseTexture();
    }

    private void openSearchAddress(String comeSource) {
        Intent intent = new Intent(getContext(), SearchAddressActivity.class);
        intent.putExtra("come_source", comeSource);
        getContext().startActivity(intent);
    }

    /**
     * Bottom tap opens the clock app and reports area 1, plus pattern 1 or 0 for 24-hour or
     * 12-hour time.
     */
    private class TimeClick implements Runnable {
        @Override
        public void run() {
            openClockApp(context);
            reportWeatherClick("1");
            UserBehaviorIpcManager.getInstance().report(
                    false, "launcher_time_click",
                    "pattern", DateFormat.is24HourFormat(getContext()) ? "1" : "0");
        }
    }

    /**
     * Secondary tap opens a calendar app and reports area 2.
     */
    private class CalendarClick implements Runnable {
        @Override
        public void run() {
            openCalendar();
            reportWeatherClick("2");
        }
    }

    /**
     * Refresh tap: with no city it opens address search, otherwise weather detail with source_from
     * 4; it reports area 4 either way.
     */
    private class WeatherInfoClick implements Runnable {
        @Override
        public void run() {
            if (TextUtils.isEmpty(getCityId())) {
                openSearchAddress("0");
            } else {
                Intent intent = new Intent(getContext(), WeatherDetailedActivity.class);
                intent.putExtra("source_from", 4);
                getContext().startActivity(intent);
            }
            reportWeatherClick("4");
        }
    }

    /**
     * Left tap does the same as the refresh tap, including area 4.
     */
    private class WeatherDetailClick implements Runnable {
        @Override
        public void run() {
            if (TextUtils.isEmpty(getCityId())) {
                openSearchAddress("0");
            } else {
                Intent intent = new Intent(getContext(), WeatherDetailedActivity.class);
                intent.putExtra("source_from", 4);
                getContext().startActivity(intent);
            }
            reportWeatherClick("4");
        }
    }

    /**
     * Tertiary tap only reports area 3 and starts no load.
     */
    private class WeatherRefreshClick implements Runnable {

        @Override
        public void run() {
            reportWeatherClick("3");

        }

    }

    private void openCalendar() {
        // Scans the toolbox entries for category calender and launches the first one that starts,
        // trying its exact component first and then its package's launch intent.
        List<ComponentListLoader.ComponentEntry> list = ComponentListLoader.loadToolboxList(getContext());
        boolean reported = false;
        for (int i = 0; i < list.size(); i++) {
            ComponentListLoader.ComponentEntry entry = list.get(i);
            if (entry == null
                    || TextUtils.isEmpty(entry.category) || entry.component == null) {
                continue;
            }
            if ("calender".equals(entry.category)) {
                try {
                    Intent intent = new Intent();
                    intent.setComponent(entry.component);
                    String name = entry.component.getPackageName();
                    if (canResolveIntent(intent)) {
                        context.startActivity(intent);
                        reportCalendarClick(name);
                        reported = true;
                        break;
                    } else {
                        PackageManager mgr = getContext().getPackageManager();
                        Intent launchIntent = mgr.getLaunchIntentForPackage(name);
                        if (canResolveIntent(launchIntent)) {
                            context.startActivity(launchIntent);
                            reportCalendarClick(name);
                            reported = true;
                            break;
                        }
                    }
                } catch (Exception e) {
                }
            }
        }
        // One report per tap: the package name when a calendar started, or none when no entry
        // could be started.
        if (!reported) {
            reportCalendarClick("none");
        }
    }

    /**
     * True when at least one activity matches with MATCH_DEFAULT_ONLY, the same filtering
     * startActivity applies to implicit intents.
     */
    private boolean canResolveIntent(Intent intent) {
        List<ResolveInfo> list = getContext().getPackageManager().queryIntentActivities(intent,
                PackageManager.MATCH_DEFAULT_ONLY);
        if (list.size() > 0) {
            return true;
        }
        return false;
    }

    private void reportCalendarClick(String name) {
        UserBehaviorIpcManager.getInstance().report(false, "launcher_calendar_click", "name", name);
    }

    // looks up the package off the main thread when none is cached yet
    private void openClockApp(final Context context) {
        // Null means no lookup has been saved yet; after a lookup the pref holds the package, or
        // an empty string when none was found, so later taps skip the lookup.
        clockPackage = CommonPrefs.getInstance().getClockPackage();
        if (clockPackage == null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    clockPackage = ClockAppHelper.findClockPackage(context);
                    // The result is used in the posted runnable, which opens the clock and saves
                    // the pref.
                    ThreadUtils.post(new Runnable() {
                        @Override
                        public void run() {
                            if (clockPackage == null) {
                                ClockAppHelper.openDefaultClock(context);
                                CommonPrefs.getInstance().setClockPackage("");
                            } else {
                                ClockAppHelper.openClock(context, clockPackage);
                                CommonPrefs.getInstance().setClockPackage(clockPackage);
                            }
                        }
                    });
                }
            }).start();
        } else {
            ClockAppHelper.openClock(context, clockPackage);
        }
    }

    @Override
    public void onRefreshRequested(boolean isForceRefresh) {
        if (weatherPresenter != null) {
            // Does nothing once the presenter has been released.
            weatherPresenter.loadWeather(isForceRefresh);
        }
    }

    /** The widget keeps showing the last weather while a load runs. */
    @Override
    public void onStart() {
    }

    @Override
    public void onLoaded(WeatherData2 data) {
        // A null result or an empty city map leaves the widget showing its previous weather.
        if (data == null) {
            return;
        }

        HashMap<String, WeatherInfo> weatherInfoMap = data.weatherMap;
        if (weatherInfoMap == null || weatherInfoMap.size() < 1) {
            return;
        }
        contentObject.updateWeather(data);
    }

    @Override
    public void onError() {
        refreshed = true;
        showCityHint();
    }

    private void showCityHint() {
        if (TextUtils.isEmpty(getCityId())) {
            // With no city it shows the set-city prompt; otherwise it shows the refresh prompt.
            contentObject.setLocationName(getContext().getString(R.string.weather_widget_set_city));
        } else {
            contentObject.setLocationName(getContext().getString(R.string.weather_widget_refresh));
        }
    }

    /**
     * mode is always 1; source is 2 after a failed load, else 1.
     */
    private void reportWeatherClick(String area) {
        UserBehaviorIpcManager.getInstance().report(false,
                "launcher_wea_click",
                "source", refreshed ? "2" : "1",
                "area", area,
                "mode", "1");
    }

    /**
     * Handles the two actions registered in the constructor: one hides the reminder, the other
     * removes the tip whose notification was cancelled.
     */
    class AlertReceiver extends BroadcastReceiver {

        private SoftReference<Context> contextRef;

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the latest receiving context is kept, softly; the previous reference is cleared
            // first.
            if (contextRef != null && contextRef.get() != null) {
                contextRef.clear();
            }
            contextRef = new SoftReference<>(context);
            if ("com.telbenex.launcher.gone_alert".equals(intent.getAction())) {
                WeatherReminderManager.getInstance().hideAndGetTag();
            } else if ("com.telbenex.launcher.notify_reminder_cancel"
                    .equals(intent.getAction())) {
                // notifyId defaults to -1 when absent and is passed on as the tip type.
                int type = intent.getIntExtra("notifyId", -1);
                WeatherReminderManager.getInstance().onTipRemoved(context, type, false);
            }
        }
    }

}
