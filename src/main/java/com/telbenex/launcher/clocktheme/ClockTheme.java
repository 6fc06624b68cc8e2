package com.telbenex.launcher.clocktheme;

import android.content.Context;

import com.cmcm.gl.engine.c3dengine.Scene;
import com.cmcm.gl.engine.c3dengine.objects.Plane;
import com.cmcm.gl.engine.texture.Texture;
import com.telbenex.launcher.R;
import com.telbenex.launcher.ah.theme.AlarmButtonSkin;
import com.telbenex.launcher.ah.theme.ThemeSkin;
import com.telbenex.launcher.ah.widget.AlarmButton;
import com.telbenex.launcher.cmbase.utils.ClockAppHelper;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * The 3-D clock theme: the skins and textures its sprites share, the observers of theme refreshes
 * and page changes (the clock's pages), and the alarm it opens.
 */
public class ClockTheme {

    /** A theme refresh (new colours, double-sided state): sprites redraw. */
    public interface ThemeObserver {
        void refresh();
    }

    /** The clock turned to another page; relative is the step from the last one. */
    public interface PageObserver {
        void onPageChanged(int currentPage, int relative);
    }

    /** The alarm button's icon regions, released and pressed. */
    public static class AlarmIcons {
        public final ThemeSkin.UvRegion upIcon;
        public final ThemeSkin.UvRegion downIcon;

        AlarmIcons(ThemeSkin.UvRegion upIcon, ThemeSkin.UvRegion downIcon) {
            this.upIcon = upIcon;
            this.downIcon = downIcon;
        }
    }

    /** The small widgets' sheet: seven weekday labels (Monday first), then the toggle's on and off. */
    public static class WidgetAtlas extends LabelSheet {
        WidgetAtlas(String[] labels) {
            super(labels, false);
        }

        public android.graphics.RectF getWeekdayRegion(int index) {
            return getFrame(index);
        }

        public android.graphics.RectF getToggleRegion(int index) {
            return getFrame(7 + index);
        }
    }

    private final Context context;
    public final Scene scene;
    public final AlarmButtonSkin alarmButtonSkin;
    public final AlarmIcons alarmIcons;
    public final ArrayList<AlarmButton> buttons = new ArrayList<AlarmButton>();
    public final Texture digitSheet;
    public final Texture dayTexture;
    public final Texture selectedDayTexture;
    private final LabelSheet amPmTexture;
    private WidgetAtlas widgetAtlas;
    private final ArrayList<Plane> sprites = new ArrayList<Plane>();
    private final ArrayList<ThemeObserver> themeObservers = new ArrayList<ThemeObserver>();
    private final ArrayList<PageObserver> pageObservers = new ArrayList<PageObserver>();
    private int currentPage;

    public ClockTheme(Context context, Scene scene) {
        this.context = context;
        this.scene = scene;
        alarmButtonSkin = new AlarmButtonSkin(context, scene);
        alarmIcons = new AlarmIcons(alarmButtonSkin.onLargeRegion, alarmButtonSkin.onSmallRegion);
        digitSheet = new LabelSheet(new String[] {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9"}, false);
        dayTexture = TextureUtils.loadTexture(R.drawable.clock_theme_day, "clock_theme_day");
        selectedDayTexture = TextureUtils.loadTexture(R.drawable.clock_theme_day_selected, "clock_theme_day_selected");
        DateFormatSymbols symbols = DateFormatSymbols.getInstance(Locale.getDefault());
        amPmTexture = new LabelSheet(symbols.getAmPmStrings(), true);
    }

    /** AM (frame 0) and PM (frame 1), one above the other. */
    public LabelSheet getAmPmTexture() {
        return amPmTexture;
    }

    public WidgetAtlas getWidgetAtlas() {
        if (widgetAtlas == null) {
            String[] days = DateFormatSymbols.getInstance(Locale.getDefault()).getShortWeekdays();
            String[] labels = new String[9];
            for (int i = 0; i < 7; i++) {
                // index 0 is Monday; Calendar's days run SUNDAY 1 .. SATURDAY 7
                labels[i] = days[(i + 1) % 7 + Calendar.SUNDAY];
            }
            labels[7] = context.getString(R.string.clock_theme_on);
            labels[8] = context.getString(R.string.clock_theme_off);
            widgetAtlas = new WidgetAtlas(labels);
        }
        return widgetAtlas;
    }

    /** A sprite of the theme's widgets: it follows the theme's double-sided state. */
    public void registerSprite(Plane sprite) {
        sprite.doubleSidedEnabled(DoubleSidedHelper.state.enabled);
        sprites.add(sprite);
    }

    public void addThemeObserver(ThemeObserver observer) {
        themeObservers.add(observer);
    }

    public void addPageObserver(PageObserver observer) {
        pageObservers.add(observer);
    }

    /** The theme changed: registered sprites and observers take it up. */
    public void refresh() {
        for (Plane sprite : sprites) {
            sprite.doubleSidedEnabled(DoubleSidedHelper.state.enabled);
        }
        for (ThemeObserver observer : new ArrayList<ThemeObserver>(themeObservers)) {
            observer.refresh();
        }
    }

    /** The clock shows page (the home screen's page): the time is redrawn. */
    public void setPage(int page) {
        int relative = page - currentPage;
        currentPage = page;
        for (PageObserver observer : new ArrayList<PageObserver>(pageObservers)) {
            observer.onPageChanged(page, relative);
        }
    }

    /** The alarm button: the device's alarms. */
    public void openAlarm() {
        ClockAppHelper.openDefaultClock(context);
    }
}
