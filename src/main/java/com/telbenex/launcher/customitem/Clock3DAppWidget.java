package com.telbenex.launcher.customitem;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;

import com.cmcm.gl.view.GLView;
import com.telbenex.launcher.R;
import com.telbenex.launcher.ThemeResolver;
import com.telbenex.launcher.customitem.view.ClockBaseView;

/**
 * The 3-D clock widget of the widget list (2x2): a clock face; saved by its class name like the
 * clock and weather widget.
 */
public class Clock3DAppWidget extends Object3dWidgetInfo {
    public static String className = "com.telbenex.launcher.customitem.Clock3DAppWidget";
    private ClockBaseView clock;

    public Clock3DAppWidget(int appWidgetId, ComponentName providerName) {
        super(appWidgetId, providerName);
        spanX = 2;
        spanY = 2;
    }

    @Override
    public GLView createView(Context context, ThemeResolver resolver) {
        super.createView(context, resolver);
        clock = (ClockBaseView) LayoutInflater.from(context).inflate(R.layout.clock_view, null);
        clock.setTag(this);
        return clock;
    }

    @Override
    public void onDetach() {
        if (clock != null) {
            clock.stopUpdates();
        }
    }

    @Override
    public Bitmap getIcon() {
        return null;
    }

    @Override
    public int getType() {
        return R.drawable.weather;
    }

    @Override
    public void fillContentValues(ContentValues values) {
        super.fillContentValues(values);
        Intent i = new Intent();
        i.putExtra("custome_class_name", className);
        values.put("intent", i.toUri(0));
    }
}
