/*
 * Shows a weather condition tip as a GL banner inside a CellLayout and reports when it is shown,
 * clicked and dismissed. After inflation, bindReminder fills in the icon and text, records the
 * show time and stores the tip in a view tag. onClick reads that tag back to report how long the
 * tip was shown, then opens the detail screen or cancels the notification, and asks the reminder
 * manager to refresh. onMeasure fixes the height and places the banner vertically using the values
 * given to setLayoutOffsets and setOffsetPosition.
 */
package com.telbenex.launcher.weather;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import com.cmcm.gl.view.GLView;
import com.cmcm.gl.widget.GLImageView;
import com.cmcm.gl.widget.GLTextView;
import com.cmcm.launcher.utils.logging.Logger2;
import com.telbenex.basesdk.sp.impl.cross.settingsmodel.UpgradeSettings;
import com.telbenex.infoc.userbehavior.UserBehaviorIpcManager;
import com.telbenex.launcher.CellLayout;
import com.telbenex.launcher.R;
import com.telbenex.launcher.cmbase.WallpaperUtils;
import com.telbenex.launcher.customui.reminderview.BaseReminderView;
import com.telbenex.theme.ThemeManager;

import java.text.SimpleDateFormat;
import java.util.Date;

import uk.co.chrisjenx.calligraphy.TypefaceUtils;

public class WeatherReminderView extends BaseReminderView implements GLView.OnClickListener {
    /**
     * Two-element copies of the caller's array; onMeasure reads only element 1, to set the Y
     * position.
     */
    private int[] anchorPosition;
    /**
     * Read only by refreshColorFilter, which skips the weather icon while this is null.
     */
    private WeatherInfo weatherData;
    private int topOffset;
    private int bottomOffset;
    private GLTextView reminderContent;
    private GLTextView alertContent;
    private GLImageView closeButton;
    private GLImageView weatherImage;
    private GLImageView alertImage;
    /**
     * The default of 50 is replaced in init by the weather_reminder_height dimension in pixels,
     * which onMeasure uses as the exact height.
     */
    private int height = 50;
    private int[] offsetPosition;
    /**
     * Set in bindReminder; reportReminderResult subtracts it to get the minutes shown.
     */
    private long showTime;
    private Typeface typeface;
    /**
     * Set on each click, "1" for the banner and "2" for the close button.
     */
    public String clickSource;

    public WeatherReminderView(Context context) {
        super(context);
        init();
    }

    public WeatherReminderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WeatherReminderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public WeatherReminderView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Each constructor runs this, so the arrays exist before the offset setters or onMeasure use
     * them, and the typeface exists before onFinishInflate applies it.
     */
    private void init() {
        anchorPosition = new int[2];
        offsetPosition = new int[2];
        height = getContext().getResources().getDimensionPixelSize(R.dimen.weather_reminder_height);
        typeface = TypefaceUtils.load(getContext().getAssets(), "sans-serif-light");
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        reminderContent = (GLTextView) findViewById(R.id.reminder_content);
        alertContent = (GLTextView) findViewById(R.id.alert_content);
        closeButton = (GLImageView) findViewById(R.id.reminder_close_btn);
        weatherImage = (GLImageView) findViewById(R.id.weather_image);
        alertImage = (GLImageView) findViewById(R.id.weather_alert_image);
        // The banner and its close button share one listener; onClick tells them apart by view id.
        setOnClickListener(this);
        closeButton.setOnClickListener(this);
        reminderContent.setTypeface(typeface);
        alertContent.setTypeface(typeface, Typeface.BOLD);
    }

    /**
     * 初始化WeatherReminderView
     * @param context context
     * @param tip reminder
     * @return 成功则返回true，否则返回false
     */
    public boolean bindReminder(Context context, WeatherTip tip) {
        // Any WeatherTip that is not a ConditionTip fails here with a ClassCastException.
        WeatherTipLoader.ConditionTip reminder = (WeatherTipLoader.ConditionTip) tip;
        boolean present = false;
        if (isReminderPresent(context, reminder)) {
            present = true;
            // The background must be a GradientDrawable, and it is recolored in place to a fixed
            // color.
            GradientDrawable background = (GradientDrawable) this.getBackground();
            background.setColor(0xFF0D8DFF);
            weatherImage.setImageResource(reminder.getIconRes());
            reminderContent.setVisibility(VISIBLE);
            reminderContent.setText(reminder.displayText);
            alertContent.setVisibility(GONE);
            alertImage.setVisibility(GONE);
            // Clears any tint from an earlier refreshColorFilter, so a newly bound tip shows
            // untinted.
            weatherImage.clearColorFilter();
            alertImage.clearColorFilter();
            closeButton.clearColorFilter();

            showTime = System.currentTimeMillis();
            // The tag is how onClick gets the tip back; it stays unset when the tip is not shown.
            setTag(R.id.reminder_view_tag_key, tip);

            // "appear" is the current hour in 24-hour form, for example "09" at 9:15.
            UserBehaviorIpcManager.getInstance().report(false, "launcher_wea_remind_widgetshow",
                    "class", reminder.getDisplayType() + "",
                    "appear", new SimpleDateFormat("HH").format(new Date()));
        }
        return present;
    }

    /**
     * True only when the tip's widgetVisible flag is set and the upgrade setting for weather
     * widget notices is on; the setting is not read when the flag is false.
     */
    private boolean isReminderPresent(Context context, WeatherTipLoader.ConditionTip reminder) {
        boolean retValue = false;
        Logger2.warn("reminder", "contrlReminderPresent() widgetVisible == " + reminder.widgetVisible);
        if (reminder.widgetVisible) {
            retValue = UpgradeSettings.getInstance().isSettingWeatherShowWidgetNoti();
        }
        return retValue;
    }

