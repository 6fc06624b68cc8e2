/*
 * Singleton that forwards performance-setting changes to the provider's handler and redraws that
 * setting's compact switch row. Whether the row's divider, spacer and bottom parts show depends on
 * ChargeConfig.isChargeEnabled.
 */
package com.telbenex.launcher.eyeprotect;

import android.os.Message;
import android.view.View;

import com.protection.ProtectionSettingsSource;
import com.telbenex.launcher.charge.ChargeConfig;
import com.telbenex.launcher.menu.setting.holder.CompactSwitchItemHolder;
import com.telbenex.launcher.menu.setting.provider.PerformanceDataProvider;

public class PerformanceController {

    private static PerformanceController instance = new PerformanceController();

    public static PerformanceController getInstance() {
        return instance;
    }

    private PerformanceController() {
    }

    /**
     * provider must not be null; the message, carrying the provider in obj, is sent only when
     * subHandler is set.
     */
    public void notifyDataChanged(PerformanceDataProvider provider) {
        Message msg = Message.obtain();
        msg.obj = provider;
        if (provider.subHandler != null) {
            provider.subHandler.sendMessage(msg);
        }
    }

    public void updateView(PerformanceDataProvider provider) {
        CompactSwitchItemHolder holder = provider != null ? provider.getCompactViewHolder() : null;
        if (holder != null) {
            int type = provider.getSettingId();
            // Only setting id 16 is handled; any other id leaves the holder unchanged.
            if (type == 16) {
                // With charging enabled, all four parts show and the switch mirrors whether
                // ProtectionSettingsSource is enabled.
                if (ChargeConfig.isChargeEnabled()) {
                    holder.dividerView.setVisibility(View.VISIBLE);
                    holder.spaceView.setVisibility(View.VISIBLE);
                    holder.bottomView.setVisibility(View.VISIBLE);
                    holder.titleText.setVisibility(View.VISIBLE);
                    holder.switchView.setChecked(ProtectionSettingsSource.getInstance().isEnabled());
                } else {
                    // INVISIBLE keeps each part's layout space, so the row height stays the same;
                    // the title stays visible and the switch state is not touched.
                    holder.dividerView.setVisibility(View.INVISIBLE);
                    holder.spaceView.setVisibility(View.INVISIBLE);
                    holder.bottomView.setVisibility(View.INVISIBLE);
                    holder.titleText.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
