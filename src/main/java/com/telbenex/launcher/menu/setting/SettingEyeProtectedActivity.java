/*
 * Shows the eye-protection sub-settings as a list and turns user changes into EyeProtectHelper
 * commands. onCreate reads the "key" and "from" extras, builds the title bar and list, loads the
 * items of the provider for that key, and registers a receiver whose
 * "eye_protect_on"/"eye_protect_off" broadcasts update EyeProtectManager and refresh the list. The
 * adapter is given a SubHandler, which reads each item's last change type and either switches
 * protection or sends the alpha value. onResume stops the helper's service when accessibility is
 * off and, from the second resume on, reports whether it is on.
 */
package com.telbenex.launcher.menu.setting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.cmcm.launcher.utils.DisplayUtils;
import com.telbenex.launcher.R;
import com.cmcm.launcher.app.FixBackPressActivity;
import com.telbenex.launcher.eyeprotect.EyeProtectHelper;
import com.telbenex.launcher.eyeprotect.EyeProtectManager;
import com.telbenex.launcher.eyeprotect.EyeProtectSettingItem;
import com.telbenex.infoc.userbehavior.UserBehaviorIpcManager;
import com.telbenex.launcher.menu.setting.item.AbstractSettingItem;
import com.telbenex.launcher.menu.setting.item.SettingItem;
import com.telbenex.launcher.menu.setting.provider.ISubSettingProvider;
import com.telbenex.launcher.menu.setting.provider.SubSettingProviderFactory;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

