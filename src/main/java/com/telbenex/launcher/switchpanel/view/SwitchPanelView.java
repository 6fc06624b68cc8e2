/*
 * Runs a full-screen quick-settings panel over the hosting Activity: a grid of toggles, system and
 * CM settings shortcuts, and a brightness seek bar. setModel must be called after construction. It
 * binds the two shortcuts and arms a one-shot layout listener that builds the grid adapter and
 * starts the scale-or-fade show animation. While attached, the view observes ShortcutBarManager2
 * and its own SwitchPanelModel, whose notifications carry lists of QuickSettingType; refreshItem
 * re-reads each type from the model and writes it into the adapter's item map through
 * updateItemState. Grid taps flip the shown state right away and then forward the type to
 * model.onItemClick.
 */
package com.telbenex.launcher.switchpanel.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cmcm.launcher.utils.LauncherUtils;
import com.cmcm.launcher.utils.ScreenUtils;
import com.cmcm.launcher.utils.ThreadManager;
import com.cmcm.launcher.utils.ThreadUtils;
import com.telbenex.basesdk.sp.impl.cross.commonpre.CommonPrefs;
import com.telbenex.infoc.userbehavior.UserBehaviorIpcManager;
import com.telbenex.launcher.Launcher;
import com.telbenex.launcher.LauncherHolder;
import com.telbenex.launcher.R;
import com.telbenex.launcher.menu.LauncherMenu;
import com.telbenex.launcher.notification.quicksetting.QuickSettingItem;
import com.telbenex.launcher.notification.quicksetting.QuickSettingType;
import com.telbenex.launcher.notification.shortcutbar.SettingsLauncher;
import com.telbenex.launcher.notification.shortcutbar.ShortcutBarManager2;
import com.telbenex.launcher.switchpanel.ShortcutPanelModel;
import com.telbenex.launcher.switchpanel.SwitchPanelModel;
import com.telbenex.launcher.switchpanel.view.adapter.SwitchPanelAdapter;
import com.telbenex.launcher.widget.KSeekBar;

import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

/**
 * The view is its own listener for the animator, clicks, touches, grid taps, the seek bar and
 * observer notifications, so every callback shares the fields below.
 */
