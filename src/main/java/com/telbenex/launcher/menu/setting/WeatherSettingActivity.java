/*
 * Shows one switch for Fahrenheit, read from CommonPrefs; a flip stores the new value and then
 * notifies the bus, so listeners read the stored unit.
 */
package com.telbenex.launcher.menu.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.cmcm.launcher.app.FixBackPressActivity;
import com.telbenex.basesdk.sp.impl.cross.commonpre.CommonPrefs;
import com.telbenex.launcher.R;

/**
 * Weather settings: the temperature unit. A change is announced on KeyedEventBus under
 * "temperature_unit", which the weather widgets listen to.
 */
public class WeatherSettingActivity extends FixBackPressActivity implements KTitle.BackListener,
        KSwitchLinearView.OnSwitchChangeListener {

    public static void start(Context context, int from) {
        Intent intent = new Intent(context, WeatherSettingActivity.class);
        // The caller's origin goes along as an int under "from".
        intent.putExtra("from", from);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weather_setting);
        KTitle title = (KTitle) findViewById(R.id.k_title);
        title.setTitle(R.string.setting_weather);
        title.setonBackListener(this);
        KSwitchLinearView unit = (KSwitchLinearView) findViewById(R.id.weather_setting_fahrenheit);
        // Checked before the listener is attached, so showing the stored value can't reach
        // onSwitchChanged.
        unit.setChecked(CommonPrefs.getInstance().isFahrenheit());
        unit.setOnKViewChangeListener(this);
    }

    @Override
    public void onSwitchChanged(KLinearView view, Object target, boolean[] extra) {
        // Stored first, so any listener that reacts to the notification already reads the new
        // unit; target is the switch's new checked state.
        CommonPrefs.getInstance().setFahrenheit((Boolean) target);
        KeyedEventBus.getInstance().notifyListeners("temperature_unit");
    }

    @Override
    public void onBackPressed2() {
        onBackPressed();
    }
}