public class SettingEyeProtectedActivity extends FixBackPressActivity
        implements KSwitchLinearView.OnSwitchChangeListener, KTitle.BackListener {
    private ISubSettingProvider subSettingProvider;
    private EyeSettingAdapter adapter;
    private ListView listView;
    private KTitle titleBar;
    private EyeProtectReceiver receiver;

    /**
     * Selects the provider in loadSubSettings; when it is null or empty, readIntent backs out of
     * the screen.
     */
    private String settingKey;
    private SubHandler handler;
    /**
     * A value of 0 is treated as a missing "from" extra; otherwise it is passed to
     * switchEyeProtect.
     */
    private int fromSource;
    /**
     * Holds the last matching item from the provider; a null value turns off the resume reporting.
     */
    private EyeProtectSettingItem eyeProtectSetting;

    // 用来在onResume的方法中不重复汇报
    private boolean firstResume = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Has to exist before loadSubSettings, because the adapter is built with it.
        handler = new SubHandler(this);
        // readIntent may call finish or onBackPressed, but onCreate keeps going, so the views and
        // the receiver are still set up.
        readIntent();
        setContentView(R.layout.activity_setting_sub);
        initViews();
        // Runs after initViews, which assigns listView.
        loadSubSettings();
        setupWindowFlags();
        receiver = new EyeProtectReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("eye_protect_on");
        filter.addAction("eye_protect_off");
        // Paired with unregisterReceiver in onDestroy.
        registerReceiver(receiver, filter);
    }

    private void setupWindowFlags() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    private void initViews() {
        titleBar = (KTitle) findViewById(R.id.k_title);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // The cast requires the title's parent to be a LinearLayout. The params are changed in
            // place without calling setLayoutParams.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)titleBar.getLayoutParams();
            // The height grows by the status bar height and the same amount goes to top padding,
            // so the title content stays below the translucent status bar that setupWindowFlags
            // enables.
            params.height += getStatusBarHeight();
            params.gravity = Gravity.CENTER_VERTICAL;
            titleBar.setPadding(0, getStatusBarHeight(), 0, 0);
        }

        titleBar.setTitle(R.string.cmlocker_eye_protect_category_title);
        titleBar.setonBackListener(this);
        listView = (ListView) findViewById(R.id.lv_setting_sub);
    }

    private int getStatusBarHeight() {
        Resources resources = getResources();
        // getIdentifier returns 0 when the platform has no such dimen, and the code then falls
        // back to 25 dp converted to pixels.
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return resources.getDimensionPixelSize(resourceId);
        }
        return DisplayUtils.toPixelsInt(this, 25);
    }

    private void readIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            settingKey = intent.getStringExtra("key");
            fromSource = intent.getIntExtra("from", 0);
            // from是必填参数，暂时使用这种粗暴方式来判断是否传递了from的值
            if (fromSource == 0) {
                finish();
            }
        }

        // This also triggers when there is no intent, because settingKey then stays null.
        if (TextUtils.isEmpty(settingKey)) {
            onBackPressed();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (null != handler) {
            // Clears pending messages so that no switch or alpha command runs after the screen is
            // gone.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        unregisterReceiver(receiver);

    }

    private void loadSubSettings() {
        List<SettingItem> itemList;
        try {
            // Provider creation failures and null pointers are caught and printed, and the list is
            // then left without an adapter.
            subSettingProvider = SubSettingProviderFactory.createProvider(settingKey);
            itemList = subSettingProvider.getItems();

            List<AbstractSettingItem> eyeItemList = new ArrayList<AbstractSettingItem>();
            for (SettingItem item : itemList) {
                if (item instanceof AbstractSettingItem) {
                    eyeItemList.add((AbstractSettingItem) item);
                    // Every AbstractSettingItem is cast to EyeProtectSettingItem; if several
                    // match, the last one is kept.
                    eyeProtectSetting = (EyeProtectSettingItem) item;
                }
            }
            adapter = new EyeSettingAdapter(SettingEyeProtectedActivity.this, handler, eyeItemList);
            listView.setAdapter(adapter);

        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed2() {
        onBackPressed();
    }

    @Override
    public void onSwitchChanged(KLinearView kView, Object result, boolean[] status) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        reportNightShiftIntro();
        // Refreshes rows whose state may have changed while the screen was hidden, such as the
        // accessibility state.
        adapter.notifyDataSetChanged();
    }

    private void reportNightShiftIntro() {
        if (eyeProtectSetting != null) {
            boolean isAccessibilityEnabled = EyeProtectHelper.getInstance().isAccessibilityEnabled();
            // 无障碍功能未开启时停止服务
            if(!isAccessibilityEnabled){
                EyeProtectHelper.getInstance().stopService();
            }
            // 非首次onResume时汇报用户是否已经打开了无障碍模式
            if (!firstResume) {
                // Reported as 1 when accessibility is enabled and 2 when it is not.
                int accessibilityResult = isAccessibilityEnabled ? 1 : 2;
                UserBehaviorIpcManager.getInstance().report(false, "launcher_nightshift_intro_show",
                        "display", "",
                        "click", "",
                        "access", "" + accessibilityResult);
            } else {
                // The first resume, coming straight from onCreate, only clears the flag and
                // reports nothing.
                firstResume = false;
            }
        }

    }

    public static class SubHandler extends Handler {
        /**
         * A SoftReference, so a queued message does not keep the activity strongly reachable. The
         * no-arg constructor leaves it null.
         */
        private final SoftReference<SettingEyeProtectedActivity> activityRef;

        public SubHandler() {
            this.activityRef = null;
        }

        public SubHandler(SettingEyeProtectedActivity activity) {
            activityRef = new SoftReference<SettingEyeProtectedActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Drops messages without an item; the methods below cast obj to EyeProtectSettingItem.
            if (!(msg.obj instanceof AbstractSettingItem)) {
                return;
            }
            EyeProtectSettingItem.ChangeType settingType = getSettingType(msg);
            // For example, an item whose last change was CLICK_KSWITCH goes to handleSwitchClick.
            // Other change types are ignored.
            switch (settingType) {
                case CLICK_KSWITCH:
                    handleSwitchClick(msg);
                    break;
                case ADJUST_COLOR_ALPHA_VALUE:
                    adjustColorAlpha(msg);
                    break;
                default:
                    break;
            }
        }

        private EyeProtectSettingItem.ChangeType getSettingType(Message msg) {
            EyeProtectSettingItem item = (EyeProtectSettingItem) msg.obj;
            return item.getLastChangeType();
        }

        private void adjustColorAlpha(Message msg) {
            EyeProtectSettingItem eyeProtectSettingItem = (EyeProtectSettingItem) msg.obj;
            // Sends the item's progress straight to the helper, without needing the activity.
            EyeProtectHelper.getInstance().sendAlphaCommand(eyeProtectSettingItem.getProgress());
        }

        private void handleSwitchClick(Message msg) {
            EyeProtectSettingItem item = (EyeProtectSettingItem) msg.obj;
            EyeProtectSettingItem.ChangeType changeType = item.getLastChangeType();
            boolean checked;
            // Returns quietly once the activity has been reclaimed.
            SettingEyeProtectedActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }

            if (changeType == EyeProtectSettingItem.ChangeType.CLICK_KSWITCH) {
                // The item's state is unboxed as a Boolean and used as the new on or off value,
                // together with the stored from value.
                checked = (Boolean)item.getState();
                EyeProtectHelper.getInstance().switchEyeProtect(activityRef.get(), checked, activityRef.get().fromSource);
            }
        }

    }

    /**
     * An inner class, so it reads the outer activity's adapter.
     */
    private class EyeProtectReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("eye_protect_on".equals(intent.getAction())) {
                EyeProtectManager.getInstance().setEnabled(true);
            } else if ("eye_protect_off".equals(intent.getAction())) {
              EyeProtectManager.getInstance().setEnabled(false);
            }
            // Runs after either registered action, so the list redraws with the new enabled flag.
            adapter.notifyDataSetChanged();
        }
    }
}
