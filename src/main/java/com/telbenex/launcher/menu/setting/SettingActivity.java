/*
 * Hosts the launcher settings screen by wiring a view, the settings store from UpgradeSettings and
 * a presenter that observes both. onCreate builds the view first, then the presenter, then
 * attaches the presenter to the view, to the store through applyRule, and to the activity's own
 * EventBus2 registration; onDestroy detaches it from those same three. The lifecycle callbacks
 * forward to the view and the presenter, and two usage events are reported when the screen is
 * created.
 */
package com.telbenex.launcher.menu.setting;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.c.SettingsStore;
import com.c.MessageListener;
import com.c.MessageType;
import com.alterel.util.CommonUtils;
import com.telbenex.business.sdk.utils.DimenUtils;
import com.telbenex.launcher.R;
import com.cmcm.launcher.app.FixBackPressActivity;
import com.telbenex.basesdk.sp.impl.cross.settingsmodel.UpgradeSettings;
import com.telbenex.infoc.userbehavior.UserBehaviorIpcManager;

/**
 * Activity for settings
 */
public class SettingActivity extends FixBackPressActivity implements MessageType {

    /**
     * Created in onCreate; onResume, onStop and onDestroy use it without a null check.
     */
    private SettingsPresenter presenter;
    /**
     * Set at the start of onDestroy and read by isDestroyed on API levels where the framework
     * method does not exist.
     */
    private boolean destroyed = false;
    private SettingsStore settingsModel;
    /**
     * Taken from the "newEffects" intent extra, and stays false when there is no intent or no
     * extra.
     */
    boolean newEffects = false;
    private SettingsView2 settingsView;

    /**
     * Runs after settingsView.onCreate() in onCreate because the lookups below need the views in
     * place; below KitKat top_bar_view is used without a null check.
     */
    private void setupWindow() {
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                // Any exception here is swallowed so that the view lookups below still run.
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            } catch (Exception e) {

            }
        }
        View view = findViewById(R.id.top_bar_view);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            view.setBackgroundColor(getResources().getColor(R.color.transparent));
        }

        View titleBar = findViewById(R.id.k_title);
        if (titleBar != null) {
            // The cast requires k_title to sit inside a FrameLayout, otherwise it throws
            // ClassCastException.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)titleBar.getLayoutParams();
            // Fixed 25 dp offset applied on every API level, not measured from the real status
            // bar.
            params.topMargin = DimenUtils.dpToPx(25);
            titleBar.setLayoutParams(params);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            newEffects = intent.getBooleanExtra("newEffects", false);
        }

            settingsView = new SettingsView(this);
            settingsView.onCreate();

            // Reported before the store and presenter exist, so it depends on nothing they set up.
            reportDisplay();

            settingsModel = UpgradeSettings.getInstance();

            presenter = new SettingsPresenter(this, settingsView, settingsModel);

            settingsView.registerObserver(presenter);
            // Paired with revokeRule in onDestroy; skipping either leaves the store holding the
            // presenter.
            settingsModel.applyRule(presenter);
            registerObserver(presenter);

        setupWindow();
        UserBehaviorIpcManager.getInstance().report(
                false, "launcher_settings_show", "result", "1");
    }

    private void reportDisplay(){
        // Fixed at 0, so the "click" field is always reported as "0".
        int displayFlag = 0;
        UserBehaviorIpcManager.getInstance().report(
                false, "launcher_settings_display", "display",
                "1", "click", String.valueOf(displayFlag));
    }

    @Override
    protected void onResume() {
        super.onResume();
        settingsView.onResume();
        // Runs before presenter.onResume, so the presenter always sees the store enabled.
        settingsModel.setEnabled(true);
        presenter.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();

        settingsView.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        presenter.onStop();
    }

    @Override
    protected void onDestroy() {
        // Set before super.onDestroy so that isDestroyed returns true during teardown on old API
        // levels.
        destroyed = true;
        super.onDestroy();
        presenter.onDestroy();
        settingsView.unregisterObserver(presenter);
        settingsModel.revokeRule(presenter);

        unregisterObserver(presenter);
    }

    @Override
    public boolean registerObserver(MessageListener listener) {
        // Registration is keyed by this activity as well as the listener, and unregisterObserver
        // must pass the same pair.
        return EventBus2.getInstance().register(this, listener);
    }

    @Override
    public boolean unregisterObserver(MessageListener listener) {
        return EventBus2.getInstance().unregister(this, listener);
    }

    @Override
    public boolean isDestroyed() {
        // Activity.isDestroyed exists only from API 17; older devices fall back to the field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return super.isDestroyed();
        }

        return destroyed;
    }

    /**
     * Some places in欧盟 do not allow to run
     */
    @Override
    protected boolean isForbidCreate() {
        return CommonUtils.isEuropeUnionFlow(this);
    }

}
