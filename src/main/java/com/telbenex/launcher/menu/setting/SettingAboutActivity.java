/*
 * Fills the version line from this app's versionName in the package manager, and sends the title
 * bar's back arrow to the normal back handling.
 */
package com.telbenex.launcher.menu.setting;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.cmcm.launcher.app.FixBackPressActivity;
import com.telbenex.launcher.R;

/**
 * About page: the app's name and version.
 */
public class SettingAboutActivity extends FixBackPressActivity implements KTitle.BackListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_about);
        KTitle title = (KTitle) findViewById(R.id.k_title);
        title.setTitle(R.string.setting_about);
        title.setonBackListener(this);
        // Stays empty if this package's info can't be found, so the version line still shows, with
        // an empty version.
        String version = "";
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            version = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // keeps the empty version
        }
        ((TextView) findViewById(R.id.about_version)).setText(getString(R.string.setting_about_version, version));
    }

    @Override
    public void onBackPressed2() {
        // Goes through onBackPressed rather than finish, so the activity's own back handling runs.
        onBackPressed();
    }
}