public class SwitchPanelView extends RelativeLayout implements Animator.AnimatorListener, ValueAnimator.AnimatorUpdateListener, View.OnClickListener,
        View.OnTouchListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, SeekBar.OnSeekBarChangeListener,
        Observer {
    /**
     * Taken from the constructor's context by a cast, so building this view with a non-Activity
     * context throws ClassCastException.
     */
    private Activity activity;

    /**
     * Null until setModel; the layout listener, clicks and brightness handling all dereference it,
     * so setModel must come before the grid's first layout.
     */
    private ShortcutPanelModel model;
    /**
     * Started and observed in onAttachedToWindow and stopped in onDetachedFromWindow.
     */
    private SwitchPanelModel stateObservable;
    /**
     * Keeps attach and detach work from running twice, and makes refreshes and seek bar changes
     * no-ops while detached.
     */
    private boolean attached = false;

    private View contentBg;
    private View panelLayout;
    private GridView gridView;
    private View systemSettingsItem;
    private View cmSettingsItem;
    private KSeekBar brightnessBar;
    private TextView redNotifyView;
    private View seekbarLayout;

    private SwitchPanelAdapter adapter;

    private ValueAnimator animator;
    /**
     * Used both as the animator's length and as the refresh delay in update while the show
     * animation runs.
     */
    private int animDuration;
    /**
     * When true, the panel fades in through alpha with the animator's default interpolator instead
     * of scaling up with an accelerate-decelerate curve.
     */
    private boolean legacyAnimation;

    private View.OnLayoutChangeListener layoutChangeListener;
    /**
     * Holds the last Wi-Fi toggle requested from the grid; while non-null a request is pending,
     * and refreshItem compares it with the real Wi-Fi state before clearing it.
     */
    private QuickSettingItem wifiItem;

    public SwitchPanelView(Context context) {
        super(context);
        init(context);
    }

    public SwitchPanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SwitchPanelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public void setModel(ShortcutPanelModel model) {
        this.model = model;
        bindModel(getContext());
    }

    /**
     * The activity must be set before setupViews, which passes it to ScreenUtils to measure the
     * navigation bar.
     */
    private void init(Context context) {
        activity = (Activity) context;
        setupViews();
        stateObservable = new SwitchPanelModel(context);
    }

    @SuppressLint("NewApi")
    private void setupViews() {
        setBackgroundColor(0xB3000000);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        LayoutInflater mInflater = LayoutInflater.from(getContext());
        mInflater.inflate(R.layout.switch_panel_layout, this);

        contentBg = findViewById(R.id.content_bg);
        panelLayout = findViewById(R.id.switch_panel_layout);

        CommonPrefs commonPrefs = CommonPrefs.getInstance();
        // The navigation bar height is measured once and cached in prefs; it becomes the panel's
        // bottom padding so the content sits above the bar.
        if (!commonPrefs.hasNavBarHeight()) {
            commonPrefs.setNavBarHeight(ScreenUtils.getNavigationBarHeight(activity));
        }

        int nav_height = commonPrefs.getNavBarHeight();
        panelLayout.setPadding(0, (int) getResources().getDimension(R.dimen.workspace_margin_top), 0, nav_height);

        seekbarLayout = findViewById(R.id.switch_panel_seekbar_layout);
        gridView = (GridView)findViewById(R.id.switch_panel_grid);
        systemSettingsItem = findViewById(R.id.switch_panel_system_settings);
        cmSettingsItem = findViewById(R.id.switch_panel_cm_settings);
        redNotifyView = (TextView) cmSettingsItem.findViewById(R.id.red_notify);

        // The red dot stays until the CM settings shortcut is clicked, which stores the visited
        // flag.
        if (!CommonPrefs.getInstance().isSwitchPanelSettingsVisited()) {
            redNotifyView.setVisibility(View.VISIBLE);
        }

        brightnessBar = (KSeekBar)findViewById(R.id.switch_panel_bright);

        checkSdkVersion();

        animDuration = getResources().getInteger(R.integer.config_appsCustomizeZoomInTime);
        // The animator runs from 0 to 1; onAnimationUpdate maps that value onto scale or alpha.
        animator = ValueAnimator.ofFloat(0, 1);
        legacyAnimation = LauncherUtils.useSimpleAnimation();
        if (!legacyAnimation) {
            animator.setInterpolator(new AccelerateDecelerateInterpolator());
        }
        animator.setDuration(animDuration);
        animator.addListener(this);
        animator.addUpdateListener(this);

        if (!legacyAnimation) {
            // The pivot is placed at half the screen width and height so the scale animation grows
            // from the middle.
            panelLayout.setPivotX(ScreenUtils.getScreenWidth() / 2);
            panelLayout.setPivotY(ScreenUtils.getScreenHeight() / 2);
        }

        systemSettingsItem.setOnClickListener(this);
        cmSettingsItem.setOnClickListener(this);
        gridView.setOnItemClickListener(this);
        gridView.setOnItemLongClickListener(this);
        brightnessBar.setOnTouchListener(this);
        brightnessBar.setOnSeekBarChangeListener(this);
        seekbarLayout.setOnClickListener(this);

        // the adapter is created once the grid has been laid out, sized by the grid height
        layoutChangeListener = new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (adapter == null) {
                    // Only a layout with positive height builds the adapter; the listener still
                    // plays the animation and removes itself after this call either way.
                    if (bottom > top) {
                        QuickSettingType[] items = model.getQuickSettingTypes();
                        Map<QuickSettingType, QuickSettingItem> dataset = model.refreshItemStates();
                        int gridHeight = bottom - top;

                        // A quarter of the grid height is handed to the adapter, e.g. an 800 px
                        // grid passes 200.
                        adapter = new SwitchPanelAdapter(activity, dataset, items, gridHeight / 4);

                        // On Android N and later the adapter is attached through a 50 ms delayed
                        // post instead of directly inside the layout callback.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            ThreadManager.postDelayed(0, new Runnable() {
                                @Override
                                public void run() {
                                    gridView.setAdapter(adapter);
                                }
                            }, 50L);
                        } else {
                            gridView.setAdapter(adapter);
                        }
                    }
                }
                // Starting the animation here means the panel has its measured size before it
                // scales; removing the listener keeps this to one run per bindModel.
                playShowAnimation();
                gridView.removeOnLayoutChangeListener(layoutChangeListener);
            }
        };

    }

    private void checkSdkVersion() {
        int sdkVersion = Build.VERSION.SDK_INT;
    }

    /**
     * The entry point is sent as a string; callers pass 0 for the system settings shortcut and 1
     * for the CM settings shortcut.
     */
    private void reportSetting(int enter_place)
    {
        UserBehaviorIpcManager.getInstance().report(false, "launcher_setting_bottom", "value", "" + enter_place);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (attached) {
            return;
        }
        attached = true;
        // Both observables deliver their changes to update().
        ShortcutBarManager2.getInstance().addObserver(this);

        stateObservable.addObserver(this);
        stateObservable.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (!attached) {
            return;
        }
        attached = false;
        stateObservable.stop();
        stateObservable.deleteObserver(this);

        ShortcutBarManager2.getInstance().deleteObserver(this);
        // A running show animation is cancelled so it stops touching views that have left the
        // window.
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
    }

    /**
     * Each shortcut's tag holds its QuickSettingItem so onClick can read the type back; the layout
     * listener added at the end builds the adapter on the next layout.
     */
    private void bindModel(Context context) {
        QuickSettingItem sysItem = model.createSystemSettingsItem();
        systemSettingsItem.setTag(sysItem);
        ((TextView)systemSettingsItem.findViewById(R.id.name)).setText(sysItem.getTitle());
        ((ImageView)systemSettingsItem.findViewById(R.id.image)).setImageResource(sysItem.getIconResId());

        QuickSettingItem cmItem = model.createCmSettingsItem();
        cmSettingsItem.setTag(cmItem);
        ((TextView)cmSettingsItem.findViewById(R.id.name)).setText(cmItem.getTitle());
        ((ImageView)cmSettingsItem.findViewById(R.id.image)).setImageResource(cmItem.getIconResId());

        gridView.addOnLayoutChangeListener(layoutChangeListener);
    }

    /**
     * Cancelling first makes a repeat call restart the animation from 0.
     */
    public void playShowAnimation() {
        if (animator != null) {
            animator.cancel();
        }
        animator.start();
    }

    @Override
    public void onAnimationCancel(Animator animator) {

    }

    @Override
    public void onAnimationEnd(Animator animator) {

    }

    @Override
    public void onAnimationRepeat(Animator animator) {

    }

    @Override
    public void onAnimationStart(Animator animator) {

    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        // The panel scales or fades with the value, while the background always fades from 0 to 1.
        final float value = (Float) valueAnimator.getAnimatedValue();

        if (!legacyAnimation) {
            panelLayout.setScaleX(value);
            panelLayout.setScaleY(value);
        } else {
            panelLayout.setAlpha(value);
        }
        contentBg.setAlpha(value);
    }

    /**
     * Does nothing before the adapter exists or when the key is absent from its map; a null or
     * empty name keeps the current title, and the whole grid is redrawn afterwards.
     */
    public void updateItemState(QuickSettingType key, boolean isOpen, boolean isOnLine, String name) {
        if (adapter == null) {
            return;
        }
        Map<QuickSettingType, QuickSettingItem> dataset = adapter.getItemMap();
        if (dataset == null) {
            return;
        }
        QuickSettingItem item = dataset.get(key);
        if (item == null) {
            return;
        }
        item.setToggled(isOpen);
        item.setEnabled(isOnLine);
        if (!TextUtils.isEmpty(name)) {
            item.setTitle(name);
        }
        adapter.notifyDataSetChanged();
    }

    private void showBrightnessBar() {
        brightnessBar.setProgress(model.getBrightness());
        seekbarLayout.setVisibility(VISIBLE);
    }

    private void hideBrightnessBar() {
        seekbarLayout.setVisibility(GONE);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.switch_panel_system_settings) {
            QuickSettingItem item = (QuickSettingItem)systemSettingsItem.getTag();
            model.onItemClick(activity, item.getType());
            reportSetting(0);
        }
        else if (view.getId() == R.id.switch_panel_cm_settings) {
            QuickSettingItem item = (QuickSettingItem)cmSettingsItem.getTag();
            model.onItemClick(activity, item.getType());
            reportSetting(1);

            // On the first visit the red dot is hidden, the visited flag is saved, and a live, not
            // destroyed launcher gets a desktop bubble count of 1 on its menu.
            if (redNotifyView.getVisibility() == View.VISIBLE) {
                redNotifyView.setVisibility(View.GONE);
                CommonPrefs.getInstance().setSwitchPanelSettingsVisited(true);

                Launcher launcher = LauncherHolder.getInstance().getLauncher();
                if (launcher != null && !launcher.isDestroyed()) {
                    LauncherMenu menu = launcher.getLauncherMenu();
                    if (menu != null) {
                        menu.setDesktopBubbleCount(1);
                    }
                }
            }
        }
        else if (view.getId() == R.id.switch_panel_seekbar_layout) {
            // Tapping the seek bar's container dismisses the brightness bar.
            hideBrightnessBar();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        boolean wifi_new_item = false;
        QuickSettingItem item = (QuickSettingItem)adapter.getItem(position);
        // Disabled items ignore taps entirely, including the final model.onItemClick call.
        if (!item.isEnabled()) {
            return;
        }
        // The brightness level item only opens the seek bar; it is kept out of the generic toggle
        // below and still reaches model.onItemClick at the end.
        if (item.getType() == QuickSettingType.BrightnessLevel) {
            showBrightnessBar();
        }

        if (item.getType() == QuickSettingType.WifiOn) {
            String state_name = activity.getString(R.string.startup_wifion);
            // Turning Wi-Fi on from off keeps the item's title and forces the hotspot item off
            // with its default title; otherwise the title resets to the default Wi-Fi label.
            if (item.isToggled() == false) {
                state_name = item.getTitle();
                updateItemState(QuickSettingType.HotSpot, false, true, activity.getString(R.string.startup_hotspot));
            }
            updateItemState(item.getType(), !item.isToggled(), true, state_name);

            // Only a tap made while no Wi-Fi request is pending is forwarded to the model below;
            // later taps just change the display until refreshItem clears wifiItem.
            if (wifiItem == null) {
                wifi_new_item = true;
            }
            wifiItem = new QuickSettingItem(state_name, R.drawable.quickstart_wifi, QuickSettingType.WifiOn, item.isToggled(), true);
        }
        else if (item.getType() == QuickSettingType.HotSpot) {
            // Turning the hotspot on from off shows Wi-Fi as off under its default label, the
            // mirror of the Wi-Fi branch.
            if (item.isToggled() == false) {
                updateItemState(QuickSettingType.WifiOn, false, true, activity.getString(R.string.startup_wifion));
            }
            updateItemState(item.getType(), !item.isToggled(), true, item.getTitle());
        }
        else if (item.getType() == QuickSettingType.AdaptiveBrightness) {
            //adaptive brightness
            updateItemState(item.getType(), !item.isToggled(), true, item.getTitle());
            //brightness level is only available while adaptive brightness is off
            QuickSettingItem q = adapter.getItemMap().get(QuickSettingType.BrightnessLevel);
            // The level item's title is passed back unchanged so only its toggled and enabled
            // flags move with the adaptive switch.
            updateItemState(QuickSettingType.BrightnessLevel, !item.isToggled(), !item.isToggled(), q.getTitle());
        }
        else if ((item.getType() != QuickSettingType.SystemSettings) &&
                (item.getType() != QuickSettingType.GPS) &&
                (item.getType() != QuickSettingType.EffectsSettings) &&
                (item.getType() != QuickSettingType.MobileData) &&
                (item.getType() != QuickSettingType.BrightnessLevel) &&
                (item.getType() != QuickSettingType.Bluetooth))
        {
            // The types excluded above are not flipped here; their shown state changes only when
            // refreshItem re-reads them from the model.
            updateItemState(item.getType(), !item.isToggled(), true, item.getTitle());
        }

        if (item.getType() == QuickSettingType.WifiOn) {
            if (wifi_new_item) {
                model.onItemClick(activity, item.getType());
            }
        }
        else {
            model.onItemClick(activity, item.getType());
        }
    }

    /**
     * Skipped while detached. For Wi-Fi with a pending request, a mismatch between the requested
     * and system state resends the click; the request is then cleared, and if the system state
     * still differs from the grid, the method returns so the grid keeps showing the requested
     * state until a later notification.
     */
    private void refreshItem(QuickSettingType type) {
        if (!attached) {
            return;
        }
        if (type == QuickSettingType.WifiOn) {
            // a pending Wi-Fi toggle is re-sent if the system state does not match it yet
            if (wifiItem != null) {
                boolean wifi_item_state = wifiItem.isToggled();
                boolean wifi_new_state = SettingsLauncher.WifiToggle.isWifiEnabled();
                if (wifi_item_state != wifi_new_state) {
                    model.onItemClick(activity, type);
                }
            }
            if (wifiItem != null) {
                wifiItem = null;
                if (SettingsLauncher.WifiToggle.isWifiEnabled() != adapter.getItemMap().get(type).isToggled()) {
                    return;
                }
            }
        }
        QuickSettingItem item = model.buildItem(type);
        String name = item.getTitle();
        if (type == QuickSettingType.WifiOn) {
            // Wi-Fi that is off, or has an empty title, shows the default Wi-Fi label instead of
            // the model's title.
            if ((item.isToggled() == false) || (name.isEmpty())) {
                name = activity.getString(R.string.startup_wifion);
            }
        }

        updateItemState(type, item.isToggled(), true, name);

        if (type == QuickSettingType.AdaptiveBrightness) {
            // The brightness level item is enabled only while adaptive brightness is off; a null
            // name leaves its title as it is.
            updateItemState(QuickSettingType.BrightnessLevel, true, !item.isToggled(), null);
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        // The notification data must be a List of QuickSettingType; any other type throws
        // ClassCastException at this cast.
        final List<QuickSettingType> items = (List<QuickSettingType>) data;
        if (items == null || items.isEmpty()) {
            return;
        }
        if (!attached) {
            return;
        }

        // wait for the show animation to finish before refreshing
        int delay = 1;
        // Refreshes normally run after 1 ms, but while the show animation runs they wait a full
        // animDuration.
        if (animator != null && animator.isRunning()) {
            delay = animDuration;
        }

        ThreadUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The view may detach during the delay, so attachment is checked again before
                // refreshing.
                if (!attached) {
                    return;
                }
                for (QuickSettingType type : items) {
                    refreshItem(type);
                }
            }
        }, delay);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // The event is passed to the seek bar itself, and the bar hides as soon as the finger
        // lifts or the gesture is cancelled.
        if (view.getId() == R.id.switch_panel_bright) {
            view.onTouchEvent(event);
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                ;
            }
            else if ((event.getAction() == MotionEvent.ACTION_UP) ||
                     (event.getAction() == MotionEvent.ACTION_CANCEL)) {
                hideBrightnessBar();
            }
        }
        return false;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (!attached) {
            return;
        }
        // setProgress in showBrightnessBar also lands here, because fromUser is not checked; each
        // change is written to the model and the level item is re-read.
        model.setBrightness(progress);
        refreshItem(QuickSettingType.BrightnessLevel);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    public void refreshToggleStates() {
        // Does nothing until the grid adapter exists; only mobile data, the flashlight and Wi-Fi
        // are re-read.
        if (adapter != null) {
            refreshItem(QuickSettingType.MobileData);

            refreshItem(QuickSettingType.Flashlight);

            refreshItem(QuickSettingType.WifiOn);
        }
    }

    public void handleBack() {
        // Back closes an open brightness bar first; otherwise it finishes the activity with no
        // transition animation.
        if (seekbarLayout.getVisibility() == VISIBLE) {
            hideBrightnessBar();
        }
        else {
            activity.finish();
            activity.overridePendingTransition(0, 0);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        boolean isConsume = false;

        // Only the item whose id and position are both 2 consumes the long press; it opens the
        // system Wi-Fi settings screen by explicit component, and a failed launch is swallowed
        // while the press still counts as consumed.
        if (id == 2 && position == 2) {
            isConsume = true;
            try {
                final Intent intent = new Intent();
                intent.setClassName("com.android.settings",
                        "com.android.settings.Settings" + '$'
                                + "WifiSettingsActivity");
                activity.startActivity(intent);
            } catch (Exception e) {

            }
        }

        return isConsume;
    }

}
