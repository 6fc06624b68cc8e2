package com.telbenex.launcher;

import android.app.IntentService;
import android.content.Intent;

import com.telbenex.launcher.install.LegacyInstaller;

/**
 * The first run's set-up on old Android while another app is in front.
 */
public class InstallService extends IntentService {

    public InstallService() {
        super("InstallService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        LegacyInstaller.install(this);
    }
}
