/*
 * App widget that opens BatterySavingActivity when tapped and reports widget update and delete
 * events. Every broadcast it receives also initializes the battery feature singleton with the
 * application context, so BatteryContext has a context when the activity is opened from the
 * widget. onUpdate marks the activity intent with the widget extra so that back press in the
 * activity starts the launcher.
 */
package com.telbenex.launcher.externals.battery;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.telbenex.infoc.userbehavior.UserBehaviorIpcManager;
import com.telbenex.launcher.externals.battery.stats.BatteryUtils;

public class BatteryWidget extends AppWidgetProvider {
    protected Context appContext;

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        this.appContext = context;
        // Runs after super.onReceive, so onUpdate has already been dispatched by then; the
        // application context is stored rather than the receiver's context.
        BatterySavingExternal.factory.get().initialize(context.getApplicationContext());
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);

        reportWidgetResult(true);

        Intent activityIntent = new Intent();
        activityIntent.putExtra("BATTERY_SAVING_ACTIVITY_FROM_KEY", "BATTERY_SAVING_ACTIVITY_FROM_WIDGET");
        activityIntent.setClass(context, BatterySavingActivity.class);
        // FLAG_CANCEL_CURRENT replaces any earlier pending intent with request code 0 for this
        // intent, so the extra is always the current one.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, activityIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.battery_widget);
        remoteViews.setOnClickPendingIntent(R.id.battery_widget_big_bg, pendingIntent);

        // Updating by ComponentName applies the same views to every instance of this widget, not
        // only to those in appWidgetIds.
        ComponentName componentName = new ComponentName(context.getPackageName(),
                                                        BatteryWidget.class.getName());
        appWidgetManager.updateAppWidget(componentName, remoteViews);
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);

        reportWidgetResult(false);
    }

    /**
     * result is 1 for an update and 2 for a deletion.
     */
    private void reportWidgetResult(boolean showGuide) {
        UserBehaviorIpcManager.getInstance().report(false,
                "launcher_widget_bettary",
                "result", showGuide ? "1" : "2",
                "launcher", BatteryUtils.getLauncherStatus());
    }
}
