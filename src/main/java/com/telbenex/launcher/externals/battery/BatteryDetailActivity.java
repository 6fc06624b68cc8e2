/*
 * Shows a battery detail screen: health, capacity, temperature, voltage and technology read from
 * BatteryStatus, a back button, and a recommendation footer that opens the store. onCreate must
 * look up every view before the setters fill them, and it builds the footer last.
 */
package com.telbenex.launcher.externals.battery;

import android.os.BatteryManager;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cmcm.launcher.app.FixBackPressActivity;
import com.telbenex.launcher.externals.battery.stats.BatteryStatus;
import com.telbenex.launcher.externals.battery.stats.BatteryUtils;
import com.telbenex.launcher.externals.battery.stats.IntentHelper;

public class BatteryDetailActivity extends FixBackPressActivity {

    private TextView healthText;
    private TextView powerText;
    private TextView temperatureText;
    private TextView voltageText;
    private TextView batteryTypeText;

    private TextView titleText;
    private ImageView backButton;
    Button recommendButton;

    /**
     * A store link to the English Battery Doctor listing, carrying referrer source 10000143.
     */
    private final String marketUrl = "market://details?id=com.drarivik.kbatterydoctor_en&referrer=utm_source%3D10000143";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kbd_activity_battery_detail);

        healthText = (TextView) findViewById(R.id.kbd_health_status_textview);
        powerText = (TextView) findViewById(R.id.kbd_power_textview);
        temperatureText = (TextView) findViewById(R.id.kbd_temperature_textview);
        voltageText = (TextView) findViewById(R.id.kbd_voltage_textview);
        batteryTypeText = (TextView) findViewById(R.id.kbd_battery_type_textview);

        backButton = (ImageView) findViewById(R.id.kbd_btn_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        titleText = (TextView) findViewById(R.id.kbd_action_bar_label);
        titleText.setText(R.string.kbd_detail_title);

        recommendButton = (Button) findViewById(R.id.kbd_recommend_btn);
        // initRecommendFooter finds a button with this same id inside the footer layout. If it is
        // this view, its later listener replaces this one, since a View keeps only one click
        // listener.
        recommendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentHelper.openUrl(BatteryContext.getContext(), marketUrl, true);
            }
        });

        setHealthStatus(BatteryStatus.getHealth());
        setPowerLevel(BatteryStatus.getLevel());
        setTemperature(BatteryStatus.getTemperature());
        setVoltage(BatteryStatus.getVoltageText());
        setBatteryType(BatteryStatus.getTechnology());

        initRecommendFooter();
    }

    /**
     * Health codes not listed, such as cold, leave the text at the layout's default.
     */
    private void setHealthStatus(int healthStatus) {
        switch (healthStatus) {
            case BatteryManager.BATTERY_HEALTH_GOOD:
                healthText.setText(R.string.kbd_detail_health_good);
                break;
            case BatteryManager.BATTERY_HEALTH_OVERHEAT:
                healthText.setText(R.string.kbd_detail_health_overheat);
                break;
            case BatteryManager.BATTERY_HEALTH_DEAD:
                healthText.setText(R.string.kbd_detail_health_dead);
                break;
            case BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE:
                healthText.setText(R.string.kbd_detail_health_over_voltage);
                break;
            case BatteryManager.BATTERY_HEALTH_UNKNOWN:
            case BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE:
                healthText.setText(R.string.kbd_detail_health_unknown);
                break;
        }
    }

    /**
     * level is only logged. The text comes from the reported capacity, and a capacity of 0 shows a
     * fixed fallback string instead of a number.
     */
    private void setPowerLevel(int level) {
        Log.d("tag", "level " + level);
        int batteryCapacity = BatteryUtils.getBatteryCapacity(getApplicationContext());
        if (batteryCapacity == 0) {
            powerText.setText(R.string.kbd_detail_power_100);
        } else {
            powerText.setText(getString(R.string.kbd_detail_battery_capacity_value, batteryCapacity));
        }
    }

    /**
     * The parameter is only logged; the text is built from a fresh BatteryStatus.getTemperature
     * reading.
     */
    private void setTemperature(float temperature) {
        String sTemperature = formatTemperature(BatteryStatus.getTemperature());
        temperatureText.setText(sTemperature);
        Log.d("tag", "temperature " + temperature);
    }

    private void setVoltage(String voltage) {
        voltageText.setText(voltage);
        Log.d("tag", "voltage " + voltage);
    }

    private void setBatteryType(String batteryType) {
        batteryTypeText.setText(batteryType);
        Log.d("tag", "batteryType " + batteryType);
    }

    /**
     * 30.0 °C becomes 1.8 × 30 + 32 = 86, giving "30.0°C/86.0°F". String.format uses the default
     * locale, so the decimal separator can be a comma. Any formatting exception falls back to the
     * unknown string.
     */
    public static String formatTemperature(float celcius) {
        float fahrenheit = (float) (1.8 * celcius + 32);
        try {
            return String.format("%.1f°C", celcius) + String.format("/%.1f°F", fahrenheit);
        } catch (Exception e) {
            return BatteryContext.getContext().getString(R.string.kbd_detail_unknown);
        }
    }

    /**
     * The shared recommend layout setup runs before this screen's title and button text are set,
     * so the texts below are applied last.
     */
    private View initRecommendFooter() {
        LinearLayout layout = (LinearLayout) findViewById(R.id.kbd_detail_footer_lyt);
        TextView title = (TextView) layout.findViewById(R.id.kbd_recommend_title);
        Button btn = (Button) layout.findViewById(R.id.kbd_recommend_btn);

        com.telbenex.launcher.externals.battery.stats.BatteryUtils.setupRecommendLayout(layout);
        title.setText(Html.fromHtml(getString(R.string.kbd_rooter_recommend_detail_title)));
        btn.setText(getString(R.string.kbd_rooter_recommend_detail_btn));

        btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the store with referrer source 10000143 and the value "2" as the second
                // argument.
                IntentHelper.openMarketWithReferrer(BatteryContext.getContext(), "10000143", "2");
            }
        });
        return layout;
    }
}