    /**
     * "last" is whole minutes by integer division: 150,000 ms gives 150 s and then 2. result is 1
     * for a banner click and 0 for a close.
     */
    private void reportReminderResult(WeatherTip reminder, int result) {
        UserBehaviorIpcManager.getInstance().report(false, "launcher_wea_remind_widget",
                "class", reminder.getDisplayType() + "",
                "last", (System.currentTimeMillis() - showTime) / 1000 / 60 + "",
                "result", result + "");
    }

    @Override
    public void onClick(GLView v) {
        // Null if no tip was ever bound, so both branches check it before reporting.
        WeatherTip reminder = (WeatherTip) getTag(R.id.reminder_view_tag_key);
        switch (v.getId()) {
            case R.id.container_weather_reminder:
                clickSource = "1";
                if (reminder != null) {
                    reportReminderResult(reminder, 1);
                    // Only type 1 tips open the detail screen and trigger a refresh; for other
                    // types the click is only reported.
                    if (reminder.type == 1) {
                        openDetail(reminder);
                        WeatherReminderManager.getInstance().refresh(getContext());
                    }
                }
                break;
            case R.id.reminder_close_btn:
                clickSource = "2";

                if (reminder != null) {
                    reportReminderResult(reminder, 0);
                    NotificationManager manager = (NotificationManager)
                            getContext().getSystemService(Context.NOTIFICATION_SERVICE);
                    // Cancels the posted notification whose id matches the tip's.
                    manager.cancel(reminder.getId());
                }

                // Runs even when no tip is bound.
                WeatherReminderManager.getInstance().refresh(getContext());
                break;
            default:
                break;
        }
    }

    private void openDetail(WeatherTip reminder) {
        Intent intent = new Intent(getContext(), WeatherDetailedActivity.class);
        intent.putExtra("notifyId", reminder.getId());
        // source_from is always 2 when the detail screen is opened from this view.
        intent.putExtra("source_from", 2);
        getContext().startActivity(intent);
    }

    /**
     * A null array or one whose length is not 2 leaves the previous anchor in place, but the two
     * offsets are still stored.
     */
    public void setLayoutOffsets(int[] anchorPosition, int topOffset, int bottomOffset) {
        if (anchorPosition != null && anchorPosition.length == 2) {
            this.anchorPosition[0] = anchorPosition[0];
            this.anchorPosition[1] = anchorPosition[1];
        }
        this.topOffset = topOffset;
        this.bottomOffset = bottomOffset;
    }

    public void setOffsetPosition(int[] offsetPosition) {
        if (offsetPosition != null && offsetPosition.length == 2) {
            this.offsetPosition[0] = offsetPosition[0];
            this.offsetPosition[1] = offsetPosition[1];
        }
    }

    /**
     * Expects CellLayout.LayoutParams. Width comes from the incoming spec, height is fixed, X is 0
     * and Y is anchor[1] - offset[1] + bottomOffset; for example 800 - 200 + 20 = 620. Both sizes
     * are then passed as EXACTLY.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        CellLayout.LayoutParams layoutParams = (CellLayout.LayoutParams) this.getLayoutParams();
        layoutParams.width = MeasureSpec.getSize(widthMeasureSpec);
        int newWidthSpec = MeasureSpec.makeMeasureSpec(layoutParams.width, MeasureSpec.EXACTLY);
        layoutParams.height = height;
        layoutParams.setX(0);
        layoutParams.setY(anchorPosition[1] - offsetPosition[1] + bottomOffset);
        int newHeightSpec = MeasureSpec.makeMeasureSpec(layoutParams.height, MeasureSpec.EXACTLY);
        super.onMeasure(newWidthSpec, newHeightSpec);
    }

    /**
     * Falls back to a default icon resource when there is no weather data.
     */
    private int getIconResId(WeatherInfo weather) {
        return weather == null ?
                R.drawable.weather_icon_qing : weather.getIconRes(false, false);
    }

    /**
     * Falls back to a theme bitmap when there is no weather data; either path may return null.
     */
    private Bitmap getIconBitmap(WeatherInfo result) {
        return result == null ?
                ThemeManager.getInstance().getBitmap("qing_upgrade") : result.getIconBitmap(false, false);
    }

    /**
     * On a dark wallpaper, the close button, and the weather icon if there is weather data, are
     * multiplied by the label shadow color. The bitmap is preferred, with the resource icon used
     * when the bitmap is null. On a light wallpaper the filters are cleared.
     */
    public void refreshColorFilter() {
        if (WallpaperUtils.isDarkWallpaper) { //wallpaper dark: shadow color
            if (weatherData != null) {
                Bitmap icon = getIconBitmap(weatherData);
                if (icon != null) {
                    weatherImage.setImageBitmap(icon);
                } else {
                    weatherImage.setImageResource(getIconResId(weatherData));
                }
                weatherImage.setColorFilter(WallpaperUtils.labelShadowColor,
                        PorterDuff.Mode.MULTIPLY);
            }
            closeButton.setColorFilter(WallpaperUtils.labelShadowColor,
                    PorterDuff.Mode.MULTIPLY);
        } else {
            if (weatherData != null) {
                weatherImage.clearColorFilter();
            }
            closeButton.clearColorFilter();
        }
    }
}
