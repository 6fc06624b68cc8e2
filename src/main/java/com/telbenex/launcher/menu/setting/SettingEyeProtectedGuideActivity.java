package com.telbenex.launcher.menu.setting;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import com.cmcm.launcher.app.FixBackPressActivity;
import com.telbenex.launcher.R;

/**
 * Shown when eye protection is turned on without the accessibility service: explains it and
 * opens the system's accessibility settings.
 */
public class SettingEyeProtectedGuideActivity extends FixBackPressActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eye_protect_guide);
        findViewById(R.id.eye_protect_guide_open).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // nothing to open on this device
        }
        finish();
    }
}
