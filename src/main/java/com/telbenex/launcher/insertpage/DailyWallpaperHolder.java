/*
 * Shows the greeting layout with the daily-wallpaper texts and the forecast background. On the
 * button it loads the bound data's thumb image, sets it as the wallpaper and closes the dialog.
 * The dialog and the loading overlay are set from outside. loadTask tracks the one load in
 * progress, blocks a second tap while it runs and is cancelled on release.
 */
package com.telbenex.launcher.insertpage;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.extra.ImageLoader;
import com.telbenex.launcher.R;
import com.telbenex.launcher.insertpage.model.InsertDataBean;
import com.telbenex.launcher.wallpaper.WallpaperSetter;

import java.util.concurrent.Future;

/**
 * The daily-wallpaper start page (type 4006): the dialog shows the day's wallpaper as its
 * background; the button sets it as the wallpaper, the settings icon opens the system's wallpaper
 * picker.
 */
class DailyWallpaperHolder extends BaseInsertPageView {

    private InsertDataBean data;
    private InsertDialog dialog;
    private RelativeLayout loadingLayout;
    /**
     * Non-null only while a load is pending.
     */
    private Future loadTask;

    DailyWallpaperHolder(ViewGroup container) {
        super(container);
    }

    void setDialog(InsertDialog dialog) {
        this.dialog = dialog;
    }

    void setLoadingLayout(RelativeLayout loadingLayout) {
        this.loadingLayout = loadingLayout;
    }

    @Override
    void bindData(InsertDataBean data) {
        this.data = data;
    }

    @Override
    View createView() {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_insert_greeting, container, false);
        TextView title = (TextView) view.findViewById(R.id.insert_greeting_title);
        title.setText(R.string.insert_daily_wallpaper_title);
        TextView tips = (TextView) view.findViewById(R.id.insert_greeting_tips);
        tips.setText(R.string.insert_daily_wallpaper_tips);
        return view;
    }

    @Override
    int getBackgroundRes() {
        return R.drawable.insert_weather_forecast_bg;
    }

    /** The button: loads the day's wallpaper, sets it and closes the page. */
    void onActionClick() {
        // Without data there is nothing to load; with a load pending, a repeat tap is ignored.
        if (data == null || loadTask != null) {
            return;
        }
        if (loadingLayout != null) {
            loadingLayout.setVisibility(View.VISIBLE);
        }
        loadTask = ImageLoader.getInstance(context.getApplicationContext()).loadImage(data.getThumbUrl(),
                new ImageLoader.ImageListener() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap) {
                        // Cleared first so the holder reads as idle again whatever setting the
                        // wallpaper returns.
                        loadTask = null;
                        boolean set = WallpaperSetter.setFromBitmap(context, bitmap, false, true, true);
                        // The toast says whether setFromBitmap reported success; the dialog closes
                        // either way.
                        Toast.makeText(context, set ? R.string.insert_daily_wallpaper_set
                                : R.string.insert_daily_wallpaper_failed, Toast.LENGTH_SHORT).show();
                        if (dialog != null) {
                            dialog.onClose();
                        }
                    }

                    @Override
                    public void onBitmapFailed(Throwable error) {
                        // On failure the overlay is hidden and the dialog stays, so the button can
                        // be tapped again.
                        loadTask = null;
                        if (loadingLayout != null) {
                            loadingLayout.setVisibility(View.GONE);
                        }
                        Toast.makeText(context, R.string.insert_daily_wallpaper_failed, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /** The settings icon: the system's wallpaper picker. */
    void onSettingsClick() {
        // Wrapping ACTION_SET_WALLPAPER in a chooser lets the user pick the picker app; NEW_TASK
        // lets it start from a non-activity context.
        Intent intent = Intent.createChooser(new Intent(Intent.ACTION_SET_WALLPAPER), null);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        if (dialog != null) {
            dialog.closeDialog(0);
        }
    }

    @Override
    void release() {
        // Cancels a load still pending when the holder is released, with interruption allowed.
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
    }
}
